/*
 * Starts the owning BackgroundMusicPlayer's current MediaPlayer once asynchronous preparation
 * completes. It reads the player from the owner and ignores the mp argument.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import android.media.MediaPlayer;

public final class PreparedStartListener implements MediaPlayer.OnPreparedListener {

    public final BackgroundMusicPlayer backgroundMusicPlayer;

    public PreparedStartListener(BackgroundMusicPlayer backgroundMusicPlayer) {
        this.backgroundMusicPlayer = backgroundMusicPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        backgroundMusicPlayer.musicPlayer.start();
    }
}
