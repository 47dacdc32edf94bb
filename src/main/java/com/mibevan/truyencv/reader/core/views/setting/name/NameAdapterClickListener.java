package com.mibevan.truyencv.reader.core.views.setting.name;

import android.view.View;

import com.mibevan.truyencv.reader.core.views.setting.name.model.Name;

/**
 * Dispatches a row click by mode. NameAdapter builds it at click time from the holder's current
 * position.
 */
public final class NameAdapterClickListener implements View.OnClickListener {
    public final int mode;
    public final NameAdapter adapter;
    public final int position;

    public NameAdapterClickListener(NameAdapter adapter, int position, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            // Mode 0 is the edit button. Every other mode is the delete button.
            case 0: {
                NameAdapter.OnNameListener listener = this.adapter.listener;
                // With no listener set, the click is ignored.
                if (listener != null) {
                    listener.onEditName((Name) this.adapter.names.get(this.position));
                }
                return;
            }
            default: {
                NameAdapter.OnNameListener listener = this.adapter.listener;
                if (listener != null) {
                    listener.onDeleteName((Name) this.adapter.names.get(this.position));
                }
                return;
            }
        }
    }
}
