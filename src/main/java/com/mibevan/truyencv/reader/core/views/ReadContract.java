/*
 * Declares the contract between the reading screen and its presenter. View lists what the
 * presenter may ask the screen to show, open or change, and Presenter declares no methods.
 */
package com.mibevan.truyencv.reader.core.views;

import android.graphics.drawable.Drawable;

import com.mibevan.truyencv.reader.core.models.ChapReference;

import java.util.List;

public interface ReadContract {
    interface View {
        void showRemindReadDialog();

        void showDownloadLimitDialog();

        void showMessage(String message);

        void showShareDialog(String name, String author, String cover, String chapName, String content);

        void showDownloadBookDialog(String message);

        void registerSystemReceiver();

        void unregisterSystemReceiver();

        void showDownloadStarted();

        void showSuccessMessage();

        void openExternalLink();

        void showLoadError();

        /** The book could not be opened: says so and leaves the reader. */
        void showErrorAndFinish();

        void showAddNoteDialog(String chapName, String content);

        void setScreenBrightness(float brightness);

        /**
         * Called by the presenter's refreshView with the scroll type preference, the chapter to
         * start on (possibly -1 for an empty list) and the full chapter list.
         */
        void setupChapters(int mode, int startChap, List<ChapReference> chapters);

        void moveToChapter(int index);

        void setReaderBackground(Drawable background, int color);

        /**
         * The presenter calls this after a book loads, once book observers have the updated entity
         * and the stored chapter and progress are applied.
         */
        void restorePosition();
    }

    interface Presenter {
    }
}
