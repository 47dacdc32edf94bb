/*
 * Checked exception holding no detail; catch sites match on its type.
 */
package com.mibevan.truyencv.reader.core.exceptions;

public class EmptyException extends Exception {

    public EmptyException() {
        super();
    }
}
