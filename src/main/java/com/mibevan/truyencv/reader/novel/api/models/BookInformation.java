package com.mibevan.truyencv.reader.novel.api.models;

import java.util.List;

public class BookInformation {
    public String title;
    public String coverUrl;
    public String description;
    public String status;
    public String author;
    /**
     * Raw list of BookChapter items. NovelEngine handles it being null.
     */
    public List chapters;
}
