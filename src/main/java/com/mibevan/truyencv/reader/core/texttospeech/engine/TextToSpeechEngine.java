/*
 * Contract for engines that speak a text and return a Completable for it.
 */
package com.mibevan.truyencv.reader.core.texttospeech.engine;

import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate;

public interface TextToSpeechEngine {

    CompletableCreate speak(String text);
}
