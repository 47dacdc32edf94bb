/*
 * Lists what a comic reader screen exposes to the rest of the app: brightness, colour filter,
 * padding, orientation and theme settings, reading mode and direction, navigation between chapters
 * and pages, and its menus and controls. It also covers observer registration, saving and
 * restoring the reading state, touch handling, and access to the current bitmap and to its
 * ComicEngine.
 */
package com.mibevan.truyencv.reader.comic;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

public interface ComicView {
    void setBrightness(float brightness);

    void shareBook();

    void applyColorFilter(int color, int mode);

    void setPadding(int topPadding, int bottomPadding, int insetLeft);

    boolean isScrolling();

    int getCurrentPage();

    void setReadingMode(int scrollType);

    View getContentView();

    void setOrientation(int orientation);

    int getWidth();

    void showChapter(String id);

    void onDoubleTap(MotionEvent e);

    void handleTouch(MotionEvent e);

    void showControls();

    void hideControls();

    void showSetting();

    void openMorePopup(View view);

    void showChapterList();

    void showPageSetting();

    void toggleBookmark();

    void exitReader();

    /**
     * index is a chapter index, the pager position of that chapter.
     */
    void openChapter(int index);

    Bitmap getCurrentBitmap();

    int getHeight();

    void releaseResources();

    boolean hasNext();

    void saveReadingState();

    void goNext();

    void addObserver(Object observer);

    void removeObserver(Object observer);

    void restoreState();

    void setAutoBrightness(boolean enabled);

    void setDarkTheme(boolean dark);

    void setAutoScrollSpeed(int speed);

    void setVolumeKeys(boolean enabled);

    void setColorFilterEnabled(boolean enabled);

    String getCurrentChapterId();

    void reloadPage();

    void setReadingDirection(boolean rtl);

    void hideProgress();

    void onMenuShown();

    ComicEngine getEngine();

}
