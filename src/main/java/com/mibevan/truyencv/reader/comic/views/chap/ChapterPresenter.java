/*
 * Loads a chapter and tracks the reader's progress in it for a ChapterContract.View. attach must
 * run before any other call, since the view and disposable set it creates are used by
 * setChapterInfo and loadChapter. loadChapter resets the view to its loading state and runs the
 * load off the main thread, delivering the result to ChapterLoadConsumer on the main thread. Page
 * changes come in through updateProgress and setProgress, which share currentPage, progress and
 * progressTotal, and preloadImages starts image downloads near the current page through
 * HttpImageFetcher.
 */
package com.mibevan.truyencv.reader.comic.views.chap;

import android.text.TextUtils;

import androidx.core.view.inputmethod.ReaderListener;

import chapter.ChapterLoadConsumer;

import com.mibevan.truyencv.reader.comic.ComicEngine;
import com.mibevan.truyencv.reader.comic.helpers.HttpImageFetcher;
import com.mibevan.truyencv.reader.comic.views.chap.models.ImagePage;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class ChapterPresenter implements ChapterContract.Presenter {
    public final BookDataSource dataSource;
    public final String bookId;
    public final ComicEngine engine;

    public ChapterContract.View view;
    public CompositeDisposable disposables;
    public ArrayList chapterItems;
    public String chapterTitle;
    public String chapterUrl;
    public int chapterIndex;
    public int chapterTotal;
    public ArrayList pages;

    public float progress;
    /**
     * Starts at -1 so the first updateProgress call, even for page 0, counts as a page change.
     */
    public int currentPage;
    /**
     * Page count of the chapter as last reported; 0 until pages report in, which keeps setProgress
     * from acting.
     */
    public int progressTotal;

    public ChapterPresenter(ComicEngine engine, String bookId) {
        this.engine = engine;
        this.bookId = bookId;
        this.dataSource = BookDataSource.getInstance();
        this.currentPage = -1;
    }

    public final void attach(ChapterContract.View view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    public final void loadChapter() {
        view.showCoffee();
        view.hideEndPanel();
        view.hidePages();
        // Reset so setProgress is ignored until the new load reports a page count.
        progressTotal = 0;

        // The work runs on the computation scheduler and its result arrives on the main thread,
        // where the view can be touched.
        Single single = new SingleCreate<>(new ReaderListener(this, 4)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
        // The first consumer receives the result and the second any error; the observer joins the
        // disposable set so it is disposed along with it.
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new ChapterLoadConsumer(this, 0), new ChapterLoadConsumer(this, 1));
        single.subscribe(observer);
        disposables.add(observer);
    }

    public final void preloadImages(int centerIndex) {
        if (pages == null) return;

        // Requests three pages on each side at offsets 2 to 4: for center 5 with 10 pages it
        // requests 3, 7, 2, 8, 1 and 9, leaving the neighbours 4 and 6 out.
        for (int i = 0; i < 3; i++) {

            int nextIndex = centerIndex + i + 2;
            int prevIndex = centerIndex - i - 2;

            if (prevIndex >= 0) {
                preloadImage(prevIndex);
            }

            if (nextIndex < pages.size()) {
                preloadImage(nextIndex);
            }
        }
    }

    public final void preloadImage(int position) {
        // Only ImagePage items are fetched; any other item in pages is skipped.
        Object o = pages.get(position);
        // Neu la image
        if (o instanceof ImagePage) {
            ImagePage imagePage = (ImagePage) o;

            HashMap headers = new HashMap<>();
            if (engine == null) return;

            HttpImageFetcher imgFetcher = HttpImageFetcher.getInstance();
            if (imgFetcher == null) return;

            // The Referer header is added only for a non-empty referer.
            if (!TextUtils.isEmpty(imagePage.referer)) {
                headers.put("Referer", imagePage.referer);
            }

            String url = imagePage.imageUrl;
            ImageFetcher.Request request = new ImageFetcher.Request(url, imagePage.cacheKey, headers, null);

            // Pending requests are keyed by url, so a page already being fetched is not requested
            // twice.
            if (!imgFetcher.pendingRequests.containsKey(url)) {
                imgFetcher.startRequest(request);
            }
        }
    }

    public final void setChapterInfo(int chapterIdx, int chapterTotal, String chapterUrl, String chapterTitle) {
        this.chapterUrl = chapterUrl;
        this.chapterTitle = chapterTitle;
        this.chapterIndex = chapterIdx;
        this.chapterTotal = chapterTotal;
        view.showTitle(chapterTitle, chapterIdx, chapterTotal);
    }

    public final void updateProgress(int page, int total) {
        // Stored state changes only on a new page with a known count; a zero total leaves it
        // untouched and only affects the percent below.
        if (currentPage != page && total > 0) {
            currentPage = page;
            progressTotal = total;
            progress = currentPage / (float) total;
        }

        // Percent across the whole book: chapter 2 of 5 at page index 4 of 10 gives 100 * (2 +
        // 5/10) / 5 = 50; with no pages it is the chapter start, 100 * 2 / 5 = 40.
        float percent = total > 0 ? 100f * (chapterIndex + (page + 1f) / total) / chapterTotal : 100f * chapterIndex / chapterTotal;
        view.showProgress(percent, page, total);
    }

    public final void setProgress(float progress) {
        this.progress = progress;

        // Calc progress page
        if (progressTotal > 0) {
            // Maps a 0..1 fraction to a page: 0.95 of 10 pages gives page 9, and 1.0 gives 10,
            // which is clamped to 9 with progress reset to 0.9.
            currentPage = (int) (progress * progressTotal);
            if (currentPage >= progressTotal) {
                currentPage = progressTotal - 1;
                this.progress = currentPage / (float) progressTotal;
            }
            // The view scrolls first, then updateProgress records the page and reports the
            // percent.
            view.scrollToPage(currentPage);
            updateProgress(currentPage, progressTotal);
        }
    }
}
