/*
 * Empty page type with only a no-argument constructor.
 */
package com.mibevan.truyencv.reader.core.pagination.models;

public class Page {

    public Page() {
    }
}
