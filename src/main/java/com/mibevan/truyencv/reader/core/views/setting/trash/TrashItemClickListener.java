/*
 * A click listener bound to one row position of the trash list. On click it looks up the entry at
 * that position in the adapter's entries and forwards it to the adapter's listener as an edit or
 * delete request.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import android.view.View;

public final class TrashItemClickListener implements View.OnClickListener {
    public final int action;
    public final TrashAdapter adapter;
    public final int position;

    public TrashItemClickListener(TrashAdapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    // action 0 reports the entry for editing, any other value for deletion
    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // With no listener set, the click is ignored. The entry is fetched at click time,
                // so the position must still be valid in the current entries list.
                if (adapter.listener != null)
                    adapter.listener.onEdit(adapter.entries.get(position));
                return;
            default:
                if (adapter.listener != null)
                    adapter.listener.onDelete(adapter.entries.get(position));
                return;
        }
    }
}
