/*
 * Source of book information, fetched by url, and of chapter content; NovelEngine takes its
 * instance from Reader.client.
 */
package com.mibevan.truyencv.reader.novel.api;

import com.mibevan.truyencv.reader.novel.api.models.BookInformation;
import com.mibevan.truyencv.reader.novel.api.models.ChapterContent;

import java.util.ArrayList;

public interface Client {
    ArrayList getBookChapters();

    BookInformation getBookInformation(String url);

    ChapterContent getChapterContent();

}
