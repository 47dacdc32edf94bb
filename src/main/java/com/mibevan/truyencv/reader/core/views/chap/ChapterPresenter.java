/*
 * Holds one chapter's loading and pagination state and drives a ChapterContract.View. loadPages
 * fetches the content on the io scheduler, parses and maps it to pages, then hands the list to
 * ChapterResultConsumer on the main thread, which writes pages and pageCount back here. Progress
 * is kept as both pageIndex and a 0–1 fraction, so a reload at a new page size reopens at the same
 * relative position. attachView must run before any method that touches view or disposables.
 */
package com.mibevan.truyencv.reader.core.views.chap;

import android.text.SpannableStringBuilder;

import com.mibevan.truyencv.reader.comic.PageListMapper;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.pagination.PageBreaker;
import com.mibevan.truyencv.reader.core.pagination.taghandler.LinkTagHandler;
import com.mibevan.truyencv.reader.core.pagination.taghandler.MarkTagHandler;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.FontUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.nightwhistler.htmlspanner.HtmlSpanner;

public class ChapterPresenter implements ChapterContract.Presenter {
    
    public final NovelConfigPrefs prefs;
    public final Engine engine;
    public final String bookId;
    public final HashMap spanCache;
    public final BookDataSource dataSource;
    public final HtmlSpanner htmlSpanner;
    
    /**
     * attachView creates this fresh. The fragment clears it on view destruction, cancelling every
     * load and highlight subscribed through it.
     */
    public CompositeDisposable disposables;
    public ChapterContract.View view;
    
    public int chapIndex;
    public int chapTotal;
    public String chapterId;
    /**
     * Character id to jump to once pages exist; set by the fragment's onScrollToPageTarget and
     * cleared after a successful jump.
     */
    public String targetCharId;
    public String pendingId;
    
    public int width;
    public int height;
    public boolean twoColumn;
    
    public List pages;
    public int pageCount;
    /**
     * Starts at -1 so the first updateProgress call always records a page.
     */
    public int pageIndex;
    public float progress;

    public ChapterPresenter(Engine engine, String bookId) {
        this.prefs = NovelConfigPrefs.getInstance();
        this.pageIndex = -1;
        this.engine = engine;
        this.bookId = bookId;
        this.spanCache = new HashMap();
        this.dataSource = BookDataSource.getInstance();
        this.htmlSpanner = new HtmlSpanner();
        this.htmlSpanner.registerHandler("chapter", new MarkTagHandler());
        this.htmlSpanner.registerHandler("a", new LinkTagHandler());
    }

    public final void attachView(ChapterContract.View view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Builds a PageBreaker from reader preferences stored as integer percentages. Default text
     * size 140 gives 140 × 16 / 100 = 22.4dp, line height 110 gives 1.1 and paragraph space 50
     * gives 0.5. Character space 0 gives 0 / 100 + 1.1 = 1.1. The indent preference (default 6) is
     * passed unchanged as spaceWidthFactor.
     */
    public final ArrayList paginate(SpannableStringBuilder text, int maxLineWidth, int pageHeight) {
        NovelConfigPrefs prefs = this.prefs;
        int scroll = prefs.getScroll();
        int startOffset = scroll != 1 && scroll != 2 ? 0 : 1;
        
        PageBreaker.Builder builder = new PageBreaker.Builder();
        builder.pageHeight = pageHeight;
        builder.maxLineWidth = maxLineWidth;
        builder.text = text;
        
        float textSize = prefs.prefs.getInt("key.text.size", 140) * 16.0f / 100.0f;
        builder.textSize = ScreenUtils.dpToPxRounded(textSize);
        
        String typeface = prefs.getTypeface();
        builder.typeface = FontUtils.createTypeface(typeface);
        
        float lineHeight = prefs.prefs.getInt("key.line.height", 110) / 100.0f;
        builder.lineSpacingMultiplier = lineHeight;
        
        builder.startOffset = startOffset;
        
        float paragraphSpace = prefs.prefs.getInt("key.paragraph.space", 50) / 100.0f;
        builder.paragraphSpacing = paragraphSpace;
        
        int indent = prefs.prefs.getInt("key.indent", 6);
        builder.spaceWidthFactor = indent;

        float characterSpace = prefs.prefs.getInt("key.character.space", 0) / 100.0f + 1.1f;
        builder.spaceScale = characterSpace;
        
        // The builder only collects values; its fields are passed positionally, so their order
        // must match the constructor's parameters.
        return new PageBreaker(
                builder.textSize, builder.typeface, 
                builder.spaceWidthFactor, builder.text,
                builder.lineSpacingMultiplier, builder.paragraphSpacing, builder.spaceScale, 
                builder.maxLineWidth, builder.pageHeight, builder.startOffset).paginate();
    }

    public final void loadPages(int width, int height, boolean twoColumn) {
        this.width = width;
        this.height = height;
        this.twoColumn = twoColumn;
        
        view.showLoading();
        view.hideControls();
        view.hideContent();
        
        // Zeroing pageCount makes seekToProgress and onScrollToPageTarget skip page lookups until
        // the new list arrives, while a stored target is replayed by ChapterResultConsumer.
        pageCount = 0;
        CompositeDisposable disposables = this.disposables;
        ChapterContentLoader contentLoader = new ChapterContentLoader(this);
        Single loaded = new SingleCreate<>(contentLoader).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
        // Used here as a Function: it takes the loaded HTML and returns a parsing Single sized by
        // width and height.
        ChapterHighlighter highlighter = new ChapterHighlighter(width, height, this);
        SingleFlatMap parsed = new SingleFlatMap<>(loaded, highlighter);
        PageListMapper mapper = new PageListMapper(2, this, twoColumn);
        Single single = new SingleMap<>(parsed, mapper).observeOn(AndroidSchedulers.mainThread());
        ChapterResultConsumer onPages = new ChapterResultConsumer(this, 0);
        // Mode 0 stores and shows the pages; mode 1 maps a failure to a no-network, empty or error
        // state.
        ChapterResultConsumer onError = new ChapterResultConsumer(this, 1);
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onPages, onError);
        single.subscribe(observer);
        // Tracked so the fragment's onViewDestroyed can cancel an in-flight load.
        disposables.add(observer);
    }

    /**
     * Runs ChapterContentLoader as a Completable on io and delivers to the main thread, where
     * DownloadActionRunner runs on completion. Failures go to ChapterResultConsumer's default
     * branch, which handles them like a page-load error.
     */
    public final void loadChapter() {
        view.showLoading();
        view.hideControls();
        view.hideContent();
        
        CompositeDisposable disposables = this.disposables;
        pendingId = null;
        ChapterContentLoader contentLoader = new ChapterContentLoader(this);
        Completable subscribed = new CompletableCreate(contentLoader).subscribeOn(Schedulers.io());
        Scheduler scheduler = AndroidSchedulers.mainThread();
        Completable completable = new CompletableObserveOn(subscribed, scheduler);
        com.mibevan.truyencv.reader.core.download.DownloadActionRunner downloadRunner =
                new com.mibevan.truyencv.reader.core.download.DownloadActionRunner(this, 1);
        ChapterResultConsumer errorConsumer = new ChapterResultConsumer(this, 4);
        CallbackCompletableObserver observer = new CallbackCompletableObserver(errorConsumer, downloadRunner);
        completable.subscribe(observer);
        disposables.add(observer);
    }

    public final void setChapter(int chapIndex, int chapTotal, String chapterId, String chapTitle) {
        this.chapterId = chapterId;
        this.chapIndex = chapIndex;
        this.chapTotal = chapTotal;
        // Calls into the view, so it needs attachView first.
        view.showChapterTitle(chapTitle, chapIndex, chapTotal);
    }

    /**
     * Stores the page only when it changed and totalPage is positive, but always pushes a
     * book-wide percentage: earlier chapters count as whole units plus the fraction read here.
     * Page 4 of 10 in chapter 2 of 20 gives (5 / 10 + 2) × 100 / 20 = 12.5%. With no pages it
     * reports chapIndex × 100 / chapTotal.
     */
    public final void updateProgress(int currentPage, int totalPage) {
        if (this.pageIndex != currentPage && totalPage > 0) {
            this.pageIndex = currentPage;
            this.pageCount = totalPage;
            this.progress = (float) currentPage / totalPage;
        }
        
        float totalProgress = totalPage > 0 ? (currentPage + 1.0f) / totalPage + chapIndex : chapIndex;
        float percentage = totalProgress * 100.0f / chapTotal;
        view.updateProgress(percentage, currentPage, totalPage);
    }

    /**
     * Turns a 0–1 fraction into a page and clamps it to the last page: 1.0 with 8 pages gives page
     * 8, clamped to 7, with progress reset to 0.875. With no pages only the fraction is stored,
     * and ChapterResultConsumer applies it when pages arrive.
     */
    public final void seekToProgress(float newProgress) {
        this.progress = newProgress;
        if (pageCount > 0) {
            int newPage = (int) (newProgress * pageCount);
            
            if (newPage >= pageCount) {
                newPage = pageCount - 1;
                this.progress = (float) newPage / pageCount;
            }
            
            pageIndex = newPage;
            view.scrollToPage(pageIndex);
            updateProgress(pageIndex, pageCount);
        }
    }

}
