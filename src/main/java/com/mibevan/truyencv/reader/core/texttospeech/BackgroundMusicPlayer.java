/*
 * Plays background music from a list of track URIs, alongside an optional second player. start()
 * resumes the second player first, then checks the music preference and the track list, and only
 * after both pass does it build a new music player. pause() and release() act on both players, and
 * release() also resets the track position. The three methods share the player fields, so
 * release() nulls them to keep a later start() from touching released players.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;

import java.io.IOException;
import java.util.ArrayList;

public class BackgroundMusicPlayer {
    public ArrayList<Uri> musicUris;
    public int trackIndex;
    public int pausedPosition;
    public MediaPlayer musicPlayer;
    public MediaPlayer secondaryPlayer;
    public float volume;

    public final void start() {
        // The second player resumes even when background music is turned off.
        if (secondaryPlayer != null && !secondaryPlayer.isPlaying()) {
            secondaryPlayer.start();
        }

        // nhạc nền có được bật không ?
        boolean isBackgroundMusicEnabled = TtsConfigPrefs.getInstance().prefs.getBoolean("enable.background.music", false);
        if (!isBackgroundMusicEnabled) return;

        // With no tracks, nothing is built, so the modulo below never divides by zero.
        if (musicUris.isEmpty()) return;

        // The old player is stopped and released before it is replaced, so at most one music
        // player holds resources.
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
        }

        musicPlayer = new MediaPlayer();
        musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        musicPlayer.setOnCompletionListener(new TrackCompletionListener(this));
        musicPlayer.setOnErrorListener(new TrackErrorListener(this));
        musicPlayer.setVolume(volume, volume);

        try {
            // The track index wraps around the list: with trackIndex 5 and 3 URIs, the URI at
            // position 2 is played.
            musicPlayer.setDataSource(Reader.appContext, musicUris.get(trackIndex % musicUris.size()));
            musicPlayer.setOnPreparedListener(new PreparedStartListener(this));
            // Preparation runs asynchronously, and what happens once it is ready is left to the
            // prepared listener registered above.
            musicPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void pause() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            // The position is recorded before pausing, while the player still reports it.
            pausedPosition = musicPlayer.getCurrentPosition();
            musicPlayer.pause();
        }

        if (secondaryPlayer != null && secondaryPlayer.isPlaying()) {
            secondaryPlayer.pause();
        }
    }

    public final void release() {
        if (musicPlayer != null) {
            if (!musicPlayer.isPlaying()) {
                musicPlayer.stop();
            }
            musicPlayer.release();
        }
        // A later start() starts again from the first track.
        trackIndex = 0;
        musicPlayer = null;

        if (secondaryPlayer != null) {
            secondaryPlayer.release();
        }
        secondaryPlayer = null;
    }
}
