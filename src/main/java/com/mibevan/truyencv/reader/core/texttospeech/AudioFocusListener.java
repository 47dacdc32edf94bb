/*
 * Pauses text-to-speech playback when Android reports an audio focus loss, and resumes it when
 * focus comes back, by working directly on the fields of the TextToSpeechService it was built
 * with. A loss acts only while the player exists and is speaking. It marks the service paused,
 * refreshes the notification and the broadcast state, pauses the background music, stops the
 * engine and disposes the countdown. A gain resumes only if that paused flag is set.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import android.media.AudioManager;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final TextToSpeechService service;

    public AudioFocusListener(TextToSpeechService service2) {
        this.service = service2;
    }

    @Override
    public void onAudioFocusChange(int i) {
        TextToSpeechService textToSpeechService = this.service;
        // -3, -2 and -1 are the AudioManager focus-loss codes (transient with ducking, transient,
        // permanent), so a loss that allows ducking is handled the same as a full loss.
        if(i == -3 || i == -2 || i == -1) {
            TextToSpeechPlayer textToSpeechPlayer = textToSpeechService.ttsPlayer;
            if(textToSpeechPlayer != null && textToSpeechPlayer.isPlaying) {
                // paused is set first because the gain branch below resumes only when it is true.
                textToSpeechService.paused = true;
                textToSpeechService.notification.updateNotification(2);
                textToSpeechService.broadcastState(2L);
                if(textToSpeechService.ttsPlayer != null) {
                    textToSpeechService.backgroundMusicPlayer.pause();
                    TextToSpeechPlayer player = textToSpeechService.ttsPlayer;
                    player.isPlaying = false;
                    player.engine.stopSpeaking();
                    CompletableEmpty.INSTANCE.subscribe();
                }
                // Disposing the countdown observer stops further countdown ticks while playback is
                // paused.
                LambdaObserver<Long> lambdaObserver = textToSpeechService.countdownObserver;
                if(lambdaObserver != null && !lambdaObserver.isDisposed()) {
                    LambdaObserver<Long> lambdaObserver2 = textToSpeechService.countdownObserver;
                    DisposableHelper.dispose(lambdaObserver2);
                }
            }
        } else if(i == 1 && textToSpeechService.paused) {
            textToSpeechService.resume();
        }
    }
}
