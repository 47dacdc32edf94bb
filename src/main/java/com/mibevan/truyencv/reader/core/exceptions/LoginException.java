/*
 * Checked exception without a message, recognised by callers through its type.
 */
package com.mibevan.truyencv.reader.core.exceptions;

public class LoginException extends Exception {

    public LoginException() {
        super();
    }
}
