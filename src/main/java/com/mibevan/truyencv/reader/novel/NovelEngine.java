/*
 * Engine for an online novel, backed by a per-book Room database reached through OnlineDataSource.
 * Chapter rows are read lazily into chapterCache; getDownloads refreshes them from the Client and
 * rewrites the chapter table. loadContent finds a chapter by id and serves its stored text or
 * fetches it. It then runs the text through the name-replacement rules held in nameCache, which
 * saveChapter clears, and wraps it in HTML headings. reset and close raise and lower the data
 * source's reference count, so they must be called in pairs.
 */
package com.mibevan.truyencv.reader.novel;

import android.text.TextUtils;

import androidx.privacysandbox.ads.adservices.java.internal.ReaderTask;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.comic.ChapterReferenceCollector;
import com.mibevan.truyencv.reader.comic.helpers.HttpImageFetcher;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;
import com.mibevan.truyencv.reader.core.exceptions.LoadException;
import com.mibevan.truyencv.reader.core.models.Book;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.utils.BookUtils;
import com.mibevan.truyencv.reader.novel.api.Client;
import com.mibevan.truyencv.reader.novel.api.models.BookChapter;
import com.mibevan.truyencv.reader.novel.api.models.BookInformation;
import com.mibevan.truyencv.reader.novel.api.models.ChapterContent;
import com.mibevan.truyencv.reader.novel.database.OnlineDataSource;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineChapterDao;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineTextDao;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineBookEntity;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineChapterEntity;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineNameEntity;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineTextEntity;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NovelEngine implements Engine {
    /**
     * Shared per-book source from OnlineDataSource.getInstance; other engines for the same book
     * may hold the same object.
     */
    public final OnlineDataSource dataSource;
    public final String bookId;
    public final Client client;

    /**
     * Replacement rules, loaded on first use by applyNameReplacements and set back to null by
     * saveChapter so the next call reloads them.
     */
    public List<OnlineNameEntity> nameCache;
    /**
     * Chapter rows, loaded on first use by loadChapters and replaced wholesale by getDownloads
     * after a refresh.
     */
    public List<OnlineChapterEntity> chapterCache;

    public NovelEngine(String bookId) {
        this.bookId = bookId;
        // The folder name derived from the book id is also the key of OnlineDataSource's instance
        // map and the name of the book's folder.
        this.dataSource = OnlineDataSource.getInstance(BookUtils.getFolderName(bookId));
        this.client = Reader.client;
    }

    @Override
    public final Book getBook() {
        // The stored book row is mapped onto a Book with a single-element author list and type
        // fixed at 1.
        OnlineBookEntity book = this.dataSource.bookDao.getBook();
        Book c = new Book();
        c.cover = book.getCover();
        c.name = book.getName();
        c.authors = Collections.singletonList(book.getAuthor());
        c.type = 1;
        return c;
    }

    @Override
    public final void reset() {
        // Each reset adds one reference; the matching close releases it, and the database closes
        // when the count returns to zero.
        this.dataSource.acquire();
    }

    @Override
    public final List<ChapReference> getChapters() {
        ArrayList<ChapReference> result = new ArrayList<>();
        // getChapters and getReferences read the same cached rows and differ only in the number
        // passed to ChapterReferenceCollector.
        List<OnlineChapterEntity> chapters = this.loadChapters();
        com.mibevan.truyencv.reader.core.utils.Collections.forEach(chapters, new ChapterReferenceCollector(3, result));
        return result;
    }

    @Override
    public final Observable loadChapter(String chapterId) {
        // Observable.create is lazy, so no chapter work starts until something subscribes.
        return Observable.create( new ReaderTask( 16, this, chapterId ) );
    }

    @Override
    public final ArrayList<ChapReference> getDownloads() {
        ArrayList<ChapReference> results = new ArrayList();
        OnlineDataSource dataSource = this.dataSource;
        // The stored rows are first turned into an id-to-downloaded map so the flags survive the
        // table rewrite below.
        List<OnlineChapterEntity> chapters = dataSource.chapterDao.getAll();
        BookInformation bookDTO = this.client.getBookInformation(this.bookId);
        HashMap<String, Boolean> map = new HashMap();
        Iterator iterator = chapters.iterator();
        while(iterator.hasNext()) {
            OnlineChapterEntity chapter = (OnlineChapterEntity)iterator.next();
            map.put(chapter.getId(), chapter.isDownloaded());
        }

        // If the source returns nothing or no chapters, the table and cache stay as they were and
        // an empty list is returned.
        if (bookDTO != null) {
            List<BookChapter> bookChapterList = bookDTO.chapters;
            if (bookChapterList != null && !bookChapterList.isEmpty()) {
                ArrayList<OnlineChapterEntity> chaptersEntity = new ArrayList<>();

                for(int i = 0; i < bookChapterList.size(); ++i) {
                    BookChapter bookChapter = bookChapterList.get(i);
                    ChapReference result = new ChapReference();
                    OnlineChapterEntity chapter = new OnlineChapterEntity();
                    chapter.setId(bookChapter.id);
                    // The index is the chapter's position in the fetched list (0 to n-1), and
                    // loadContent uses it as the key for the stored text.
                    chapter.setIndex(i);
                    chapter.setName(bookChapter.name);
                    result.title = bookChapter.name;
                    // Chapters not seen before keep the default downloaded value of both the
                    // entity and the reference.
                    if (map.containsKey(bookChapter.id)) {
                        chapter.setDownloaded((Boolean)map.get(bookChapter.id));
                        result.downloaded = (Boolean)map.get(bookChapter.id);
                    }

                    chaptersEntity.add(chapter);
                    results.add(result);
                }

                OnlineChapterDao chapterDao = dataSource.chapterDao;
                // The table is replaced as a whole and the cache swapped to the same list, so
                // loadChapters never returns the old rows. For example, stored {a: true, b: false}
                // and fetched [b, c] give rows b (0, false) and c (1, default); a is dropped.
                chapterDao.deleteAll();
                chapterDao.insertAll(chaptersEntity);
                this.chapterCache = chaptersEntity;
            }
        }

        return results;
    }

    @Override
    public final ImageFetcher getImageFetcher() {
        return HttpImageFetcher.getInstance();
    }

    @Override
    public final List<ChapReference> getReferences() {
        ArrayList<ChapReference> result = new ArrayList<>();
        List<OnlineChapterEntity> chapters = this.loadChapters();
        com.mibevan.truyencv.reader.core.utils.Collections.forEach(chapters, new ChapterReferenceCollector(4, result));
        return result;
    }

    @Override
    public final void saveChapter(String chapterName, String chapterHtml, boolean ignoreCase) {
        // The cache is cleared before the insert so the next replacement pass reloads the rules,
        // including this one; chapterName becomes the text to find and chapterHtml its
        // replacement.
        this.nameCache = null;
        OnlineNameEntity nameEntity = new OnlineNameEntity();
        nameEntity.setName(chapterName);
        nameEntity.setReplace(chapterHtml);
        nameEntity.setIgnoreCase(ignoreCase);
        this.dataSource.nameDao.insert(nameEntity);
    }

    @Override
    public final String loadContent(String chapterUrl, boolean bypassCache) throws LoadException {
        List<OnlineChapterEntity> chapters = this.loadChapters();
        OnlineDataSource dataSource = this.dataSource;
        OnlineBookEntity bookEntity = dataSource.bookDao.getBook();
        if (chapters != null) {
            Iterator iterator = chapters.iterator();

            OnlineChapterEntity chapter;
            // Linear search by id; if no row matches chapterUrl, the method returns null without
            // fetching.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                chapter = (OnlineChapterEntity)iterator.next();
            } while(!chapter.getId().equals(chapterUrl));

            int position = chapter.getIndex();
            OnlineTextDao textDao = dataSource.textDao;
            // Stored text is keyed by the chapter's index, not its id.
            OnlineTextEntity textEntity = textDao.getText(position);
            // Stored text is used only when not bypassing the cache and replacement leaves
            // something non-empty; otherwise the chapter is fetched.
            if (!bypassCache && textEntity != null) {
                String temp = this.applyNameReplacements(textEntity.text);
                if (!TextUtils.isEmpty(temp)) {
                    // The result is a heading with the replaced chapter name, then the body, then
                    // a closing ornament heading.
                    return "<h1 style=\"color:#00B050;text-align: center\">" + this.applyNameReplacements(chapter.getName()) + "</h1>" + "<br>" + temp + "<br><h1 style=\"color:#00B050;text-align: center;\">" + "•••••••••oOo•••••••••" + "</h1>";
                }
            }

            try {
                ChapterContent content = this.client.getChapterContent();

                if (!TextUtils.isEmpty(content.content)) {
                    // Fetched text overwrites the stored row only when bypassing and a row already
                    // exists; a chapter with no stored row is not saved here.
                    if (textEntity != null && bypassCache) {
                        textEntity.text = content.content;
                        textDao.insert(textEntity);
                    }

                    String temp = this.applyNameReplacements(content.content);
                    // Text that becomes empty after replacement and trimming counts as a load
                    // failure.
                    if (TextUtils.isEmpty(temp)) {
                        throw new LoadException(Reader.appContext.getString(R.string.empty));
                    } else {
                        return "<h1 style=\"color:#00B050;text-align: center\">" + this.applyNameReplacements(content.title) + "</h1>" + "<br>" + temp + "<br><h1 style=\"color:#00B050;text-align: center;\">" + "•••••••••oOo•••••••••" + "</h1>";
                    }
                }
            } catch (Exception e) {
                // Every failure, including the LoadException thrown just above, is rethrown as a
                // new LoadException carrying the same message.
                throw new LoadException(e.getMessage());
            }
        }

        // Reached when there are no chapter rows or the fetched content is empty.
        return null;
    }

    public final String applyNameReplacements(String data) {
        List names;
        // The lock covers only filling and reading the cache; the loop works on the captured list,
        // so a concurrent saveChapter setting the field to null does not disturb it.
        synchronized(this) {
            if (this.nameCache == null) {
                this.nameCache = this.dataSource.nameDao.getAll();
            }

            names = this.nameCache;
        }

        Iterator iterator = names.iterator();

        while(iterator.hasNext()) {
            OnlineNameEntity nameEntity = (OnlineNameEntity)iterator.next();
            // Rules apply in list order, so later rules see earlier output. For example, "A"→"B"
            // then "B"→"C" turns "A" into "C".
            if (nameEntity.isIgnoreCase()) {
                // The name and the replacement are taken literally, only ignoring case
                data = data.replaceAll("(?i)" + Pattern.quote(String.valueOf(nameEntity.getName())), Matcher.quoteReplacement(nameEntity.getReplace()));
            } else {
                data = data.replace(nameEntity.getName(), nameEntity.getReplace());
            }
        }

        // Trimming makes whitespace-only text empty, which loadContent treats as no content.
        return data.trim();
    }

    /**
     * Synchronized on the engine, the same monitor that applyNameReplacements uses for nameCache.
     */
    public final synchronized List<OnlineChapterEntity> loadChapters() {
        if (this.chapterCache == null) {
            this.chapterCache = this.dataSource.chapterDao.getAll();
        }

        return this.chapterCache;
    }

    @Override
    public final void close() {
        // Pairs with reset; the last release closes the shared database.
        this.dataSource.release();
    }
}
