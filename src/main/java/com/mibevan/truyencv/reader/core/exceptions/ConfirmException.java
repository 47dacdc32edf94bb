/*
 * Message-less checked exception, signalled and caught purely by its type.
 */
package com.mibevan.truyencv.reader.core.exceptions;

public class ConfirmException extends Exception {

    public ConfirmException() {
        super();
    }
}
