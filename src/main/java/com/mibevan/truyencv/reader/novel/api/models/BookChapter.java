package com.mibevan.truyencv.reader.novel.api.models;

/**
 * Element type of BookInformation.chapters: one chapter as the source lists it, its id (the key
 * the stored chapters and their downloaded flags go by) and its name.
 */
public class BookChapter {
    public String id;
    public String name;
}
