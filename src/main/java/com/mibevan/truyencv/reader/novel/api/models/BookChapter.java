package com.mibevan.truyencv.reader.novel.api.models;

/**
 * Element type of BookInformation.chapters; it has no fields.
 */
public class BookChapter {
}
