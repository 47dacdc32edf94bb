/*
 * Checked exception carrying no message or cause, identified only by type.
 */
package com.mibevan.truyencv.reader.core.exceptions;

public class DownloadExistException extends Exception {
    public DownloadExistException() {
        super();
    }
}
