package com.mibevan.truyencv.reader.novel;

import com.mibevan.truyencv.reader.comic.helpers.HttpImageFetcher;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.BookUtils;
import com.mibevan.truyencv.reader.novel.database.OnlineDataSource;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineBookEntity;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineChapterEntity;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineNameEntity;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineTextEntity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.activities.main.MainActivity;
import com.mibevan.truyencv.reader.Reader;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds a novel (book type 1) the way the app keeps one: a tb_books row in the library database
 * and the book's own data.db under /books/<localBookId>, both through the app's own DAOs.
 */
public final class NovelBooks {

    private NovelBooks() {
    }

    /** Drops the singletons an earlier (or this) test's application left behind. */
    public static void resetSources() {
        BookDataSource.instance = null;
        OnlineDataSource.instances.clear();
        HttpImageFetcher.instance = null;
        BookConfigPrefs.instance = null;
        NovelConfigPrefs.instance = null;
    }

    /** Puts a download in the queue table as the reader's download dialog leaves it. */
    public static void queue(BookEntity book, int status, long timestamp) {
        onIo(() -> {
            DownloadEntity entity = new DownloadEntity();
            entity.setId(book.getLocalBookId());
            entity.setName(book.getName());
            entity.setChapterCount(book.getChapterCount());
            entity.setDownloadStatus(status);
            entity.setTimestamp(timestamp);
            BookDataSource.getInstance().saveDownload(entity);
            return null;
        });
    }

    public static DownloadEntity download(String localBookId) {
        return onIo(() -> BookDataSource.getInstance().downloadDao.getDownloadById(localBookId));
    }

    /** Runs work off the main thread (Room refuses the main thread) and waits for it. */
    public static <T> T onIo(Callable<T> work) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Stores the novel: chapter i gets id "c<i>", name chapterNames[i] and, when texts[i] is not
     * null, a tb_text row. names holds rules as {name, replace, "i" for ignore case or ""}.
     */
    public static BookEntity create(String bookIdOrPath, String name, String[] chapterNames, String[] texts, String[][] names) {
        return onIo(() -> {
            String localId = BookUtils.createId(bookIdOrPath);
            OnlineDataSource source = OnlineDataSource.getInstance(localId);
            OnlineBookEntity info = new OnlineBookEntity();
            info.setId(localId);
            info.setName(name);
            info.setAuthor("An Author");
            source.bookDao.insertBook(info);
            ArrayList<OnlineChapterEntity> chapters = new ArrayList<>();
            ArrayList<OnlineTextEntity> stored = new ArrayList<>();
            for (int i = 0; i < chapterNames.length; i++) {
                OnlineChapterEntity chapter = new OnlineChapterEntity();
                chapter.setId("c" + i);
                chapter.setIndex(i);
                chapter.setName(chapterNames[i]);
                chapter.setDownloaded(texts[i] != null);
                chapters.add(chapter);
                if (texts[i] != null) {
                    OnlineTextEntity text = new OnlineTextEntity();
                    text.index = i;
                    text.text = texts[i];
                    stored.add(text);
                }
            }
            source.chapterDao.insertAll(chapters);
            source.textDao.insertAll(stored);
            for (String[] rule : names) {
                OnlineNameEntity entity = new OnlineNameEntity();
                entity.setName(rule[0]);
                entity.setReplace(rule[1]);
                entity.setIgnoreCase("i".equals(rule[2]));
                source.nameDao.insert(entity);
            }
            BookEntity book = new BookEntity();
            book.setLocalBookId(localId);
            book.setBookIdOrPath(bookIdOrPath);
            book.setBookType(1);
            book.setName(name);
            book.setAuthor("An Author");
            book.setSource("online");
            book.setLocation(1);
            book.setChapterCount(chapterNames.length);
            book.setTimestamp(System.currentTimeMillis());
            BookDataSource.getInstance().bookDao.save(book).blockingAwait();
            return book;
        });
    }

    /**
     * Starts the app, taps the first book on the shelf and starts the reader it asks for, as the
     * system would. The sample-book import of a first start is turned off.
     */
    public static NovelActivity openFromShelf() {
        Reader.appContext.getSharedPreferences("APP_CONFIG_", Context.MODE_PRIVATE).edit().putBoolean("IS_FIRST_OPEN", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView[] shelf = new RecyclerView[1];
        Idle.until(() -> (shelf[0] = findShelf(main.getWindow().getDecorView())) != null && shelf[0].getChildCount() > 0);
        shelf[0].getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        NovelActivity novel = Robolectric.buildActivity(NovelActivity.class, next).setup().get();
        Idle.settle(1000);
        return novel;
    }

    private static RecyclerView findShelf(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.recyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findShelf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
