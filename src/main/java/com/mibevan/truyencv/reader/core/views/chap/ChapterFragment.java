/*
 * Base fragment that shows one chapter. It inflates a shared frame (loading cup, message and
 * buttons, title) around a subclass layout and reads the chapter from its arguments. Loading and
 * pagination go to a ChapterPresenter, which calls back through the ChapterContract.View methods.
 * Any settings, margin, font, spacing or trash change recomputes the page size in
 * updateColumnLayout, which reloads the pages. Text-to-speech broadcasts start highlight jobs
 * whose results return through ChapterResultConsumer. The presenter, observers and receiver are
 * attached in onViewReady and detached in onViewDestroyed.
 */
package com.mibevan.truyencv.reader.core.views.chap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.customviews.CoffeeView;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.observers.ConfigObserver;
import com.mibevan.truyencv.reader.core.observers.NameObserver;
import com.mibevan.truyencv.reader.core.observers.ScrollToPageObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.observers.TrashObserver;
import com.mibevan.truyencv.reader.core.pagination.models.Char;
import com.mibevan.truyencv.reader.core.pagination.models.TextPage;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.mibevan.truyencv.reader.core.utils.ViewUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Iterator;

/**
 * Subclasses supply the page display through setupViews, handleTouch, hasPreviousPage, hasNextPage
 * and the remaining abstract ChapterView hooks.
 */
public abstract class ChapterFragment extends ReadFragment
        implements ChapterView, ChapterContract.View,
        ScrollToPageObserver, ConfigObserver, TextColorObserver,
        TrashObserver, NameObserver {
    
    public CoffeeView cupView;
    public View controlsView;
    public TextButton settingsButton;
    public TextButton linkButton;
    public TextView messageText;
    public TextView titleText;
    public FrameLayout contentContainer;
    
    /**
     * Kept across view re-creation: onViewReady builds a new presenter only when this is null and
     * reattaches the existing one otherwise.
     */
    public ChapterPresenter presenter;
    /**
     * This chapter's index from the arguments, compared with the chapter index carried by scroll
     * events to tell whether they concern this chapter.
     */
    public int chapIndex;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chapter, container, false);
        
        cupView = rootView.findViewById(R.id.cupView);
        controlsView = rootView.findViewById(R.id.controlsView);
        settingsButton = rootView.findViewById(R.id.settingsButton);
        linkButton = rootView.findViewById(R.id.linkButton);
        messageText = rootView.findViewById(R.id.messageText);
        titleText = rootView.findViewById(R.id.titleText);
        contentContainer = rootView.findViewById(R.id.contentPlaceHolder);
        
        contentContainer.removeAllViews();
        LayoutInflater contentInflater = LayoutInflater.from(requireContext());
        // The subclass layout is inflated without a parent and added with -1, -1, which is
        // MATCH_PARENT both ways, so it fills the placeholder. The earlier removeAllViews keeps
        // exactly one content view.
        View contentView = contentInflater.inflate(getLayoutId(), null);
        contentContainer.addView(contentView, -1, -1);
        
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        setupViews(view);
    }

    public abstract void setupViews(View view);
    
    @Override
    public final void onViewReady(View view) {
        chapIndex = requireArguments().getInt("book.chap.chapIndex");
        int chapTotal = requireArguments().getInt("book.chap.total");
        String chapTitle = requireArguments().getString("book.chap.title");
        String chapId = requireArguments().getString("book.chap.id");
        
        if (presenter == null) {
            presenter = new ChapterPresenter(readView.getEngine(), readView.getBookId());
        }
        
        // attachView must come before setChapter and updateColumnLayout, because both call back
        // into the view and loadPages adds to the disposables that attachView creates.
        presenter.attachView(this);
        presenter.setChapter(chapIndex, chapTotal, chapId, chapTitle);
        updateColumnLayout();
        // Registers for scroll, config, text colour, trash and name events. onViewDestroyed
        // removes this registration again.
        readView.addObserver(this);
        titleText.setText(chapTitle);
        
        // Only the two TTS actions are handled, and only broadcasts sent through
        // LocalBroadcastManager reach this receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.update.tts");
        filter.addAction("action.clear.tts");
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(updateReceiver, filter);
    }

    @Override
    public final void onViewDestroyed() {
        // Detaching the view and clearing the disposables cancels pending loads and highlight
        // jobs. The presenter object stays for reuse, and the next attachView gives it a fresh
        // CompositeDisposable.
        ChapterPresenter presenter = this.presenter;
        presenter.view = null;
        presenter.disposables.clear();
        readView.removeObserver(this);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver);
    }

    /**
     * Two columns are used only when the two.column preference is on, the device is in landscape
     * and the scroll setting is neither 1 nor 2. Width loses 30dp; in two-column mode the rest is
     * halved and another 15dp is dropped. At density 3 on a 1920px view that gives (1920 − 90) / 2
     * − 45 = 870px per page, versus 1830px for one column. Height always loses 40dp.
     */
    public final void updateColumnLayout() {
        SharedPreferences prefs = BookConfigPrefs.getInstance().prefs;
        boolean isTwoColumn = false;
        if (prefs.getBoolean("two.column", false) &&
                requireContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            NovelConfigPrefs novelPrefs = this.prefs;
            if (novelPrefs.getScroll() != 2 && novelPrefs.getScroll() != 1) {
                isTwoColumn = true;
            }
        }
        
        int pageWidth = isTwoColumn 
                ? (readView.getWidth() - ScreenUtils.dpToPxRounded(30.0F)) / 2 - ScreenUtils.dpToPxRounded(15.0F)
                : readView.getWidth() - ScreenUtils.dpToPxRounded(30.0F);
        
        int pageHeight = readView.getHeight() - ScreenUtils.dpToPxRounded(40.0F);
        
        // Each call reloads and repaginates from scratch; the presenter remembers the size and
        // column mode.
        presenter.loadPages(pageWidth, pageHeight, isTwoColumn);
    }

    @Override
    public final boolean isBackAllowed() {
        // Back navigation is refused while the controls panel is visible; otherwise the subclass's
        // hasPreviousPage decides.
        if (controlsView.getVisibility() == View.VISIBLE) {
            return false;
        }
        return hasPreviousPage();
    }

    public abstract boolean hasPreviousPage();

    @Override
    public final void showContent() {
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showMessage(String message) {
        // Forwards the string to readView.jumpToChapter instead of displaying it.
        readView.jumpToChapter(message);
    }

    @Override
    public final void showError(String message) {
        messageText.setText(message);
        controlsView.setVisibility(View.VISIBLE);
        messageText.setText(message);
        // Unlike showNoNetwork, this keeps the link button available so the chapter link can still
        // be tried.
        linkButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void openLink(String link) {
        readView.openLink(link);
    }

    @Override
    public final void hideLoading() {
        if (cupView.getVisibility() == View.VISIBLE) {
            cupView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void hideContent() {
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public final void showEmptyState() {
        controlsView.setVisibility(View.VISIBLE);
        messageText.setText(R.string.empty_chapter_content);
        linkButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showNoNetwork() {
        controlsView.setVisibility(View.VISIBLE);
        messageText.setText(R.string.error_no_network);
        linkButton.setVisibility(View.GONE);
    }

    @Override
    public final void hideControls() {
        controlsView.setVisibility(View.GONE);
    }

    @Override
    public final void showLoading() {
        cupView.setVisibility(View.VISIBLE);
    }

    /**
     * For this chapter, seeks to the given progress. For another chapter, this one is parked at
     * its end (1.0) when the target is later and the scroll setting is not 2, otherwise at its
     * start (0.0). For example, chapIndex 3 with a request for chapter 5 in scroll mode 0 seeks to
     * 1.0, which seekToProgress clamps to the last page.
     */
    @Override
    public final void onScrollToPageOffset(int pageIndex, float progress) {
        presenter.seekToProgress(chapIndex == pageIndex ? progress : 
                (chapIndex < pageIndex && prefs.getScroll() != 2 ? 1.0f : 0.0f));
    }

    @Override
    public final void onScrollToPageTarget(int pageIndex, String targetId) {
        if (chapIndex == pageIndex) {
            ChapterPresenter presenter = this.presenter;
            // The target id is stored first so that, if pages are not ready yet (pageCount 0),
            // ChapterResultConsumer replays this call after pagination. It is cleared after a
            // match so it is not applied twice.
            presenter.targetCharId = targetId;
            if (presenter.pageCount > 0) {
                // Jump to the first text page that contains the target character
                for (int i = 0; i < presenter.pages.size(); i++) {
                    // Pages are scanned in order and the first TextPage holding a character with
                    // the target id wins. If nothing matches, targetCharId stays set.
                    Object page = presenter.pages.get(i);
                    if (page instanceof TextPage) {
                        Iterator iterator = ((TextPage) page).lines.iterator();
                        while (iterator.hasNext()) {
                            Char c = (Char) iterator.next();
                            if (c.getId() != null && c.getId().equals(targetId)) {
                                presenter.pageIndex = i;
                                presenter.view.scrollToPage(i);
                                presenter.updateProgress(presenter.pageIndex, presenter.pageCount);
                                presenter.targetCharId = null;
                                return;
                            }
                        }
                    }
                }
            }
        } else {
            // Applies the same parking rule as onScrollToPageOffset when the target is another
            // chapter.
            presenter.seekToProgress(chapIndex < pageIndex && prefs.getScroll() != 2 ? 1.0f : 0.0f);
        }
    }

    /**
     * With controls hidden, the subclass's result is returned. With controls showing, a tap on
     * settings repaginates and a tap on the link button opens the chapter id; both return -1, and
     * any other tap returns 0.
     */
    @Override
    public final int handleTouchEvent(View view, MotionEvent event) {
        if (controlsView.getVisibility() != View.VISIBLE) {
            return handleTouch(view, event);
        }
        
        if (ViewUtils.isTouchInside(event, view, settingsButton)) {
            updateColumnLayout();
            return -1;
        } else if (ViewUtils.isTouchInside(event, view, linkButton)) {
            ChapterPresenter presenter = this.presenter;
            String link = presenter.chapterId;
            // chapterId serves as the link; ids not starting with "http" are ignored.
            if (link != null && link.startsWith("http")) {
                presenter.view.openLink(presenter.chapterId);
            }
            return -1;
        }
        
        return 0;
    }

    public abstract int handleTouch(View view, MotionEvent event);

    @Override
    public final boolean hasNext() {
        // Mirrors isBackAllowed: forward paging is refused while controls are visible.
        if (controlsView.getVisibility() == View.VISIBLE) {
            return false;
        }
        return hasNextPage();
    }

    public abstract boolean hasNextPage();

    @Override
    public void onTextColorChanged(int textColor) {
        // Applies the single text colour to the cup, both buttons (text and flat colour), the
        // message and the title.
        cupView.setCupColor(textColor);
        cupView.setVaporColor(textColor);
        cupView.setCoasterColor(textColor);
        settingsButton.setTextColor(textColor);
        linkButton.setTextColor(textColor);
        linkButton.setFlatColor(textColor);
        settingsButton.setFlatColor(textColor);
        messageText.setTextColor(textColor);
        titleText.setTextColor(textColor);
    }

    @Override
    public void onMarginChanged(int horizontalMargin) {
        // Margin, font size, line spacing, config refresh and trash changes all affect how text
        // fits, so each handler repaginates through updateColumnLayout.
        updateColumnLayout();
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        updateColumnLayout();
    }

    @Override
    public void onLineSpacingChanged(int lineSpacing) {
        updateColumnLayout();
    }

    @Override
    public void onConfigRefresh() {
        updateColumnLayout();
    }

    @Override
    public final void onTrashChanged() {
        updateColumnLayout();
    }

    public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            if (action == null) {
                return;
            }

            Action emptyAction = Functions.EMPTY_ACTION;
            ChapterFragment fragment = ChapterFragment.this;
            
            switch (action) {
                case "action.update.tts": {
                    // Missing extras default to 0, so a broadcast without a chapter index is
                    // treated as chapter 0.
                    int chapIndex = intent.getIntExtra("book.chap.chapIndex", 0);
                    int start = intent.getIntExtra("book.position.start", 0);
                    int end = intent.getIntExtra("book.position.end", 0);
                    ChapterPresenter presenter = fragment.presenter;
                    if (chapIndex == presenter.chapIndex) {
                        CompositeDisposable disposables = presenter.disposables;
                        // start and end give the offset range [start, end) to highlight. Each
                        // changed page yields a (page index, newly lit) pair, and mode 2 turns it
                        // into setHighlightedPage plus, for new highlights, scrollToHighlight.
                        ChapterHighlighter highlighter = new ChapterHighlighter(start, end, presenter);
                        Observable observable = new ObservableCreate<>(highlighter).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                        ChapterResultConsumer onHighlight = new ChapterResultConsumer(presenter, 2);
                        ReaderCallbacks onError = new ReaderCallbacks(25);
                        LambdaObserver observer = new LambdaObserver<>(onHighlight, onError, emptyAction, Functions.emptyConsumer());
                        observable.subscribe(observer);
                        // Tracking the observer in the presenter's disposables ties the job to the
                        // view's lifetime, since onViewDestroyed clears them.
                        disposables.add(observer);
                    }
                    break;
                }
                    
                case "action.clear.tts": {
                    ChapterPresenter presenter = fragment.presenter;
                    int index = intent.getIntExtra("book.chap.chapIndex", 0);
                    if (index == presenter.chapIndex) {
                        CompositeDisposable disposables = presenter.disposables;
                        ChapterContentLoader contentLoader = new ChapterContentLoader(presenter);
                        Observable observable = new ObservableCreate<>(contentLoader).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                        // Mode 3 treats each emitted value as a page index for setHighlightedPage.
                        ChapterResultConsumer onCleared = new ChapterResultConsumer(presenter, 3);
                        ReaderCallbacks onError = new ReaderCallbacks(26);
                        LambdaObserver observer = new LambdaObserver<>(onCleared, onError, emptyAction, Functions.emptyConsumer());
                        observable.subscribe(observer);
                        disposables.add(observer);
                    }
                    break;
                }
            }
        }
    };
}
