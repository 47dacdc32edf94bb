/*
 * Forwards a click on a list row to the owning adapter's selectListener, passing the position
 * captured when the row was bound.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import android.view.View;

public final class SingleItemClickListener implements View.OnClickListener {
    public final SingleListDialog.SingleAdapter adapter;
    public final int position;

    public SingleItemClickListener(SingleListDialog.SingleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {

        // The listener is read when the click happens, not when the row is bound, so a listener
        // assigned later still receives clicks. With no listener the click is ignored.
        SingleListDialog.OnSelectListener listener = adapter.selectListener;
        if (listener != null) {
            listener.onSelect(position);
        }
    }
}
