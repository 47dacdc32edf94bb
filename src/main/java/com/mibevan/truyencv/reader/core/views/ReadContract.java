package com.mibevan.truyencv.reader.core.views;

import android.graphics.drawable.Drawable;

import com.mibevan.truyencv.reader.core.models.ChapReference;

import java.util.List;

/**
 * Contract between the read screen and its presenter. Presenter declares no methods; ReadPresenter
 * implements it.
 */
public interface ReadContract {
    interface View {
        void showLoading();

        void hideLoading();

        void showMessage2(String message);

        void showBookInfo(String title, String author, String chapter, String progress, String time);

        void showTitle2(String title);

        void showMenu2();

        void hideMenu2();

        void showChapterList2();

        void showSettings2();

        void showSearch();

        void showBookmarks2();

        void showNameDialog(String findWhat, String replaceTo);

        void setProgress(float progress);

        /**
         * ReadPresenter passes the scroll setting from prefs.getScroll() as mode.
         */
        void setupChapters(int mode, int startChap, List<ChapReference> chapters);

        void setScrollType(int type);

        void setBackground(Drawable drawable, int mask);

        void refreshView();

        void restorePosition();
    }

    interface Presenter {
    }
}
