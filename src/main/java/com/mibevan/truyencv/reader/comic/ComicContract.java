/*
 * Defines the callbacks a comic reader screen implements so that loading state, errors, reader
 * mode, progress, background colour and titles can be pushed to it; Presenter declares no methods.
 */
package com.mibevan.truyencv.reader.comic;

import java.util.List;

public interface ComicContract {

    interface View {
        void onLoadComplete();

        void showRetry();

        void hideLoading();

        void showError(String errorMsg);

        void showEmpty();

        void setReaderMode(int scrollType, int chapterIndex, List chapters, boolean reversed);

        void hideMenu();

        void hideProgressBar();

        void setProgress(float progress);

        void setBackgroundColor(int color);

        void showTitle(String title);

        void onBookLoaded();

        void setPageIndex(int index);
    }

    interface Presenter {
    }

}
