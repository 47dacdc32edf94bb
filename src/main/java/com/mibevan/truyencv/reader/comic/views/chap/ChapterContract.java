/*
 * Declares the chapter screen contract: Presenter has no members, and View lists the callbacks a
 * presenter uses to report title, progress and pages and to switch between the coffee, page and
 * end panels.
 */
package com.mibevan.truyencv.reader.comic.views.chap;

import java.util.List;

public interface ChapterContract {

    interface Presenter {

    }

    interface View {

        void showProgress(float chapProgress, int page, int totalPages);

        void showTitle(String title, int current, int total);

        void setPages(int position, List items);

        void scrollToPage(int position);

        void showCoffee();

        void hideCoffee();

        void showPages();

        void hidePages();

        void showError(String chapUrl);

        void showEndPanel();

        void hideEndPanel();

        void showEndMessage();
    }
}
