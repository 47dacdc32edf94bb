/*
 * A single Rx consumer whose mode picks how a chapter result is applied to the presenter and its
 * view. Mode 0 installs a fresh page list, 1 and every unlisted mode report a failure, 2 applies a
 * highlight pair and 3 sets the highlighted page. ChapterPresenter creates instances with modes 0,
 * 1 and 4; the fragment's broadcast receiver uses 2 and 3.
 */
package com.mibevan.truyencv.reader.core.views.chap;

import android.util.Pair;

import com.mibevan.truyencv.reader.core.observers.ScrollToPageObserver;
import com.mibevan.truyencv.reader.core.utils.NetworkUtils;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public final class ChapterResultConsumer implements Consumer<Object> {
    public final int mode;
    public final ChapterPresenter presenter;

    public ChapterResultConsumer(ChapterPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object result) {
        final int mode = this.mode;
        final ChapterPresenter presenter = this.presenter;
        switch (mode) {
            case 0:
                presenter.pages = (List) result;
                presenter.pageCount = presenter.pages.size();
                
                // Restores the position from the stored fraction: progress 0.5 with 12 pages opens
                // page 6. The clamps keep the index in range, though an empty list ends at -1.
                float absolutePageIndex = presenter.progress * presenter.pageCount;
                int adjustedPageIndex = (int) absolutePageIndex;
                
                if (adjustedPageIndex < 0) {
                    adjustedPageIndex = 0;
                }
                
                if (adjustedPageIndex >= presenter.pageCount) {
                    adjustedPageIndex = presenter.pageCount - 1;
                }
                
                presenter.progress = presenter.pageCount > 0 ? (float) presenter.pageIndex / presenter.pageCount : 0f;
                presenter.view.showContent();
                presenter.view.showPages(adjustedPageIndex, presenter.pages);
                presenter.updateProgress(adjustedPageIndex, presenter.pageCount);
                // A link target that came while these pages were being made is still pending.
                if (presenter.targetCharId != null) {
                    ((ScrollToPageObserver) presenter.view).onScrollToPageTarget(presenter.chapIndex, presenter.targetCharId);
                }
                presenter.view.hideLoading();
                presenter.view.hideControls();
                break;
            case 1:
                Throwable throwable = (Throwable) result;
                Timber.e(throwable);
                presenter.view.hideLoading();
                presenter.view.hideContent();
                
                // Lost connectivity takes precedence over the exception type. A
                // NullPointerException is shown as an empty chapter, any other failure as its
                // message.
                if (!NetworkUtils.isConnected()) {
                    presenter.view.showNoNetwork();
                } else if (!(throwable instanceof NullPointerException)) {
                    presenter.view.showError(throwable.getMessage());
                } else {
                    presenter.view.showEmptyState();
                }
                break;
            case 2:
                Pair<Integer, Boolean> highlightResult = (Pair<Integer, Boolean>) result;
                
                presenter.view.setHighlightedPage((Integer) highlightResult.first);
                
                // Only pages that gained highlighted characters scroll; pages that only lost
                // highlights are just refreshed.
                if ((Boolean) highlightResult.second) {
                    presenter.view.scrollToHighlight((Integer) highlightResult.first);
                }
                break;
            case 3:
                presenter.view.setHighlightedPage((Integer) result);
                break;
            default:
                // Same mapping as mode 1, reached through loadChapter's mode 4.
                Throwable downloadError = (Throwable) result;
                Timber.e(downloadError);
                presenter.view.hideLoading();
                presenter.view.hideContent();
                
                if (!NetworkUtils.isConnected()) {
                    presenter.view.showNoNetwork();
                } else if (!(downloadError instanceof NullPointerException)) {
                    presenter.view.showError(downloadError.getMessage());
                } else {
                    presenter.view.showEmptyState();
                }
                break;
        }
    }

}
