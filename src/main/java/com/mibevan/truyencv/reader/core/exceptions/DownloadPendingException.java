/*
 * Checked exception with only a default constructor, distinguished by its class.
 */
package com.mibevan.truyencv.reader.core.exceptions;

public class DownloadPendingException extends Exception {

    public DownloadPendingException() {
        super();
    }
}
