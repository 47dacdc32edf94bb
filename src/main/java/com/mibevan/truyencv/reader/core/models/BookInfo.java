/*
 * Bundles a BookEntity with its chapter and reference lists, stored as passed into final fields
 * without copying.
 */
package com.mibevan.truyencv.reader.core.models;

import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;

import java.util.List;

public class BookInfo {
    public final BookEntity book;
    public final List chapters;
    public final List references;

    public BookInfo(BookEntity book, List chapterEntities, List referenceEntities) {
        this.book = book;
        this.chapters = chapterEntities;
        this.references = referenceEntities;
    }
}
