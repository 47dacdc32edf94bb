/*
 * Standalone type whose toString throws a NullPointerException, so it cannot be used for text
 * output.
 */
package com.mibevan.truyencv.reader.core.pagination.models;

public class NormalLine {

    @Override
    public final String toString() {
        throw null;
    }
}
