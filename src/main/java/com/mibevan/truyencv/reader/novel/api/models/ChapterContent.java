package com.mibevan.truyencv.reader.novel.api.models;

/**
 * Chapter text from the client. Title and content go through name replacements.
 */
public class ChapterContent {
    public String title;
    public String content;
    public int position;
    /**
     * A comic chapter's page images (url strings), which ComicEngine stores as a JSON list.
     */
    public java.util.List pages;
}
