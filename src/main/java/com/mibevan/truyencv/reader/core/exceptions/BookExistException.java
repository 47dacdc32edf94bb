/*
 * Checked exception with no message; callers tell it apart by type.
 */
package com.mibevan.truyencv.reader.core.exceptions;

public class BookExistException extends Exception {
    public BookExistException() {
        super();
    }
}
