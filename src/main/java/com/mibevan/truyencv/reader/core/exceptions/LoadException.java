/*
 * Checked exception carrying a caller-supplied message; Engine.loadContent declares it.
 */
package com.mibevan.truyencv.reader.core.exceptions;

public class LoadException extends Exception {

    public LoadException(String message) {
        super(message);
    }
}
