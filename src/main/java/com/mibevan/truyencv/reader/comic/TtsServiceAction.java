/*
 * Rx Action whose kinds 2 and 3 only read TextToSpeechService.isRunning and discard the value;
 * every other kind returns at once.
 */
package com.mibevan.truyencv.reader.comic;

import com.mibevan.truyencv.reader.core.texttospeech.TextToSpeechService;

import io.reactivex.rxjava3.functions.Action;

public final class TtsServiceAction implements Action {
    public final int kind;

    public TtsServiceAction(final int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                return;
            }
            case 3: {
                boolean ignored = TextToSpeechService.isRunning;
                return;
            }
            case 2: {
                boolean ignored = TextToSpeechService.isRunning;
                return;
            }
        }
    }
}
