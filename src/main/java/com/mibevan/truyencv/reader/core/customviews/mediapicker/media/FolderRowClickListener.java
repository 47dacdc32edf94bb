/*
 * Forwards a tap on a folder row to the adapter's listener, passing the folder at the holder's
 * current position.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker.media;

import android.view.View;

class FolderRowClickListener implements View.OnClickListener {
    public final MediaPickerView.FolderAdapter adapter;
    public final MediaPickerView.FolderViewHolder holder;

    public FolderRowClickListener(MediaPickerView.FolderAdapter adapter, MediaPickerView.FolderViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        OnFolderClickListener listener = adapter.listener;
        int position = holder.getAdapterPosition();
        // Position is read at tap time, so a rebound holder reports the folder it now shows; -1
        // means the holder has no adapter position.
        if (listener != null && position != -1) {
            listener.onFolderClick(adapter.folders.get(position));
        }
    }
}
