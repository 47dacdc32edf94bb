/*
 * Checked exception whose getMessage always returns one fixed Vietnamese message, ignoring any
 * stored text.
 */
package com.mibevan.truyencv.reader.core.exceptions;

public class LanguageNotFoundException extends Exception {

    public LanguageNotFoundException() {
        super();
    }

    @Override
    public final String getMessage() {
        return "Gói ngôn ngữ Text To Speech chưa được cài!";
    }
}
