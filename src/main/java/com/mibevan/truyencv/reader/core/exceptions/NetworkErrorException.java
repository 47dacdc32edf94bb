/*
 * Message-free checked exception; the class itself identifies the kind of failure.
 */
package com.mibevan.truyencv.reader.core.exceptions;

public class NetworkErrorException extends Exception {

    public NetworkErrorException() {
        super();
    }
}
