/*
 * A Char subtype whose getText always returns null instead of text.
 */
package com.mibevan.truyencv.reader.core.pagination.models;

public class MarkChar extends Char {
    @Override
    public final String getText() {
        return null;
    }
}
