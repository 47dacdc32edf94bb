/*
 * Packs many presenter jobs into one class that RxJava can use as a source, a mapper, a list
 * mapper and a consumer; the integer taskId chosen at construction picks the job inside each
 * interface method. subscribe emits data read from the engine or the DAOs. apply turns a bookmark
 * id into a toggle result or normalizes a bookmark list, and map fills in a bookmark's readRatio.
 * accept writes results or errors back to the presenter's fields, view and observer lists. The
 * same id selects unrelated work in different methods: id 3, for example, toggles a bookmark in
 * apply but stores lastTime in accept.
 */
package com.mibevan.truyencv.reader.core.views;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity;
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity;
import com.mibevan.truyencv.reader.core.exceptions.DownloadExistException;
import com.mibevan.truyencv.reader.core.exceptions.DownloadLimitException;
import com.mibevan.truyencv.reader.core.exceptions.DownloadPendingException;
import com.mibevan.truyencv.reader.core.models.BookInfo;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.observers.BookmarkListObserver;
import com.mibevan.truyencv.reader.core.observers.BookmarkObserver;
import com.mibevan.truyencv.reader.core.observers.NoteObserver;
import com.mibevan.truyencv.reader.core.observers.TableOfContentObserver;
import com.mibevan.truyencv.reader.core.utils.BookUtils;
import com.mibevan.truyencv.reader.core.utils.Collections;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public final class ReadPresenterTask implements SingleOnSubscribe, Function, Collections.Mapper, Consumer {

    /**
     * Selects the branch in every interface method; an id that a method does not list falls to
     * that method's default branch.
     */
    public final int taskId;
    public final ReadPresenter presenter;

    public ReadPresenterTask(ReadPresenter readPresenter, int n) {
        this.taskId = n;
        this.presenter = readPresenter;
    }

    @Override
    public void accept(Object object) {
        int n = this.taskId;
        ReadPresenter readPresenter = this.presenter;
        switch (n) {
            case 0: {
                Integer n2 = (Integer) object;
                readPresenter.getClass();
                // A positive count means chapters were added, e.g. 43 downloaded against 40 known
                // gives 3; a zero or negative count shows a different message and reloads nothing.
                if (n2 > 0) {
                    readPresenter.view.showMessage(Reader.appContext.getString(2131951896, n2));
                    // New chapters were found: reload the book, its chapters and references together
                    Single single = Single.zip(new SingleCreate(new ReadPresenterTask(readPresenter, 7)), new SingleCreate(new ReadPresenterTask(readPresenter, 8)), new SingleCreate(new ReadPresenterTask(readPresenter, 6)), new ReaderCallbacks(9)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    // Success goes to task 11, which stores the combined BookInfo; the zip runs on
                    // the io scheduler and its result arrives on the Android main thread.
                    ConsumerSingleObserver observer = new ConsumerSingleObserver(new ReadPresenterTask(readPresenter, 11), new ReaderCallbacks(19));
                    single.subscribe(observer);
                    // Kept in the presenter's disposables so the reload can be disposed together
                    // with the presenter's other subscriptions.
                    readPresenter.disposables.add(observer);
                    return;
                }
                readPresenter.view.showMessage(Reader.appContext.getString(2131951898));
                return;
            }

            case 1: {
                // The error itself is not used, so every failure shows the same message.
                Throwable th = (Throwable)object;
                readPresenter.view.showMessage(Reader.appContext.getString(2131951737));
                return;
            }

            case 2: {
                Boolean b = (Boolean)object;
                Iterator it = readPresenter.bookmarkObservers.iterator();
                while (it.hasNext()) {
                    ((BookmarkObserver)it.next()).onBookmarkToggled(b);
                }
                return;
            }

            case 3: {
                Long l = (Long)object;
                readPresenter.getClass();
                // Stores the emitted value as lastTime without any check; id 15 does exactly the
                // same.
                readPresenter.lastTime = l;
                return;
            }

            case 4: {
                Boolean b = (Boolean)object;
                readPresenter.getClass();
                // A true result shows a message before the observers are told; a false result only
                // notifies them.
                if (b) {
                    readPresenter.view.showMessage(Reader.appContext.getString(2131951644));
                }
                Iterator it2 = readPresenter.bookmarkObservers.iterator();
                while (it2.hasNext()) {
                    ((BookmarkObserver)it2.next()).onBookmarkToggled(b);
                }
                return;
            }

            case 5: {
                BookInfo bookInfo = (BookInfo)object;
                readPresenter.getClass();
                // The fields are assigned before onBookLoaded and refreshView run, so the TOC
                // observers receive the newly stored tocItems; id 11 repeats this branch exactly.
                readPresenter.book = bookInfo.book;
                readPresenter.chapters = bookInfo.chapters;
                readPresenter.tocItems = bookInfo.references;
                readPresenter.onBookLoaded();
                readPresenter.refreshView();
                Iterator it8 = readPresenter.tocObservers.iterator();
                while (it8.hasNext()) {
                    ((TableOfContentObserver)it8.next()).onTableOfContentChanged(readPresenter.tocItems);
                }
                return;
            }

            case 6: {
                readPresenter.getClass();
                // A load error is logged and then ends the reading screen through
                // showErrorAndFinish.
                Timber.e((Throwable)object);
                readPresenter.view.showErrorAndFinish();
                return;
            }

            case 7: {
                List list = (List)object;
                // The list is stored before the observers are called, so an observer reading
                // presenter.bookmarks sees the list it was handed; id 14 does the same.
                readPresenter.bookmarks = list;
                Iterator it3 = readPresenter.bookmarkListObservers.iterator();
                while (it3.hasNext()) {
                    ((BookmarkListObserver)it3.next()).onBookmarkListChanged(list);
                }
                return;
            }

            case 8: {
                Throwable th = (Throwable)object;
                Iterator it6 = readPresenter.bookmarkListObservers.iterator();
                while (it6.hasNext()) {
                    ((BookmarkListObserver)it6.next()).onBookmarkListChanged(null);
                }
                return;
            }

            case 9: {
                List list2 = (List)object;
                readPresenter.notes = list2;
                Iterator it5 = readPresenter.noteObservers.iterator();
                while (it5.hasNext()) {
                    ((NoteObserver)it5.next()).onNotesChanged(list2);
                }
                return;
            }

            case 10: {
                Throwable th = (Throwable)object;
                Iterator it4 = readPresenter.noteObservers.iterator();
                while (it4.hasNext()) {
                    ((NoteObserver)it4.next()).onNotesChanged(null);
                }
                return;
            }

            case 11: {
                BookInfo bookInfo2 = (BookInfo)object;
                readPresenter.getClass();
                readPresenter.book = bookInfo2.book;
                readPresenter.chapters = bookInfo2.chapters;
                readPresenter.tocItems = bookInfo2.references;
                readPresenter.onBookLoaded();
                readPresenter.refreshView();
                Iterator it10 = readPresenter.tocObservers.iterator();
                while (it10.hasNext()) {
                    ((TableOfContentObserver)it10.next()).onTableOfContentChanged(readPresenter.tocItems);
                }
                return;
            }

            case 12: {
                String s = (String)object;
                // Passes the emitted string unchanged to the download dialog.
                readPresenter.view.showDownloadBookDialog(s);
                return;
            }

            case 13: {
                Throwable th2 = (Throwable)object;
                readPresenter.getClass();
                // Only limit and already-exists errors get a reaction; any other error is ignored.
                if (th2 instanceof DownloadLimitException) {
                    readPresenter.view.showDownloadLimitDialog();
                    return;
                }
                if (th2 instanceof DownloadExistException) {
                    readPresenter.view.showSuccessMessage();
                    return;
                }
                return;
            }

            case 14: {
                List list4 = (List)object;
                readPresenter.bookmarks = list4;
                Iterator it9 = readPresenter.bookmarkListObservers.iterator();
                while (it9.hasNext()) {
                    ((BookmarkListObserver)it9.next()).onBookmarkListChanged(list4);
                }
                return;
            }

            case 15: {
                Long l2 = (Long)object;
                readPresenter.getClass();
                readPresenter.lastTime = l2;
                return;
            }

            default: {
                // Reached for any negative id or any id of 16 and above; only
                // DownloadPendingException gets a reaction.
                Throwable th3 = (Throwable)object;
                readPresenter.getClass();
                if (th3 instanceof DownloadPendingException) {
                    readPresenter.view.showDownloadStarted();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public Object apply(Object object) {
        int n = this.taskId;
        ReadPresenter readPresenter = this.presenter;
        switch (n) {
            default: {
                break;
            }
            case 3: {
                Long l = (Long)object;
                readPresenter.getClass();
                long l2 = l;
                BookDataSource bookDataSource = readPresenter.dataSource;
                // A positive id is deleted and FALSE is returned; a zero or negative id inserts a
                // bookmark for the current page and returns TRUE, which makes this branch a
                // toggle.
                if (l2 > 0) {
                    long l3 = l;
                    bookDataSource.bookmarkDao.delete(l3);
                    return Boolean.FALSE;
                }
                BookmarkEntity bookmarkEntity = new BookmarkEntity();
                bookmarkEntity.setBookId(readPresenter.bookId);
                bookmarkEntity.setChapIndex(readPresenter.chapIndex);
                // Float division gives the fraction through the chapter: page 3 of 12 stores 0.25,
                // which the content line below formats as 25.00%.
                bookmarkEntity.setPosition((float)readPresenter.page / readPresenter.pageCount);
                bookmarkEntity.setTimestamp(System.currentTimeMillis());
                // chapIndex must be a valid index into chapters, or get throws.
                bookmarkEntity.setTitle(((ChapReference) readPresenter.chapters.get(readPresenter.chapIndex)).title);
                // Locale.US keeps the decimal separator a dot whatever the device locale is.
                Locale locale = Locale.US;
                bookmarkEntity.setContent(String.format(locale, "%.2f%%", Float.valueOf(bookmarkEntity.getPosition() * 100.0f)));
                bookDataSource.bookmarkDao.insert(bookmarkEntity);
                return Boolean.TRUE;
            }
        }
        // Every other id treats the input as a bookmark list and returns the presenter's
        // normalized version of it.
        return readPresenter.normalizeBookmarks((List)object);
    }

    @Override
    public Object map(Object object) {
        BookmarkEntity bookmarkEntity = (BookmarkEntity)object;
        ReadPresenter readPresenter = this.presenter;
        readPresenter.getClass();
        float f = bookmarkEntity.getChapIndex();
        // Chapter index plus position within the chapter, divided by the chapter count, gives
        // progress through the whole book: chapter 2 at 0.5 in a 10-chapter book yields 0.25.
        bookmarkEntity.readRatio = (bookmarkEntity.getPosition() + f) / readPresenter.chapters.size();
        return bookmarkEntity;
    }

    @Override
    public void subscribe(SingleEmitter singleEmitter) {
        int n = this.taskId;
        boolean bl = true;
        ReadPresenter readPresenter = this.presenter;
        switch (n) {
            default: {
                // Any id without its own branch emits the presenter's current bookmarks in
                // normalized form.
                singleEmitter.onSuccess(readPresenter.normalizeBookmarks(readPresenter.bookmarks));
                return;
            }
            case 0: {
                readPresenter.getClass();
                // Refreshes the chapter list and emits how many chapters were added
                try {
                    List list3 = readPresenter.engine.getDownloads();
                    // The difference is taken against the old list before that list is replaced,
                    // and it can be zero or negative.
                    int n2 = list3.size() - readPresenter.chapters.size();
                    readPresenter.chapters = list3;
                    BookDataSource bookDataSource = BookDataSource.getInstance();
                    String string = readPresenter.bookId;
                    int n3 = list3.size();
                    // Updates the book row with the new chapter count and the current time.
                    bookDataSource.bookDao.updateChapterCount(n3, System.currentTimeMillis(), string);
                    // Emitting after disposal is skipped, so a cancelled refresh delivers neither
                    // a result nor an error.
                    if (!singleEmitter.isDisposed()) {
                        singleEmitter.onSuccess(n2);
                        return;
                    }
                    return;
                }
                catch (Exception exception) {
                    if (!singleEmitter.isDisposed()) {
                        singleEmitter.onError(exception);
                    }
                    return;
                }
            }

            case 1: {
                // Emits true when findBookmarkAtPage returns a positive id and false otherwise; id
                // 2 emits the id itself.
                if (readPresenter.findBookmarkAtPage() > 0L) {
                    singleEmitter.onSuccess(bl);
                    return;
                }
                bl = false;
                singleEmitter.onSuccess(bl);
                return;
            }

            case 2: {
                singleEmitter.onSuccess(readPresenter.findBookmarkAtPage());
                return;
            }

            case 6: {
                List list4 = readPresenter.engine.getReferences();
                if (!singleEmitter.isDisposed()) {
                    // A null reference list becomes a NullPointerException error, so the zip in
                    // accept id 0 fails instead of emitting; ids 7 and 8 do the same, and id 8
                    // also rejects an empty chapter list.
                    if (list4 != null) {
                        singleEmitter.onSuccess(list4);
                        return;
                    }
                    singleEmitter.onError(new NullPointerException());
                    return;
                }
                return;
            }

            case 7: {
                BookEntity bookEntity = readPresenter.dataSource.bookDao.getBook(readPresenter.bookId);
                if (!singleEmitter.isDisposed()) {
                    if (bookEntity != null) {
                        singleEmitter.onSuccess(bookEntity);
                        return;
                    }
                    singleEmitter.onError(new NullPointerException());
                    return;
                }
                return;
            }

            case 8: {
                List list5 = readPresenter.engine.getChapters();
                if (!singleEmitter.isDisposed()) {
                    if (list5 != null && !list5.isEmpty()) {
                        singleEmitter.onSuccess(list5);
                        return;
                    }
                    singleEmitter.onError(new NullPointerException());
                    return;
                }
                return;
            }

            case 9: {
                // The download row is looked up by a hash of the book id or path.
                String downloadKey = BookUtils.hash(readPresenter.book.getBookIdOrPath());
                DownloadEntity downloadEntity = readPresenter.dataSource.downloadDao.getDownloadById(downloadKey);
                // Status 1 or 3 blocks a new download with DownloadExistException; a missing row
                // or any other status emits the book name.
                if (downloadEntity != null && (downloadEntity.getDownloadStatus() == 1 || downloadEntity.getDownloadStatus() == 3)) {
                    if (!singleEmitter.isDisposed()) {
                        singleEmitter.onError(new DownloadExistException());
                        return;
                    }
                    return;
                }
                if (!singleEmitter.isDisposed()) {
                    singleEmitter.onSuccess(readPresenter.book.getName());
                    return;
                }
                return;
            }
        }
    }

}
