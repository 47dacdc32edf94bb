/*
 * On a MediaPlayer error, skips to the next background track by moving trackIndex forward and
 * calling start.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import android.media.MediaPlayer;

public final class TrackErrorListener implements MediaPlayer.OnErrorListener {

    public final BackgroundMusicPlayer backgroundMusicPlayer;

    public TrackErrorListener(BackgroundMusicPlayer backgroundMusicPlayer) {
        this.backgroundMusicPlayer = backgroundMusicPlayer;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        backgroundMusicPlayer.trackIndex++;
        backgroundMusicPlayer.start();
        // Returning false marks the error as unhandled, so MediaPlayer then calls its
        // OnCompletionListener if one is set.
        return false;
    }
}
