/*
 * Wraps the Android platform TextToSpeech behind the TextToSpeechEngine interface and keeps one
 * platform instance in a mutable field, with a ready flag recording whether that instance has been
 * configured. speak stops any current utterance and returns a Completable for the text.
 * initAndSpeak takes that Completable's emitter: it either creates a new instance, whose init
 * callback configures it and speaks, or reuses a ready one directly. stopSpeaking and release shut
 * the instance down and clear ready, so the next initAndSpeak builds a new one. loadInfo
 * separately reads engines, languages and voices from an instance.
 */
package com.mibevan.truyencv.reader.core.texttospeech.engine;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.TextUtils;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.exceptions.TextToSpeechNotInstallException;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.texttospeech.models.TTSEngine;
import com.mibevan.truyencv.reader.core.texttospeech.models.TTSLanguage;
import com.mibevan.truyencv.reader.core.texttospeech.models.TTSVoice;
import com.mibevan.truyencv.reader.core.texttospeech.models.TextToSpeechInfo;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate;

import androidx.privacysandbox.ads.adservices.java.internal.ReaderTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AndroidTextToSpeech implements TextToSpeechEngine {

    public final TtsConfigPrefs prefs;
    public TextToSpeech textToSpeech;

    /**
     * Collects engines first and throws when none has a non-empty label. A null tts also throws
     * here, which is why later calls can dereference tts. Failures while reading languages or
     * voices are swallowed, so those lists keep whatever was added before the exception.
     */
    public static TextToSpeechInfo loadInfo(TextToSpeech tts)
            throws TextToSpeechNotInstallException {
        TextToSpeechInfo info = new TextToSpeechInfo();
        List<TTSEngine> engines = new ArrayList<>();
        if (tts != null && tts.getEngines() != null) {
            for (TextToSpeech.EngineInfo engineInfo : tts.getEngines()) {
                if (engineInfo != null && !TextUtils.isEmpty(engineInfo.label)) {
                    var label = engineInfo.label;
                    var name = engineInfo.name;
                    TTSEngine engine = new TTSEngine();
                    engine.label = label;
                    engine.name = name;
                    engines.add(engine);
                }
            }
        }
        if (engines.isEmpty()) {
            throw new TextToSpeechNotInstallException();
        }
        info.engines = engines;
        List<TTSLanguage> languages = new ArrayList<>();
        try {
            Set<Locale> locales = tts.getAvailableLanguages();
            if (locales != null) {
                for (Locale locale : locales) {
                    var displayName = locale.getDisplayName();
                    var languageCode = locale.getLanguage();
                    TTSLanguage language = new TTSLanguage();
                    language.displayName = displayName;
                    language.languageCode = languageCode;
                    languages.add(language);
                }
            }
        } catch (Exception ignored) {
        }
        info.languages = languages;
        List<TTSVoice> voices = new ArrayList<>();
        try {
            if (tts.getVoices() != null) {
                for (Voice voice : tts.getVoices()) {
                    // Voices without a feature set are skipped because the installed flag is read
                    // from it; a voice whose features contain "notInstalled" is kept with
                    // installed false.
                    if (voice.getFeatures() == null) {
                        continue;
                    }
                    var voiceName = voice.getName();
                    var languageCode = voice.getLocale().getLanguage();
                    TTSVoice ttsVoice = new TTSVoice();
                    // The engine gives no display name here, so it is left empty for callers to
                    // fill.
                    ttsVoice.displayName = "";
                    ttsVoice.name = voiceName;
                    ttsVoice.languageCode = languageCode;
                    ttsVoice.installed = !voice.getFeatures().contains("notInstalled");
                    if (voice.isNetworkConnectionRequired()) {
                        ttsVoice.networkRequired = true;
                    }
                    voices.add(ttsVoice);
                }
            }
        } catch (Exception ignored) {
        }
        info.voices = voices;
        // A fixed value, not queried from the engine.
        info.maxLength = 1000;
        return info;
    }

    /**
     * Raw map passed to every speak call; every utterance gets the same utterance id.
     */
    public final HashMap utteranceParams = new HashMap();

    /**
     * Set true by SpeakOnInitListener only after the language is accepted; initAndSpeak reads it
     * to choose between creating an instance and reusing one.
     */
    public boolean ready;

    public AndroidTextToSpeech() {
        utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "AndroidTextToSpeech");
        this.prefs = TtsConfigPrefs.getInstance();
    }

    @Override
    public final CompletableCreate speak(String text) {
        // stop any utterance that is still playing
        if (textToSpeech != null && textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        }
        // The stop above runs when speak is called, not when the returned Completable is
        // subscribed.
        return new CompletableCreate(new ReaderTask(7, this, text));
    }

    /**
     * Stops, shuts down and drops the instance but leaves its progress listener attached, unlike
     * release.
     */
    public final void stopSpeaking() {
        if (textToSpeech != null && textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        ready = false;
        textToSpeech = null;
    }

    /**
     * Detaches the progress listener before shutdown, so that listener receives no further
     * callbacks from this instance.
     */
    public final void release() {
        if (textToSpeech != null) {
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }
            textToSpeech.setOnUtteranceProgressListener(null);
            textToSpeech.shutdown();
        }
        ready = false;
        textToSpeech = null;
    }

    public static void initAndSpeak(AndroidTextToSpeech speech, CompletableEmitter emitter, String text) {
        if (!speech.ready) {
            // Voice, language, pitch and rate are applied later in SpeakOnInitListener once the
            // engine reports its init status; the field is read there and may be null again if
            // stopSpeaking or release ran in between.
            speech.textToSpeech = new TextToSpeech(Reader.appContext, new SpeakOnInitListener(speech, emitter, text),
                    speech.prefs.getTtsEngine());
        } else {
            // Pitch and rate are reapplied on every call so preference changes take effect, but
            // language and voice are not revisited on this path.
            speech.textToSpeech.setPitch(speech.prefs.getPitch());
            speech.textToSpeech.setSpeechRate(speech.prefs.getSpeed());
            speech.textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {

                }

                @Override
                public void onDone(String utteranceId) {
                    // A disposed subscriber gets no terminal event; completion arrives only when
                    // the utterance finishes.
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
            // QUEUE_FLUSH discards anything still queued, so only this text is spoken.
            speech.textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, speech.utteranceParams);
        }
    }
}
