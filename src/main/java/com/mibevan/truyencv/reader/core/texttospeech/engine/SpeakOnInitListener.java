/*
 * Init callback for a newly created TextToSpeech. It checks the status, applies the preferred
 * language, voice, pitch and rate, then attaches a progress listener that completes or fails the
 * emitter and starts speaking. Each failed step ends the Completable with its own exception and
 * returns before ready is set.
 */
package com.mibevan.truyencv.reader.core.texttospeech.engine;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.TextUtils;

import com.mibevan.truyencv.reader.core.exceptions.LanguageNotFoundException;
import com.mibevan.truyencv.reader.core.exceptions.TextToSpeechNotInstallException;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;

import io.reactivex.rxjava3.core.CompletableEmitter;

import java.util.Locale;

public final class SpeakOnInitListener implements TextToSpeech.OnInitListener {

    public final AndroidTextToSpeech speech;

    public final CompletableEmitter emitter;

    public final String text;

    public SpeakOnInitListener(AndroidTextToSpeech speech, CompletableEmitter emitter, String text) {
        this.speech = speech;
        this.emitter = emitter;
        this.text = text;
    }

    @Override
    public void onInit(int status) {
        AndroidTextToSpeech speech = this.speech;
        CompletableEmitter emitter = this.emitter;
        String text = this.text;
        Exception error;
        // Any status other than SUCCESS means the engine could not start and is reported as not
        // installed.
        if (status != TextToSpeech.SUCCESS) {
            if (emitter.isDisposed()) {
                return;
            }
            error = new TextToSpeechNotInstallException();
            emitter.onError(error);
            return;
        }

        TextToSpeech textToSpeech = speech.textToSpeech;
        // The field is null if stopSpeaking or release ran before this callback fired.
        if (textToSpeech == null) {
            if (emitter.isDisposed()) {
                return;
            }
            error = new NullPointerException();
            emitter.onError(error);
            return;
        }
        //initialized successfully
        TtsConfigPrefs prefs = speech.prefs;
        var isoCode = prefs.getLanguage();
        //null or empty lang => default
        Locale locale = TextUtils.isEmpty(isoCode) ? Locale.getDefault() :
                new Locale(isoCode);
        // For example, a preference of "vi" gives new Locale("vi"). Only LANG_MISSING_DATA and
        // LANG_NOT_SUPPORTED fail; other results such as a match on language only are accepted.
        int re = textToSpeech.setLanguage(locale);
        if (re == TextToSpeech.LANG_MISSING_DATA || re == TextToSpeech.LANG_NOT_SUPPORTED) {
            if (emitter.isDisposed()) {
                return;
            }

            error = new LanguageNotFoundException();
            emitter.onError(error);
            return;
        }
        // Marked ready only after the language is accepted, so after a language failure the next
        // initAndSpeak creates a fresh instance.
        speech.ready = true;
        var voiceName = prefs.getVoice();
        Voice selectedVoice = null;
        // Matches by exact voice name. With no match or no saved voice, the engine keeps its
        // default voice for the locale.
        if (speech.textToSpeech.getVoices() != null && !speech.textToSpeech.getVoices().isEmpty()) {
            for (Voice voice : speech.textToSpeech.getVoices()) {
                if (voice.getName().equals(voiceName)) {
                    selectedVoice = voice;
                    break;
                }
            }
        }
        if (selectedVoice != null) {
            speech.textToSpeech.setVoice(selectedVoice);
        }
        speech.textToSpeech.setPitch(prefs.getPitch());
        speech.textToSpeech.setSpeechRate(prefs.getSpeed());
        speech.textToSpeech.setOnUtteranceProgressListener(
                new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {

                    }

                    @Override
                    public void onDone(String utteranceId) {
                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onError(String utteranceId) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new NullPointerException());
                        }
                    }
                });
        //do not speak if the subscriber has already disposed
        if (emitter.isDisposed()) {
            return;
        }
        //start speaking
        speech.textToSpeech.speak(
                text, TextToSpeech.QUEUE_FLUSH, speech.utteranceParams);
    }
}
