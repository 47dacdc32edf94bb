/*
 * Base fragment for one chapter of a comic: it inflates a shared layout with a coffee view, title,
 * end panel and a container that receives the subclass's page layout, then hands page handling to
 * subclasses through initPager, hasNextPage, hasPreviousPage and onTouchPages. initViews reads the
 * chapter arguments, creates the ChapterPresenter once and attaches it; the presenter drives
 * loading and progress and calls back through ChapterContract.View. Page changes flow from the
 * subclass into onPageChanged, which updates presenter progress, comic view padding and image
 * preloading. While the end panel is visible it takes over navigation and touch handling.
 */
package com.mibevan.truyencv.reader.comic.views.chap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.comic.observers.ScrollToPageObserver;
import com.mibevan.truyencv.reader.comic.observers.ThemeObserver;
import com.mibevan.truyencv.reader.comic.views.ComicFragment;
import com.mibevan.truyencv.reader.core.customviews.CoffeeView;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.utils.ViewUtils;

public abstract class ChapterFragment extends ComicFragment implements ChapterContract.View, ChapterView, ThemeObserver, ScrollToPageObserver {

    /**
     * Index of this chapter, compared in onScrollToPage against the scrolled position to tell
     * whether this chapter lies before, at or after it.
     */
    public int chapIndex;

    public CoffeeView coffeeView;
    public TextView titleText;
    public View endPanel;
    public TextButton retryButton;
    public TextButton linkButton;
    public TextView messageText;

    public FrameLayout pageContainer;

    /**
     * Kept across initViews calls: created only when null, then reattached each time.
     */
    public ChapterPresenter presenter;

    @Override
    public final void initViews(View view) {
        // Params
        chapIndex = requireArguments().getInt("book.chap.chapIndex");
        int chapsCount = requireArguments().getInt("book.chap.total");
        String chapUrl = requireArguments().getString("book.chap.id");
        String chapTitle = requireArguments().getString("book.chap.title");

        // Presenter
        if (presenter == null) {
            // Built with the engine and the comic view's current chapter id as the book id; reused
            // if initViews runs again.
            presenter = new ChapterPresenter(comicView.getEngine(), comicView.getCurrentChapterId());
        }
        // attach must come first, because it sets the view and a new disposable set that
        // setChapterInfo (through showTitle) and loadChapter rely on.
        presenter.attach(this);
        presenter.setChapterInfo(chapIndex, chapsCount, chapUrl, chapTitle);
        presenter.loadChapter();

        comicView.addObserver(this);
        titleText.setText(chapTitle);
    }

    public abstract void initPager(View pageView);

    public abstract boolean hasNextPage();

    public abstract boolean hasPreviousPage();

    /**
     * Subclass touch handling used once the end panel is hidden; onTouch returns its value
     * unchanged.
     */
    public abstract int onTouchPages(View rootView, MotionEvent ev);

    @Override
    public final void onStartView() {
        comicView.removeObserver(this);
    }

    /**
     * Called by subclasses when the visible page changes: records progress in the presenter,
     * passes chapter, page and count to the comic view, and preloads images around pos.
     */
    public final void onPageChanged(int pos, int total) {
        presenter.updateProgress(pos, total);
        comicView.setPadding(chapIndex, pos, total);
        presenter.preloadImages(pos);
    }

    @Override
    public final boolean canGoPrevious() {
        // While the end panel is showing, no page navigation is reported as possible, so paging
        // stops at the panel.
        if (endPanel.getVisibility() == View.VISIBLE) {
            return false;
        }
        return hasPreviousPage();
    }

    @Override
    public final boolean hasNext() {
        if (endPanel.getVisibility() == View.VISIBLE) {
            return false;
        }
        return hasNextPage();
    }

    @Override
    public final void showError(String chapUrl) {
        comicView.restoreState();
    }

    @Override
    public void showProgress(float chapProgress, int page, int totalPages) {
        // noop
    }

    @Override
    public void showTitle(String title, int current, int total) {
        // noop
    }

    @Override
    public final void showCoffee() {
        coffeeView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideCoffee() {
        if (coffeeView.getVisibility() == View.VISIBLE) {
            coffeeView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showPages() {
        pageContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hidePages() {
        pageContainer.setVisibility(View.GONE);
    }

    @Override
    public final void showEndPanel() {
        // The link variant: the message points to the link and the link button is shown;
        // showEndMessage below uses the same panel with the button hidden.
        endPanel.setVisibility(View.VISIBLE);
        messageText.setText(R.string.reader_chap_link);
        linkButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showEndMessage() {
        endPanel.setVisibility(View.VISIBLE);
        messageText.setText(R.string.reader_chap_end);
        linkButton.setVisibility(View.GONE);
    }

    @Override
    public final void hideEndPanel() {
        endPanel.setVisibility(View.GONE);
    }

    @Override
    public void onThemeChanged(int back, int text) {
        // Only the text color is applied; the background color is not used at this level.
        coffeeView.setCoasterColor(text);
        coffeeView.setCupColor(text);
        coffeeView.setVaporColor(text);

        retryButton.setFlatColor(text);
        retryButton.setTextColor(text);
        linkButton.setFlatColor(text);
        linkButton.setTextColor(text);
        titleText.setTextColor(text);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared chapter layout, then places the subclass's layout from
        // getLayoutResId inside chapContainer at full size, so one base class serves every page
        // style.
        View view = inflater.inflate(R.layout.fragment_base_chapter, container, false);

        // coffee cup and panels
        coffeeView = view.findViewById(R.id.coffeeView);
        endPanel = view.findViewById(R.id.endPanel);
        retryButton = view.findViewById(R.id.retryButton);
        linkButton = view.findViewById(R.id.linkButton);
        messageText = view.findViewById(R.id.messageText);
        titleText = view.findViewById(R.id.titleText);

        pageContainer = view.findViewById(R.id.chapContainer);
        // Cleared first so the container holds only the one page layout.
        pageContainer.removeAllViews();
        View page = LayoutInflater.from(requireContext()).inflate(getLayoutResId(), null);
        pageContainer.addView(page, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // initPager gets the whole root view; the subclass finds its pager views there because its
        // layout was added to the container above.
        initPager(view);
    }

    @Override
    public final int onTouch(View rootView, MotionEvent ev) {
        // Touch codes: -1 when a panel button handled the touch, 0 when the touch hit the end
        // panel elsewhere, otherwise whatever onTouchPages returns.
        if (endPanel.getVisibility() == View.VISIBLE) {
            if (ViewUtils.isTouchInsideView(ev, rootView, retryButton)) {
                // Retry reloads the whole chapter, which hides the end panel again.
                presenter.loadChapter();
                return -1;
            } else if (ViewUtils.isTouchInsideView(ev, rootView, linkButton)) {
                String chapUrl = presenter.chapterUrl;
                // Only urls starting with http are passed on, but the touch is consumed either
                // way.
                if (chapUrl != null && chapUrl.startsWith("http")) {
                    presenter.view.showError(presenter.chapterUrl);
                }
                return -1;
            } else {
                return 0;
            }
        }
        return onTouchPages(rootView, ev);
    }

    @Override
    public final void onScrollToPage(int position, float positionOffset) {
        // Example with chapIndex 3: position 3 uses the fractional offset, position 5 marks this
        // chapter fully read (1.0), position 1 marks it unread (0.0).
        if (chapIndex == position) {
            presenter.setProgress(positionOffset);
        } else if (chapIndex < position) {
            presenter.setProgress(1.0f);
        } else {
            presenter.setProgress(0.0f);
        }
    }

    @Override
    public void scrollToPage(int position) {
        // noop
    }
}
