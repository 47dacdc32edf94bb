/*
 * Serves as both a Single source and a Consumer for ComicPresenter, with step choosing the body in
 * each role, so the same step number means different things in subscribe and accept. As sources,
 * the steps fetch from the presenter's engine or data source and emit a value or an error. As
 * consumers, they show messages, update presenter fields or rebuild book state. A positive
 * chapter-refresh result in accept step 0 chains new instances: sources 3, 4 and 2 are zipped into
 * one result, which consumer step 7 handles.
 */
package com.mibevan.truyencv.reader.comic;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.comic.observers.TableOfContentObserver;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity;
import com.mibevan.truyencv.reader.core.exceptions.DownloadExistException;
import com.mibevan.truyencv.reader.core.exceptions.DownloadLimitException;
import com.mibevan.truyencv.reader.core.exceptions.DownloadPendingException;
import com.mibevan.truyencv.reader.core.models.BookInfo;
import com.mibevan.truyencv.reader.core.utils.BookUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Emitters and consumers used by {@link ComicPresenter} for book loading, chapter refresh
 * and download checks; {@code step} selects the body.
 *
 * <p>As emitter:
 * <pre>
 *   0   refresh chapters, store the new count, emit the number of new chapters
 *   1   emit the book name unless a download already exists
 *   2   emit the table of contents, else NPE
 *   3   emit the stored book entity, else NPE
 *   4   emit the non-empty chapter list, else NPE
 * </pre>
 */
public final class ComicDownloadHandler implements SingleOnSubscribe, Consumer {
    /**
     * Read in both subscribe and accept. subscribe gives steps 0 to 3 their own bodies and sends
     * every other value to the chapter-list source, while accept has cases up to 8 plus a default.
     */
    public final int step;
    public final ComicPresenter presenter;

    public ComicDownloadHandler(final ComicPresenter presenter, final int step) {
        this.step = step;
        this.presenter = presenter;
    }

    @Override
    public void subscribe(final SingleEmitter e) {
        final ComicPresenter p = presenter;
        switch (step) {
            case 0: {
                try {
                    final List pages = p.engine.getDownloads();
                    // Difference between the fetched and held lists. For example, 12 fetched
                    // against 10 held gives 2, and a shorter fetch gives a negative number.
                    final int newChap = pages.size() - p.chapters.size();
                    // The held list is replaced even when nothing new arrived, so later steps see
                    // the fetched list.
                    p.chapters = pages;
                    // The stored count and timestamp are written only when the list grew.
                    if (newChap > 0) {
                        BookDataSource.getInstance().bookDao.updateChapterCount(
                                pages.size(), System.currentTimeMillis(), p.bookId);
                    }
                    // Each emission checks isDisposed, so no value or error is sent to a
                    // subscriber that has already disposed.
                    if (!e.isDisposed()) {
                        e.onSuccess(newChap);
                    }
                } catch (Exception error) {
                    if (!e.isDisposed()) {
                        e.onError(error);
                    }
                }
                break;
            }
            case 1: {
                final DownloadEntity entity =
                        p.dataSource.downloadDao.getDownloadById(BookUtils.toDownloadKey(p.book.getBookIdOrPath()));
                // Status values 1 and 3 block a new download with DownloadExistException. A
                // missing row or any other status lets the book name through.
                if (entity != null
                        && (entity.getDownloadStatus() == 1 || entity.getDownloadStatus() == 3)) {
                    if (!e.isDisposed()) e.onError(new DownloadExistException());
                } else {
                    if (!e.isDisposed()) e.onSuccess(p.book.getName());
                }
                break;
            }
            case 2: {
                final List chapters = p.engine.getReferences();
                if (!e.isDisposed()) {
                    // A null table of contents becomes an error, since RxJava rejects null values;
                    // this way a zip that uses this source fails instead.
                    if (chapters != null) {
                        e.onSuccess(chapters);
                    } else {
                        e.onError(new NullPointerException());
                    }
                }
                break;
            }
            case 3: {
                final BookEntity entity = p.dataSource.bookDao.getBook(p.bookId);
                if (!e.isDisposed()) {
                    if (entity != null) {
                        e.onSuccess(entity);
                    } else {
                        e.onError(new NullPointerException());
                    }
                }
                break;
            }
            default: {
                final List pages = p.engine.getChapters();
                if (!e.isDisposed()) {
                    // An empty chapter list is treated the same as null.
                    if (pages != null && !pages.isEmpty()) {
                        e.onSuccess(pages);
                    } else {
                        e.onError(new NullPointerException());
                    }
                }
                break;
            }
        }
    }

    @Override
    public void accept(Object args) {
        final ComicPresenter p = presenter;
        switch (step) {
            case 0: { // chapter refresh result
                // num is the newChap count emitted by source step 0.
                final Integer num = (Integer) args;
                if (num.intValue() > 0) {
                    // The message resource takes the count as its format argument.
                    p.view.showError(
                            Reader.appContext.getString(2131951896, num));
                    // The combiner receives the book entity, the chapter list and the table of
                    // contents in that argument order. Its result must be a BookInfo, because
                    // consumer step 7 casts to it. An error from any source fails the whole zip.
                    final Single single = Single.zip(
                                    new SingleCreate<>(
                                            new ComicDownloadHandler(p, 3)),
                                    new SingleCreate<>(
                                            new ComicDownloadHandler(p, 4)),
                                    new SingleCreate<>(
                                            new ComicDownloadHandler(p, 2)),
                                    new ReaderCallbacks(1))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                    final ConsumerSingleObserver observer = new ConsumerSingleObserver<>(
                            new ComicDownloadHandler(p, 7),
                            new ReaderCallbacks(2));
                    single.subscribe(observer);
                    // Tracked in the presenter's disposables, like the other streams.
                    p.disposables.add(observer);
                } else {
                    // A zero or negative count takes this branch.
                    p.view.showError(Reader.appContext.getString(2131951898));
                }
                break;
            }
            case 1: { // chapter refresh failed
                final Throwable t = (Throwable) args;
                // The throwable itself is not shown; a fixed message resource is used instead.
                p.view.showError(Reader.appContext.getString(2131951737));
                break;
            }
            case 2: { // lastTime update
                final Long time = (Long) args;
                p.lastTime = time;
                break;
            }
            case 3: { // showTitle
                final String title = (String) args;
                p.view.showTitle(title);
                break;
            }
            case 4: { // onError → showEmpty / onLoadComplete
                final Throwable t = (Throwable) args;
                // Only the two download exceptions get a view reaction. Any other error is dropped
                // here.
                if (t instanceof DownloadLimitException) {
                    p.view.showEmpty();
                } else if (t instanceof DownloadExistException) {
                    p.view.onLoadComplete();
                }
                break;
            }
            case 5: { // book info loaded
                final BookInfo bi = (BookInfo) args;
                // The fields are set before onBookReady and restoreViewState so both see the new
                // book, chapters and contents. Observers are notified last with the same contents
                // list.
                p.book = bi.book;
                p.chapters = bi.chapters;
                p.tableOfContents = bi.references;
                p.onBookReady();
                p.restoreViewState();
                // tocObservers is cast to a list of TableOfContentObserver, so it must hold only
                // those.
                for (final TableOfContentObserver o : (ArrayList<TableOfContentObserver>) p.tocObservers) {
                    o.onTableOfContentChanged(p.tableOfContents);
                }
                break;
            }
            case 6: { // loading failed
                final Throwable t = (Throwable) args;
                // Logs the error before offering a retry.
                Timber.e(t);
                p.view.showRetry();
                break;
            }
            case 7: { // book info reloaded after chapter refresh
                final BookInfo bi = (BookInfo) args;
                // Same sequence as step 5, applied to the BookInfo zipped after a chapter refresh.
                p.book = bi.book;
                p.chapters = bi.chapters;
                p.tableOfContents = bi.references;
                p.onBookReady();
                p.restoreViewState();
                for (final TableOfContentObserver o : (ArrayList<TableOfContentObserver>) p.tocObservers) {
                    o.onTableOfContentChanged(p.tableOfContents);
                }
                break;
            }
            case 8: { // lastTime = result
                final Long time = (Long) args;
                p.lastTime = time;
                break;
            }
            default: { // hideMenu on pending download error
                final Throwable t = (Throwable) args;
                // Used as the error consumer in ClickDispatcher type 0. A pending download hides
                // the menu, and any other error is ignored.
                if (t instanceof DownloadPendingException) {
                    p.view.hideMenu();
                }
                break;
            }
        }
    }
}
