/*
 * Contract for a book source: it exposes the book, its chapters, references, downloads and image
 * fetcher, loads a chapter as an Observable or raw content by path, saves chapter text, and
 * supports reset and close.
 */
package com.mibevan.truyencv.reader.core.engine;

import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;
import com.mibevan.truyencv.reader.core.exceptions.LoadException;
import com.mibevan.truyencv.reader.core.models.Book;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

public interface Engine {
    Book getBook();

    ArrayList getDownloads();

    ImageFetcher getImageFetcher();

    List getReferences();

    Observable loadChapter(String chapterId);

    String loadContent(String path, boolean download) throws LoadException;

    void close();

    void saveChapter(String chapterId, String content, boolean lastAsHome);

    void reset();

    List getChapters();
}
