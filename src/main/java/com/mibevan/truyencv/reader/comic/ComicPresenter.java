/*
 * Holds a comic reader's state and fans its changes out to typed observer lists. That state is the
 * stored book, its chapters, the table of contents, the current chapter index and the scroll
 * progress. attachView must run before loadBook, because loadBook adds its subscription to the
 * disposables created there. loadBook fetches the book and the engine's two chapter lists on the
 * io scheduler and delivers them on the main thread. onBookReady fills chapterIndex and progress
 * from the stored reading position unless they are already set. openChapter and scrollToPage
 * update the position and notify observers, and openChapter also writes the progress back to the
 * book table.
 */
package com.mibevan.truyencv.reader.comic;

import android.graphics.Color;

import com.mibevan.truyencv.reader.comic.observers.BookObserver;
import com.mibevan.truyencv.reader.comic.observers.ChapListObserver;
import com.mibevan.truyencv.reader.comic.observers.ScrollChapObserver;
import com.mibevan.truyencv.reader.comic.observers.ScrollToPageObserver;
import com.mibevan.truyencv.reader.comic.observers.ScrollTypeObserver;
import com.mibevan.truyencv.reader.comic.observers.TableOfContentObserver;
import com.mibevan.truyencv.reader.comic.observers.ThemeObserver;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.models.ChapReference;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ComicPresenter implements ComicContract.Presenter {
    public final ComicConfigPrefs prefs;
    public final BookDataSource dataSource;
    public final ArrayList<BookObserver> bookObservers = new ArrayList<>();
    public final ArrayList<ChapListObserver> chapListObservers = new ArrayList<>();
    public final ArrayList<ScrollChapObserver> scrollChapObservers = new ArrayList<>();
    public final ArrayList<ScrollToPageObserver> scrollToPageObservers = new ArrayList<>();
    public final ArrayList<ScrollTypeObserver> scrollTypeObservers = new ArrayList<>();
    public final ArrayList<TableOfContentObserver> tocObservers = new ArrayList<>();
    public final ArrayList<ThemeObserver> themeObservers = new ArrayList<>();
    public final String bookId;
    public final com.mibevan.truyencv.reader.core.engine.Engine engine;
    public BookEntity book;
    public List<ChapReference> chapters;
    public List tableOfContents;
    /**
     * -1 means no chapter has been chosen yet; onBookReady and addObserver both check for it.
     */
    public int chapterIndex = -1;
    /**
     * Fraction read through the current chapter; onBookReady also treats 0 as unset.
     */
    public float progress = 0f;
    public boolean isLoading = false;
    public long chapterStartTime;
    public long bookUpdateTime;
    public LambdaObserver loadObserver;
    public ComicContract.View view;
    public CompositeDisposable disposables;
    public long lastTime;
    public long lastDuration;
    /**
     * Last values passed to updateScrollProgress; openChapter recomputes progress from them when
     * scrollExtent is positive.
     */
    public int scrollOffset;
    public int scrollExtent;

    public ComicPresenter(ComicEngine engine, String bookId) {
        this.engine = engine;
        this.bookId = bookId;
        // reset acquires the engine's data source before any chapter query runs.
        if (engine != null) {
            engine.reset();
        }
        prefs = ComicConfigPrefs.getInstance();
        dataSource = BookDataSource.getInstance();
    }

    public final void attachView(ComicContract.View view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    // Loads the book, its chapter list and its table of contents together
    public final void loadBook() {
        CompositeDisposable disposables = this.disposables;
        // Each source runs when subscribed. zip waits for all three and combines them with
        // ReaderCallbacks(0), so a failure in any one source fails the whole load.
        Single single = Single.zip(
                        new SingleCreate<>(emitter -> emitter.onSuccess(dataSource.getBook(bookId))),
                        new SingleCreate<>(emitter -> emitter.onSuccess(engine.getChapters())),
                        new SingleCreate<>(emitter -> emitter.onSuccess(engine.getReferences())),
                        new ReaderCallbacks(0)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Success goes to the handler built with 5 and errors go to the one built with 6.
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(
                new ComicDownloadHandler(this, 5), new ComicDownloadHandler(this, 6));
        single.subscribe(observer);
        // Adding the observer to disposables lets a later dispose of the composite cancel a load
        // that is still running.
        disposables.add(observer);
    }

    public final void openChapter(int chapIdx) {
        // Ignored until the book has loaded.
        if (book != null) {
            this.chapterIndex = chapIdx;
            var chapRef = chapters.get(this.chapterIndex);
            for (var observer : scrollChapObservers) {
                observer.onScrollChapChanged(chapterIndex,
                        chapters.size(), chapRef.title, chapRef.url);
            }
            if (chapters != null) {
                if (scrollExtent > 0) {
                    // Progress is refreshed from the latest scroll metrics so the saved value
                    // matches the screen; with no positive extent the previous progress is kept.
                    progress = (float) scrollOffset / (float) scrollExtent;
                }
                // Overall book progress is the chapter index plus the in-chapter fraction, divided
                // by the chapter count; for example, chapter 3 at 0.5 of 10 chapters gives 0.35.
                var p = (float) (chapterIndex + progress) / chapters.size();
                String title = chapters.get(chapterIndex).title;
                // Stores the chapter index, the title (empty when null), the in-chapter progress
                // and the overall progress for this book; the write runs on io and is subscribed
                // with no callbacks.
                Completable completable = dataSource.bookDao.updateProgress(
                                bookId, chapterIndex,
                                title == null ? "" : title,
                                progress, p)
                        .subscribeOn(Schedulers.io());
                Scheduler scheduler = AndroidSchedulers.mainThread();
                disposables.add(new CompletableObserveOn(completable, scheduler).subscribe());
            }
        }
    }

    void onLoadBookError(Throwable ex) {
        // load failures are ignored
    }

    /**
     * Replaces the in-memory position without writing it to the database; observers receive the
     * chapter and fraction exactly as given.
     */
    public final void scrollToPage(int chapIndex, float progress) {
        if (book != null) {
            this.chapterIndex = chapIndex;
            this.progress = progress;
            for (var observer : scrollToPageObservers) {
                observer.onScrollToPage(chapIndex, progress);
            }
        }
    }

    /**
     * Records the scroll metrics; for example, an offset of 300 in an extent of 1200 gives 0.25. A
     * zero or negative extent leaves progress unchanged, which avoids dividing by zero.
     */
    public final void updateScrollProgress(int scrollOffset, int scrollExtent) {
        this.scrollOffset = scrollOffset;
        this.scrollExtent = scrollExtent;
        if (scrollExtent > 0) {
            progress = (float) scrollOffset / (float) scrollExtent;
        }
    }

    /**
     * An observer may implement several interfaces and is then registered in each matching list.
     * Existing state is pushed immediately, so observers added after loading still start in sync.
     * The scroll type and the theme come from prefs and are pushed to their observers
     * unconditionally.
     */
    public final void addObserver(Object observer) {
        if ((observer instanceof BookObserver)) {
            if (book != null) {
                ((BookObserver) observer).onBookChanged(book);
            }
            bookObservers.add((BookObserver) observer);
        }
        if ((observer instanceof ChapListObserver)) {
            if (chapters != null) {
                ((ChapListObserver) observer).onChapListChanged(chapters);
            }
            chapListObservers.add((ChapListObserver) observer);
        }
        if ((observer instanceof ScrollChapObserver)) {
            scrollChapObservers.add((ScrollChapObserver) observer);
        }
        if ((observer instanceof ScrollToPageObserver)) {
            // A position is replayed only once the book has loaded and a chapter has been chosen.
            if (book != null && chapterIndex != -1) {
                ((ScrollToPageObserver) observer).onScrollToPage(chapterIndex, progress);
            }
            scrollToPageObservers.add((ScrollToPageObserver) observer);
        }
        if ((observer instanceof ScrollTypeObserver)) {
            var type = prefs.getScrollType();
            ((ScrollTypeObserver) observer).onScrollTypeChanged(type, prefs.isDirection());
            scrollTypeObservers.add((ScrollTypeObserver) observer);
        }
        if ((observer instanceof TableOfContentObserver)) {
            if (tableOfContents != null) {
                ((TableOfContentObserver) observer).onTableOfContentChanged(tableOfContents);
            }
            tocObservers.add((TableOfContentObserver) observer);
        }
        if ((observer instanceof ThemeObserver)) {
            var dark = prefs.isDarkTheme();
            // The dark theme gives a black background with white text; otherwise the colours are
            // reversed.
            int backgroundColor = dark ? Color.BLACK : Color.WHITE;
            int textColor = dark ? Color.WHITE : Color.BLACK;
            ((ThemeObserver) observer).onThemeChanged(backgroundColor, textColor);
            themeObservers.add((ThemeObserver) observer);
        }
    }

    /**
     * Removes the observer from every list whose interface it implements; objects that implement
     * none of them are ignored.
     */
    public final void removeObserver(Object observer) {
        if ((observer instanceof BookObserver)) {
            bookObservers.remove(observer);
        }
        if ((observer instanceof ChapListObserver)) {
            chapListObservers.remove(observer);
        }
        if ((observer instanceof ScrollChapObserver)) {
            scrollChapObservers.remove(observer);
        }
        if ((observer instanceof ScrollToPageObserver)) {
            scrollToPageObservers.remove(observer);
        }
        if ((observer instanceof ScrollTypeObserver)) {
            scrollTypeObservers.remove(observer);
        }
        if ((observer instanceof TableOfContentObserver)) {
            tocObservers.remove(observer);
        }
        if ((observer instanceof ThemeObserver)) {
            themeObservers.remove(observer);
        }
    }

    /**
     * Reads book without a null check, so book must be set first. Only values still at their
     * defaults are filled, so a position chosen before loading finished wins over the stored one.
     */
    public final void onBookReady() {
        if (chapterIndex == -1) {
            chapterIndex = book.getLastReadIndex();
        }
        if (progress == 0) {
            progress = book.getLastReadPosition();
        }
        bookUpdateTime = book.getTotalReadingTime();
        for (var observer : bookObservers) {
            observer.onBookChanged(book);
        }
        view.onBookLoaded();
    }

    // Restore trạng thái đọc cuối (scroll chap/page)
    public final void restoreViewState() {
        int type    = prefs.getScrollType();
        boolean dir = prefs.isDirection();

        // The view gets the mode, position, chapters and direction before the position is reopened
        // and scrolled to.
        view.setReaderMode(type, chapterIndex, chapters, dir);

        // openChapter may recompute progress from the last scroll metrics, so scrollToPage then
        // pushes that recomputed value.
        openChapter(chapterIndex);
        scrollToPage(chapterIndex, progress);

        // Thông báo observer danh sách chương
        for (var obs : chapListObservers) obs.onChapListChanged(chapters);
    }
}
