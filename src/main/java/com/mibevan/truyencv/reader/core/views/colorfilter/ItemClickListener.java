/*
 * Forwards a click on a mode row to the adapter's listener, with the row position captured at bind
 * time.
 */
package com.mibevan.truyencv.reader.core.views.colorfilter;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final ColorFilterFragment.ListItemAdapter adapter;
    public final int position;

    public ItemClickListener(final ColorFilterFragment.ListItemAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        // The listener is read at click time, and a click does nothing while it is null.
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemSelected(this.position);
        }
    }
}
