package com.mibevan.truyencv.reader.novel.api.models;

import java.util.List;

public class BookInformation {
    public String title;
    public String coverUrl;
    public String description;
    public String status;
    public String author;
    /**
     * The address the information was asked for; it identifies the book at its source.
     */
    public String path;
    /**
     * Raw list of BookChapter items. NovelEngine handles it being null.
     */
    public List chapters;
}
