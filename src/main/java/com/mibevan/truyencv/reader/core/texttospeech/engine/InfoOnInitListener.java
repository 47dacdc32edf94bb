/*
 * Init callback that, once the platform engine has bound, reads its engines, languages and voices
 * through loadInfo and hands the result to a Single emitter, or the exception from loadInfo if
 * none is found. The init status is not checked, and nothing is emitted after disposal.
 */
package com.mibevan.truyencv.reader.core.texttospeech.engine;

import android.speech.tts.TextToSpeech;

import com.mibevan.truyencv.reader.core.texttospeech.models.TextToSpeechInfo;

import io.reactivex.rxjava3.core.SingleEmitter;

public final class InfoOnInitListener implements TextToSpeech.OnInitListener {

    public final AndroidTextToSpeech speech;
    public final SingleEmitter emitter;

    public InfoOnInitListener(AndroidTextToSpeech speech, SingleEmitter emitter) {
        this.speech = speech;
        this.emitter = emitter;
    }

    @Override
    public void onInit(int status) {
        SingleEmitter emitter = this.emitter;
        AndroidTextToSpeech tts = this.speech;
        try {
            TextToSpeechInfo info = AndroidTextToSpeech.loadInfo(tts.textToSpeech);
            if (!emitter.isDisposed()) {
                emitter.onSuccess(info);
            }
        } catch (Exception ex) {
            if (!emitter.isDisposed()) {
                emitter.onError(ex);
            }
        }
    }
}
