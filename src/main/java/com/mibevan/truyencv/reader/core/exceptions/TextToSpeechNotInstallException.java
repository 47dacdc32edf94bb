/*
 * Checked exception whose final getMessage always returns one fixed Vietnamese sentence, whatever
 * was stored.
 */
package com.mibevan.truyencv.reader.core.exceptions;

public class TextToSpeechNotInstallException extends Exception {

    public TextToSpeechNotInstallException() {
        super();
    }

    @Override
    public final String getMessage() {
        return "Text To Speech chưa được cài đặt!";
    }
}
