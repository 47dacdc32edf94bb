/*
 * Acts as an RxJava Action that the service runs after stopping the speech engine. It moves the
 * player's sentence cursor by one and speaks from the new position; kind picks the direction.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import io.reactivex.rxjava3.functions.Action;

public final class PlayerCounterAction implements Action {

    // 0: fast forward
    // 1: fast rewind
    public final int kind;
    public final TextToSpeechPlayer player;

    public PlayerCounterAction(TextToSpeechPlayer textToSpeechPlayer, int kind) {
        this.kind = kind;
        this.player = textToSpeechPlayer;
    }

    @Override
    public final void run() {
        // Kind 0 advances and kind 1 steps back, and both mark the player as playing. Any other
        // kind advances but leaves isPlaying as it was.
        switch (kind) {
            case 0: {
                ++player.currentIndex;
                player.isPlaying = true;
                player.speakCurrentSentence();
                break;
            }
            case 1: {
                // No lower bound is checked here; the service only schedules kind 1 when
                // currentIndex is above 0.
                --player.currentIndex;
                player.isPlaying = true;
                player.speakCurrentSentence();
                break;
            }
            default: {
                ++player.currentIndex;
                player.speakCurrentSentence();
            }
        }
    }
}
