/*
 * Serves a comic book's metadata, chapter lists and page content from a per-book local store, and
 * refreshes the chapter list from the network client. The constructor resolves the store from a
 * uid derived from the book id; reset acquires it and close releases it. Chapter entities are read
 * once and cached in chapterList, and getDownloads replaces both the stored table and that cache.
 * loadContent turns a chapter id into page JSON, preferring stored text and falling back to the
 * client. parseImagePages turns such JSON into ordered ImagePage entries.
 */
package com.mibevan.truyencv.reader.comic;

import android.text.TextUtils;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.comic.helpers.HttpImageFetcher;
import com.mibevan.truyencv.reader.comic.views.chap.models.ImagePage;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;
import com.mibevan.truyencv.reader.core.models.Book;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.utils.BookUtils;
import com.mibevan.truyencv.reader.novel.api.Client;
import com.mibevan.truyencv.reader.novel.database.OnlineDataSource;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineChapterDao;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineChapterEntity;
import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComicEngine implements Engine {
    public final String bookId;
    public final Client client;
    public final OnlineDataSource dataSource;
    /**
     * Filled lazily by loadChapterEntities and overwritten by getDownloads; null means the
     * entities have not been loaded yet.
     */
    public List<OnlineChapterEntity> chapterList;

    public ComicEngine(String id) {
        bookId = id;
        client = Reader.client;
        var name = BookUtils.getBookUid(bookId);
        dataSource = OnlineDataSource.getInstance(name);
    }

    public static ArrayList<ImagePage> parseImagePages(String referer, String json) throws JSONException {
        var arr = new JSONArray(json);
        var pages = new ArrayList<ImagePage>();
        int pageNum = 0;
        for (int i = 0; i < arr.length(); i++) {
            try {
                var obj = arr.get(i);
                var page = new ImagePage();
                if (obj instanceof String str) {
                    if (TextUtils.isEmpty(str)) {
                        continue;
                    }
                    // Protocol-relative URLs are given the https scheme.
                    if (str.startsWith("//")) {
                        str = "https:" + str;
                    }
                    page.imageUrl = str;
                    page.pageNumber = pageNum;
                    page.referer = referer;
                    pages.add(page);
                } else if (obj instanceof JSONObject) {
                    var linkObj = ((JSONObject) obj);
                    var str = linkObj.optString("link");
                    if (str.startsWith("//")) {
                        str = "https:" + str;
                    }
                    page.imageUrl = str;
                    if (!TextUtils.isEmpty(str)) {
                        page.pageNumber = pageNum;
                        page.referer = referer;
                        pages.add(page);
                    }
                } else {
                    continue;
                }
                // Reached only for string or object items. An object with an empty or missing link
                // still advances the count here, even though no page was added, so the next page
                // number skips one.
                pageNum++;
            } catch (Exception e) {
            }
        }
        return pages;
    }

    @Override
    public final Book getBook() {
        var entity = dataSource.bookDao.getBook();
        // Only the cover, the name and a single author are copied from the stored book entity.
        var book = new Book();
        book.cover = entity.getCover();
        book.name = entity.getName();
        book.authors = Collections.singletonList(entity.getAuthor());
        book.type = 2;
        return book;
    }

    @Override
    public final void reset() {
        // Acquires the per-book data source; close releases it, so the two calls are meant to be
        // paired.
        dataSource.acquire();
    }

    @Override
    public final List<ChapReference> getChapters() {
        var result = new ArrayList<ChapReference>();
        var chapterList = loadChapterEntities();
        // Each cached entity is turned into a ChapReference by a collector built with 0;
        // getDownloads and getReferences use collectors built with 1 and 2.
        com.mibevan.truyencv.reader.core.utils.Collections.forEach(chapterList, new ChapterReferenceCollector(0, result));
        return result;
    }

    @Override
    public final Observable<String> loadChapter(String chapterId) {
        return null;
    }

    /**
     * Rebuilds the stored chapter table from the client's chapter list: each entity carries its
     * index and the listed chapter's name and id. The new list also becomes the cached chapterList.
     */
    @Override
    public final ArrayList<ChapReference> getDownloads() {
        var result = new ArrayList<ChapReference>();
        var entities = new ArrayList<OnlineChapterEntity>();
        var bookInfo = client.getBookInformation(bookId);
        var chapters = bookInfo.chapters;
        for (int i = 0; i < chapters.size(); i++) {
            var chapter = new OnlineChapterEntity();
            var listed = (com.mibevan.truyencv.reader.novel.api.models.BookChapter) chapters.get(i);
            chapter.setName(listed.name);
            chapter.setId(listed.id);
            chapter.setIndex(i);
            entities.add(chapter);
        }
        // References are built from the freshly listed entities before the stored table is
        // replaced.
        com.mibevan.truyencv.reader.core.utils.Collections.forEach(entities, new ChapterReferenceCollector(1, result));
        OnlineChapterDao chapterDao = dataSource.chapterDao;
        // Old rows are deleted before the insert, so the table then holds exactly the client's
        // current list, indexed from 0.
        chapterDao.deleteAll();
        chapterDao.insertAll(entities);
        // Updating the cache keeps later getChapters, getReferences and loadContent calls
        // consistent with the rows just written.
        this.chapterList = entities;
        return result;
    }

    @Override
    public final ImageFetcher getImageFetcher() {
        return HttpImageFetcher.getInstance();
    }

    @Override
    public final List<ChapReference> getReferences() {
        var result = new ArrayList<ChapReference>();
        var chapterList = loadChapterEntities();
        com.mibevan.truyencv.reader.core.utils.Collections.forEach(chapterList, new ChapterReferenceCollector(2, result));
        return result;
    }

    @Override
    public final void saveChapter(String chapterId, String content, boolean flag) {

    }

    @Override
    public final String loadContent(String chapterId, boolean load) {
        var bookInfo = dataSource.bookDao.getBook();
        var chapters = loadChapterEntities();
        if (chapters != null) {
            for (var chapEntity : chapters) {
                // Chapters are matched by id, and the matched entity's stored index is the key for
                // the offline text lookup.
                if (chapEntity.getId().equals(chapterId)) {
                    var idx = chapEntity.getIndex();
                    // find offline
                    var text = dataSource.textDao.getText(idx);
                    if (text != null) {
                        var contentJson = text.text;
                        // Empty stored text counts as absent, so the chapter falls through to the
                        // client.
                        if (!TextUtils.isEmpty(contentJson)) {
                            return contentJson;
                        }
                    }
                    String chapIdx = String.valueOf(chapEntity.getIndex());
                    // The client's page list is serialised to JSON with Gson and returned without
                    // being stored.
                    var chapter = client.getChapterContent();
                    if (chapter.pages != null) {
                        var pages = chapter.pages;
                        var json = ((new Gson()).toJson(pages));
                        return json;
                    }
                    // A matching chapter that has no pages ends the search, so the method returns
                    // null.
                    break;
                }
            }
        }
        // Also reached when no chapter has the requested id or when the chapter list is null.
        return null;
    }

    /**
     * Synchronized, so that concurrent first callers do not both query the database; later calls
     * return the cached list without touching the database.
     */
    public final synchronized List<OnlineChapterEntity> loadChapterEntities() {
        if (chapterList == null) {
            chapterList = dataSource.chapterDao.getAll();
        }
        return chapterList;
    }

    @Override
    public final void close() {
        if (dataSource != null) {
            dataSource.release();
        }
    }

}
