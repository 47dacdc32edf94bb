/*
 * Declares the callbacks a chapter presenter uses to drive its view: loading, content, controls,
 * error states, progress and page scrolling. It also declares an empty Presenter marker that
 * ChapterPresenter implements.
 */
package com.mibevan.truyencv.reader.core.views.chap;

import java.util.List;

public interface ChapterContract {

    interface View {
        void setHighlightedPage(Integer pageIndex);

        void showError(String message);

        void openLink(String url);

        void updateProgress(float progress, int pageIndex, int pageCount);

        void hideLoading();

        void showNoNetwork();

        void hideContent();

        void showLoading();

        void scrollToHighlight(int pageIndex);

        void hideControls();

        /**
         * The initial index comes from ChapterResultConsumer's clamped restore of the saved
         * progress fraction.
         */
        void showPages(int initialPageIndex, List pages);

        void showContent();

        void showMessage(String message);

        void showChapterTitle(String title, int currentIndex, int chapTotal);

        void showEmptyState();

        void scrollToPage(int pageIndex);
    }

    interface Presenter {
    }
}
