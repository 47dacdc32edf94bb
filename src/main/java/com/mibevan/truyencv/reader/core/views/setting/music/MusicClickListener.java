/*
 * Sends clicks on a music row's buttons to the adapter's listener. Action 0, the delete button,
 * reports removal of the bound music. Any other action, such as the more button, calls
 * onMusicAction.
 */
package com.mibevan.truyencv.reader.core.views.setting.music;

import android.view.View;

import com.mibevan.truyencv.reader.core.models.BackgroundMusic;

/**
 * Click listener for the buttons of a background music row
 */
public final class MusicClickListener implements View.OnClickListener {
    public final int action;
    public final BackgroundMusicAdapter adapter;
    /**
     * The music object is captured at bind time, so removal targets that entry even after rows
     * move.
     */
    public final BackgroundMusic music;

    public MusicClickListener(BackgroundMusicAdapter adapter, BackgroundMusic music, int action) {
        this.action = action;
        this.adapter = adapter;
        this.music = music;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // If no listener is set, the click is ignored.
                if (adapter.listener != null) {
                    adapter.listener.onMusicRemove(music);
                }
                break;
            default:
                if (adapter.listener != null) {
                    adapter.listener.onMusicAction();
                }
                break;
        }
    }
}
