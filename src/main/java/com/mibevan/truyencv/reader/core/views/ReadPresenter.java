/*
 * Holds the reading state of one book (chapter list, current chapter, page and progress,
 * bookmarks, notes) and pushes it to the screen through ReadContract.View and to registered
 * observers. attachView must run first, because it sets the view and creates the
 * CompositeDisposable that each loading and database call adds its subscription to. Each
 * asynchronous chain built here subscribes on the io scheduler and delivers results on the Android
 * main thread. Observers join through addObserver, which replays the current state to most of them
 * at once. They are then notified by setChapter, setPage, scrollToPage, refreshView and the
 * appearance setters as state changes.
 */
package com.mibevan.truyencv.reader.core.views;

import android.graphics.Color;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity;
import com.mibevan.truyencv.reader.core.databases.entities.NameEntity;
import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.BookObserver;
import com.mibevan.truyencv.reader.core.observers.BookmarkListObserver;
import com.mibevan.truyencv.reader.core.observers.BookmarkObserver;
import com.mibevan.truyencv.reader.core.observers.ChapListObserver;
import com.mibevan.truyencv.reader.core.observers.ConfigObserver;
import com.mibevan.truyencv.reader.core.observers.NameObserver;
import com.mibevan.truyencv.reader.core.observers.NoteObserver;
import com.mibevan.truyencv.reader.core.observers.ScrollChapObserver;
import com.mibevan.truyencv.reader.core.observers.ScrollPageObserver;
import com.mibevan.truyencv.reader.core.observers.ScrollToPageObserver;
import com.mibevan.truyencv.reader.core.observers.ScrollTypeObserver;
import com.mibevan.truyencv.reader.core.observers.SearchObserver;
import com.mibevan.truyencv.reader.core.observers.SystemInfoObserver;
import com.mibevan.truyencv.reader.core.observers.TableOfContentObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.observers.TrashObserver;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.prefs.model.Theme;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.DrawableUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ReadPresenter implements ReadContract.Presenter {

    /**
     * Null until attachView runs; any method that reaches the view needs it set first.
     */
    public ReadContract.View view;
    public final String bookId;
    public final NovelConfigPrefs prefs;

    /**
     * One list per observer interface. addObserver puts an object into each list whose interface
     * it implements, so one object may sit in several lists.
     */
    public final ArrayList<TextColorObserver> textColorObservers;
    public final ArrayList<ConfigObserver> configObservers;
    public final ArrayList<BackgroundObserver> backgroundObservers;
    public final ArrayList<ChapListObserver> chapListObservers;
    public final ArrayList<BookObserver> bookObservers;
    public final ArrayList<ScrollChapObserver> scrollChapObservers;
    public final ArrayList<ScrollToPageObserver> scrollToPageObservers;
    public final ArrayList<ScrollPageObserver> scrollPageObservers;
    public final ArrayList<SystemInfoObserver> systemInfoObservers;
    public final ArrayList<ScrollTypeObserver> scrollTypeObservers;
    public final ArrayList<TableOfContentObserver> tocObservers;
    public final ArrayList<BookmarkListObserver> bookmarkListObservers;
    public final ArrayList<BookmarkObserver> bookmarkObservers;
    public final ArrayList<NoteObserver> noteObservers;
    public final ArrayList<TrashObserver> trashObservers;
    public final ArrayList<NameObserver> nameObservers;
    public final ArrayList<SearchObserver> searchObservers;

    public final BookDataSource dataSource;

    /**
     * Created by attachView. Each chain here is added to it, so calling a subscribing method
     * before attachView throws a NullPointerException.
     */
    public CompositeDisposable disposables;

    public BookEntity book;
    public List<ChapReference> chapters;
    public List tocItems;
    public List<BookmarkEntity> bookmarks;
    public List notes;
    /**
     * -1 means no chapter is chosen yet. addObserver skips replaying chapter and position while it
     * is -1, and onBookLoaded replaces it with the stored last-read index.
     */
    public int chapIndex = -1;
    public int page;
    public int pageCount;
    /**
     * Fraction of the current chapter already read. It is recomputed as page / pageCount whenever
     * a positive page count is known.
     */
    public float chapProgress = 0f;
    public long initialTime;
    /**
     * Holds the book's total reading time once onBookLoaded has run.
     */
    public long savedPosition;
    public long lastTime;
    public int batteryLevel;
    public String clockText;
    public long lastReadTime;
    public LambdaObserver<Long> pendingObserver;
    /**
     * Guards requestLoad against starting a second load while one is still running.
     */
    public boolean loading = false;
    public final Engine engine;

    public ReadPresenter(Engine engine, String bookId) {
        this.engine = engine;
        this.bookId = bookId;
        // The engine is reset before any other state is set up.
        engine.reset();
        prefs = NovelConfigPrefs.getInstance();
        tocObservers = new ArrayList<>();
        bookmarkListObservers = new ArrayList<>();
        bookmarkObservers = new ArrayList<>();
        bookObservers = new ArrayList<>();
        configObservers = new ArrayList<>();
        backgroundObservers = new ArrayList<>();
        textColorObservers = new ArrayList<>();

        scrollToPageObservers = new ArrayList<>();
        scrollChapObservers = new ArrayList<>();
        scrollPageObservers = new ArrayList<>();
        systemInfoObservers = new ArrayList<>();
        scrollTypeObservers = new ArrayList<>();
        chapListObservers = new ArrayList<>();
        noteObservers = new ArrayList<>();
        trashObservers = new ArrayList<>();
        nameObservers = new ArrayList<>();
        searchObservers = new ArrayList<>();
        dataSource = BookDataSource.getInstance();
        BookConfigPrefs settingsPrefs = BookConfigPrefs.getInstance();
        initialTime = settingsPrefs.getRemindRead();
        lastTime = initialTime;
        // The clock is formatted as 24-hour HH:mm with a fixed US locale; updateClock and
        // SystemInfoObserver registration refresh it.
        clockText = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    // ============= Chapter Management =============
    public final void requestLoad() {
        // A call made while loading is set only shows a message and starts nothing.
        if (loading) {
            view.showMessage(Reader.appContext.getString(2131951680));
            return;
        }
        view.showMessage(Reader.appContext.getString(2131951659));
        // The flag is set before subscribing, so a call arriving while the chain runs hits the
        // guard above. The doFinally action runs once the chain ends, whether it succeeds or
        // fails.
        loading = true;
        disposables.add(Single.create(new ReadPresenterTask(this, 0)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new ReadPresenterAction(this, 0)).subscribe(new ReadPresenterTask(this, 0), new ReadPresenterTask(this, 1)));
    }

    public final void loadBookData() {
        // The three sources are zipped, so a combined result is emitted only after all three
        // succeed, and an error from any of them goes to the error consumer instead.
        disposables.add(Single.zip(Single.create(new ReadPresenterTask(this, 7)), Single.create(new ReadPresenterTask(this, 8)), Single.create(new ReadPresenterTask(this, 6)), new ReaderCallbacks(8)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReadPresenterTask(this, 5), new ReadPresenterTask(this, 6)));
        // drop cache entries older than six hours
        disposables.add(dataSource.cacheDao.deleteOlderThan(System.currentTimeMillis() - 21600000L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe());
        // Bookmark and note streams use a LambdaObserver with empty completion and subscription
        // callbacks, so only emitted values and errors are handled.
        disposables.add((LambdaObserver) dataSource.bookmarkDao.getBookmarks(bookId).map(new ReadPresenterTask(this, 4)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new LambdaObserver(new ReadPresenterTask(this, 7), new ReadPresenterTask(this, 8), Functions.EMPTY_ACTION, Functions.emptyConsumer())));
        disposables.add(dataSource.noteDao.getNotes(bookId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new LambdaObserver(new ReadPresenterTask(this, 9), new ReadPresenterTask(this, 10), Functions.EMPTY_ACTION, Functions.emptyConsumer())));
    }

    public final void setChapter(int chapIndex) {
        // Nothing happens until a book is loaded. Unlike scrollToPage, the index is not even
        // stored in that case.
        if (book == null) {
            return;
        }
        this.chapIndex = chapIndex;
        ChapReference selected = this.chapters.get(chapIndex);
        Iterator<ScrollChapObserver> it = scrollChapObservers.iterator();
        while (it.hasNext()) {
            // Each chapter observer gets the index, the chapter count, and the selected chapter's
            // title and url.
            it.next().onScrollChapter(chapIndex, this.chapters.size(), selected.title, selected.url);
        }
        float progress = this.chapProgress;
        if (this.chapters != null) {
            // With no page count yet, the last stored chapProgress is reused instead of being
            // recomputed.
            if (this.pageCount > 0) {
                progress = (float) this.page / pageCount;

                this.chapProgress = progress;
            }
            // Whole-book ratio: at chapter 4, page 3 of 10, progress is 0.3, the read position is
            // 4.3, and with 20 chapters readRatio is 4.3 / 20 = 0.215.
            float readPosition = (float) (this.chapIndex + progress);
            int totalChapters = this.chapters.size();
            float readRatio = readPosition / totalChapters;
            // Progress is written only for an index inside the list, and a null title is saved as
            // an empty string.
            if (this.chapIndex < this.chapters.size()) {
                String title = this.chapters.get(chapIndex).title;
                disposables.add(dataSource.bookDao.updateProgress(bookId, chapIndex, title == null ? "" : title, this.chapProgress, readRatio).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe());
            }
        }
    }

    public final void scrollToPage(int chapIndex, float progress) {
        // Index and progress are stored before the book check, so a position asked for before
        // loading is kept for later replays and for onBookLoaded to compare against.
        this.chapIndex = chapIndex;
        this.chapProgress = progress;
        if (book == null) {
            return;
        }
        Iterator<ScrollToPageObserver> it = scrollToPageObservers.iterator();
        while (it.hasNext()) {
            it.next().onScrollToPageOffset(chapIndex, chapProgress);
        }
    }

    public final void setPage(int page, int pageCount) {
        this.page = page;
        this.pageCount = pageCount;
        // For example, page 3 of 12 gives chapProgress 0.25. A zero or negative count leaves the
        // progress as it was and notifies no page observer, but saveProgress still runs below.
        if (pageCount > 0) {
            this.chapProgress = (float) page / pageCount;
            Iterator<ScrollPageObserver> it = scrollPageObservers.iterator();
            while (it.hasNext()) {
                it.next().onScrollPage(page, pageCount);
            }
        }
        saveProgress();
    }

    public final void saveProgress() {
        // No error handler of its own is given, so a failed save goes to RxJava's missing-error
        // consumer.
        disposables.add(Single.create(new ReadPresenterTask(this, 1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReadPresenterTask(this, 2), Functions.ON_ERROR_MISSING));
    }

    public final void refreshView() {
        int scrollTypeMode = this.prefs.getScroll();
        // Clamps a stale index to the last chapter: index 12 with 10 chapters becomes 9, and an
        // empty list gives -1.
        if (this.chapIndex >= this.chapters.size()) {
            this.chapIndex = chapters.size() - 1;
        }
        // The view is set up with the list before observers hear the chapter and position, and
        // only then are chapter-list observers given the new list.
        this.view.setupChapters(scrollTypeMode, this.chapIndex, this.chapters);
        setChapter(this.chapIndex);
        scrollToPage(chapIndex, chapProgress);
        Iterator<ChapListObserver> it = this.chapListObservers.iterator();
        while (it.hasNext()) {
            it.next().onChapterListChanged(this.chapters);
        }
        // The bookmark task runs only once bookmarks have been loaded.
        if (bookmarks != null) {
            disposables.add(Single.create(new ReadPresenterTask(this, 10)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReadPresenterTask(this, 14), new ReaderCallbacks(22)));
        }
    }

    // ============= UI State Management =============

    public final void setBackground(String background) {
        // The comparison ignores case, so choosing the current background again, in any case,
        // stores and notifies nothing.
        if (!background.equalsIgnoreCase(this.prefs.getBackground())) {
            // The background name is stored first, then the colour derived from its drawable,
            // normalized. Both writes use commit, which finishes before returning.
            this.prefs.prefs.edit().putString("key.background", background).commit();
            this.prefs.prefs.edit().putInt("key.background.color", ColorUtils.normalize(ColorUtils.fromDrawable(DrawableUtils.getDrawable(background)))).commit();
            int newBgColor = this.prefs.getBackgroundColor();
            Iterator<ConfigObserver> it = this.configObservers.iterator();
            while (it.hasNext()) {
                ConfigObserver observer = it.next();
                DrawableUtils.getDrawable(background);
                observer.onConfigReset();
            }
            Iterator<BackgroundObserver> it2 = this.backgroundObservers.iterator();
            while (it2.hasNext()) {
                // Observers and the view get the stored colour shaded by 0.1 with alpha 245, the
                // same value addObserver sends to a new BackgroundObserver.
                it2.next().onBackgroundChanged(ColorUtils.withAlpha(ColorUtils.shade(0.1d, newBgColor), 245));
            }
            this.view.setReaderBackground(DrawableUtils.getDrawable(background), ColorUtils.withAlpha(ColorUtils.shade(0.1d, newBgColor), 245));
        }
    }

    public final void setTextColor(String textColor) {
        // Nothing is stored or notified when the colour matches the current one, ignoring case.
        if (!textColor.equalsIgnoreCase(this.prefs.getTextColor())) {
            this.prefs.prefs.edit().putString("key.text.color", textColor).commit();
            Iterator<ConfigObserver> it = this.configObservers.iterator();
            while (it.hasNext()) {
                it.next().onConfigChanged();
            }
            Iterator<TextColorObserver> it2 = this.textColorObservers.iterator();
            while (it2.hasNext()) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                // By then the new value is already committed and config observers have been
                // notified.
                it2.next().onTextColorChanged(Color.parseColor(textColor));
            }
        }
    }

    public final void setTheme(int themeIndex) {
        // The theme's value field becomes the background and its name field the text colour. Each
        // setter skips its part when unchanged, but the theme index is saved regardless.
        Theme selectedTheme = (Theme) this.prefs.themes.get(themeIndex);
        this.prefs.prefs.edit().putInt("key.theme", themeIndex).commit();
        setBackground(selectedTheme.value);
        setTextColor(selectedTheme.name);
    }

    public final void onBookLoaded() {
        // The stored position wins only when it is ahead of the current index. Starting from -1, a
        // stored index of 7 at 0.4 moves to chapter 7 at 0.4, while a current index of 9 keeps its
        // own progress. Requires book to be set.
        if (this.chapIndex < this.book.getLastReadIndex()) {
            this.chapIndex = this.book.getLastReadIndex();
            this.chapProgress = book.getLastReadPosition();
        }
        this.savedPosition = this.book.getTotalReadingTime();
        Iterator<BookObserver> it = this.bookObservers.iterator();
        while (it.hasNext()) {
            it.next().onBookUpdated(this.book);
        }
        // The view restores its position only after book observers have the updated entity.
        this.view.restorePosition();
    }

    public final void updateClock() {
        clockText = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        Iterator<SystemInfoObserver> it = this.systemInfoObservers.iterator();
        while (it.hasNext()) {
            it.next().onSystemInfoText(clockText);
        }
    }

    // ============= Observer Management =============
    public final void addObserver(Object obs) {
        // Branches are independent, so an object implementing several interfaces gets each
        // matching replay and is added to each matching list. Most branches replay current state
        // before adding, so a new observer starts in sync without waiting for the next change.
        if (obs instanceof TextColorObserver) {
            TextColorObserver observer = (TextColorObserver) obs;
            observer.onTextColorChanged(Color.parseColor(this.prefs.getTextColor()));
            this.textColorObservers.add(observer);
        }
        if (obs instanceof ConfigObserver) {
            ConfigObserver observer2 = (ConfigObserver) obs;
            DrawableUtils.getDrawable(this.prefs.getBackground());
            observer2.onConfigReset();
            this.configObservers.add(observer2);
        }
        if (obs instanceof BackgroundObserver) {
            BackgroundObserver observer3 = (BackgroundObserver) obs;
            int bgColor = this.prefs.getBackgroundColor();
            observer3.onBackgroundChanged(ColorUtils.withAlpha(ColorUtils.shade(0.1d, bgColor), 245));
            this.backgroundObservers.add(observer3);
        }
        if (obs instanceof ChapListObserver) {
            ChapListObserver observer4 = (ChapListObserver) obs;
            // Replay is skipped for a null or empty chapter list.
            if (this.chapters != null && !this.chapters.isEmpty()) {
                observer4.onChapterListChanged(this.chapters);
            }
            this.chapListObservers.add(observer4);
        }
        if (obs instanceof BookObserver) {
            BookObserver observer5 = (BookObserver) obs;
            if (this.book != null) {
                observer5.onBookUpdated(this.book);
            }
            this.bookObservers.add(observer5);
        }

        if (obs instanceof ScrollChapObserver) {
            ScrollChapObserver observer6 = (ScrollChapObserver) obs;
            // Replay needs a non-empty list and a chosen chapter; otherwise the observer first
            // hears from setChapter.
            if (this.chapters != null && !this.chapters.isEmpty() && this.chapIndex != -1) {
                ChapReference currentChap = this.chapters.get(this.chapIndex);
                observer6.onScrollChapter(chapIndex, this.chapters.size(), currentChap.title, currentChap.url);
            }
            this.scrollChapObservers.add(observer6);
        }
        if (obs instanceof ScrollToPageObserver) {
            ScrollToPageObserver observer7 = (ScrollToPageObserver) obs;
            if (this.book != null && this.chapIndex != -1) {
                observer7.onScrollToPageOffset(this.chapIndex, this.chapProgress);
            }
            this.scrollToPageObservers.add(observer7);
        }
        if (obs instanceof ScrollPageObserver) {
            // Page observers get no replay; they first hear from setPage with a positive page
            // count.
            this.scrollPageObservers.add((ScrollPageObserver) obs);
        }
        if (obs instanceof TableOfContentObserver) {
            TableOfContentObserver observer8 = (TableOfContentObserver) obs;
            if (this.tocItems != null) {
                observer8.onTableOfContentChanged(this.tocItems);
            }
            this.tocObservers.add(observer8);
        }

        if (obs instanceof SystemInfoObserver) {
            SystemInfoObserver observer9 = (SystemInfoObserver) obs;
            // Sends the stored battery level (0 by default) and a freshly formatted clock text,
            // which also updates clockText.
            observer9.onBatteryLevelChanged(this.batteryLevel);
            this.clockText = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
            observer9.onSystemInfoText(this.clockText);
            this.systemInfoObservers.add(observer9);
        }
        if (obs instanceof ScrollTypeObserver) {
            ScrollTypeObserver observer10 = (ScrollTypeObserver) obs;
            observer10.onScrollTypeChanged(this.prefs.getScroll());
            this.scrollTypeObservers.add(observer10);
        }
        if (obs instanceof BookmarkListObserver) {
            BookmarkListObserver observer11 = (BookmarkListObserver) obs;
            // Bookmark-list and note observers are called even while those lists are still null,
            // so they receive null before loading finishes.
            observer11.onBookmarkListChanged(this.bookmarks);
            this.bookmarkListObservers.add(observer11);
        }
        if (obs instanceof BookmarkObserver) {
            this.bookmarkObservers.add((BookmarkObserver) obs);
        }
        if (obs instanceof NoteObserver) {
            NoteObserver observer12 = (NoteObserver) obs;
            observer12.onNotesChanged(this.notes);
            this.noteObservers.add(observer12);
        }
        if (obs instanceof TrashObserver) {
            this.trashObservers.add((TrashObserver) obs);
        }
        if (obs instanceof NameObserver) {
            this.nameObservers.add((NameObserver) obs);
        }
        if (obs instanceof SearchObserver) {
            this.searchObservers.add((SearchObserver) obs);
        }
    }

    public final void removeObserver(Object obs) {
        // ArrayList.remove drops only the first equal entry, so an observer added twice stays
        // registered once. An object of none of these types is ignored.
        if (obs instanceof ConfigObserver) {
            this.configObservers.remove(obs);
        }
        if (obs instanceof TextColorObserver) {
            this.textColorObservers.remove(obs);
        }
        if (obs instanceof BackgroundObserver) {
            this.backgroundObservers.remove(obs);
        }
        if (obs instanceof TableOfContentObserver) {
            this.tocObservers.remove(obs);
        }
        if (obs instanceof BookObserver) {
            this.bookObservers.remove(obs);
        }
        if (obs instanceof BookmarkListObserver) {
            this.bookmarkListObservers.remove(obs);
        }
        if (obs instanceof ScrollChapObserver) {
            this.scrollChapObservers.remove(obs);
        }
        if (obs instanceof ScrollToPageObserver) {
            this.scrollToPageObservers.remove(obs);
        }
        if (obs instanceof ScrollPageObserver) {
            this.scrollPageObservers.remove(obs);
        }
        if (obs instanceof SystemInfoObserver) {
            this.systemInfoObservers.remove(obs);
        }
        if (obs instanceof ScrollTypeObserver) {
            this.scrollTypeObservers.remove(obs);
        }
        if (obs instanceof ChapListObserver) {
            this.chapListObservers.remove(obs);
        }
        if (obs instanceof BookmarkObserver) {
            this.bookmarkObservers.remove(obs);
        }
        if (obs instanceof NoteObserver) {
            this.noteObservers.remove(obs);
        }
        if (obs instanceof TrashObserver) {
            this.trashObservers.remove(obs);
        }
        if (obs instanceof NameObserver) {
            this.nameObservers.remove(obs);
        }
        if (obs instanceof SearchObserver) {
            this.searchObservers.remove(obs);
        }
    }

    // ============= Bookmarks Management =============
    public final long findBookmarkAtPage() {
        // With no page count the page band cannot be computed, so no bookmark is matched and -1 is
        // returned.
        if (pageCount == 0) {
            return -1L;
        }
        if (bookmarks != null) {
            for (BookmarkEntity bookmark : bookmarks) {
                // Matches a bookmark in the current chapter whose position lies in the current
                // page's half-open band; for example, page 2 of 5 covers [0.4, 0.6). The first
                // match in list order wins.
                if (bookmark.getChapIndex() == chapIndex &&
                        bookmark.getPosition() >= (float) page / pageCount &&
                        bookmark.getPosition() < (float) (page + 1) / pageCount) {
                    return bookmark.id;
                }
            }
        }
        return -1L;
    }

    public final List<BookmarkEntity> normalizeBookmarks(List<BookmarkEntity> inputBookmarks) {
        // Without a chapter list the input is returned unchanged, possibly null.
        if (chapters == null || chapters.isEmpty()) {
            return inputBookmarks;
        }
        List<BookmarkEntity> normalizedBookmarks = new ArrayList<>();
        if (inputBookmarks != null) {
            for (BookmarkEntity bookmark : inputBookmarks) {
                // Each bookmark's readRatio is set in place to its whole-book fraction; for
                // example, chapter 2 at position 0.5 of 10 chapters gives 0.25. The same objects
                // come back in a new list, which is empty for null input.
                bookmark.readRatio = (bookmark.getChapIndex() + bookmark.getPosition()) /
                        chapters.size();
                normalizedBookmarks.add(bookmark);
            }
        }
        return normalizedBookmarks;
    }

    public final void saveName(String findWhat, String replaceTo, boolean isRegexp, boolean isWhole) {
        // Only this path inserts a NameEntity here, with isRegexp stored in its ignore-case flag.
        // Both paths clear the cache first, and andThen starts the write only after the clear
        // completes.
        if (isWhole) {
            NameEntity entity = new NameEntity();
            entity.setName(findWhat);
            entity.setReplace(replaceTo);
            entity.setIgnoreCase(isRegexp);
            disposables.add(dataSource.cacheDao.clear().andThen(dataSource.nameDao.insert(entity)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new CallbackCompletableObserver(new ReaderCallbacks(20),
                    new ReadPresenterAction(this, 2))));
            return;
        }
        this.disposables.add(this.dataSource.cacheDao.clear().andThen(new CompletableFromAction(new ProgressSaveAction(this, findWhat, replaceTo, isRegexp))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new CallbackCompletableObserver(new ReaderCallbacks(21),
                new ReadPresenterAction(this, 3))));
    }

    public final void moveToTrash(String findWhat, boolean isRegexp, boolean enable) {
        TrashEntity entity = new TrashEntity();
        entity.setEnable(enable);
        entity.setFindWhat(findWhat);
        // The id is the current time in milliseconds.
        entity.id = System.currentTimeMillis();
        entity.setRegexp(isRegexp);
        this.disposables.add(this.dataSource.trashDao.insert(entity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new CallbackCompletableObserver(new ReaderCallbacks(23),
                new ReadPresenterAction(this, 4))));
    }

    public final void attachView(ReadContract.View view) {
        // Must run before any loading, saving or view call; each attach creates a fresh
        // CompositeDisposable for later subscriptions.
        this.view = view;
        this.disposables = new CompositeDisposable();
    }
}
