/*
 * When a background track ends, moves the owning player's trackIndex forward and calls start so
 * the next track plays. trackIndex is not bounded here.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import android.media.MediaPlayer;

public final class TrackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final BackgroundMusicPlayer backgroundMusicPlayer;

    public TrackCompletionListener(BackgroundMusicPlayer backgroundMusicPlayer) {
        this.backgroundMusicPlayer = backgroundMusicPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        backgroundMusicPlayer.trackIndex++;
        backgroundMusicPlayer.start();
    }
}
