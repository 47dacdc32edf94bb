/*
 * Fulfils the Client interface with fixed placeholder data: no chapters, an empty chapter at
 * position zero, and book details that echo back only the given path. ReaderApp installs one
 * instance into Reader.client at startup.
 */
package com.mibevan.truyencv.reader;

import com.mibevan.truyencv.reader.novel.api.Client;
import com.mibevan.truyencv.reader.novel.api.models.BookInformation;
import com.mibevan.truyencv.reader.novel.api.models.ChapterContent;

import java.util.ArrayList;

public class BookClient implements Client {
    @Override
    public final ArrayList getBookChapters() {
        // A fresh empty list on each call, so callers may modify it.
        return new ArrayList();
    }

    @Override
    public final ChapterContent getChapterContent() {
        // Every call builds a new object with empty title and content at position 0.
        ChapterContent chapterContent = new ChapterContent();
        chapterContent.content = "";
        chapterContent.position = 0;
        chapterContent.title = "";
        return chapterContent;
    }

    @Override
    public final BookInformation getBookInformation(String path) {
        BookInformation bookInformation = new BookInformation();
        // Only path carries caller input; every text field is empty and chapters is a new empty
        // list.
        bookInformation.path = path;
        bookInformation.title = "";
        bookInformation.author = "";
        bookInformation.description = "";
        bookInformation.chapters = new ArrayList();
        bookInformation.coverUrl = "";
        return bookInformation;
    }
}
