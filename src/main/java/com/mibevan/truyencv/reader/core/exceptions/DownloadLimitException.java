/*
 * Plain checked exception without a message; its class alone conveys the condition.
 */
package com.mibevan.truyencv.reader.core.exceptions;

public class DownloadLimitException extends Exception {
    public DownloadLimitException() {
        super();
    }
}
