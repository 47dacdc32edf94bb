/*
 * Click handler for one mode row that passes its fixed position to the adapter's listener. The
 * listener is read at click time, so it can be set after binding, and with none set a click does
 * nothing.
 */
package com.mibevan.truyencv.reader.comic.views.colorfilter;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final ColorFilterFragment.ListItemAdapter adapter;
    public final int position;

    public ItemClickListener(ColorFilterFragment.ListItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ColorFilterFragment.ListItemAdapter.OnItemSelectListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }
}
