package com.mibevan.truyencv.reader.comic;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

/**
 * Operations the comic reader needs from a display view, including access to the ComicEngine that
 * feeds it.
 */
public interface ComicView {
    void setZoom(float zoom);

    void resetZoom();

    void setViewport(int width, int height);

    void setPadding(int topPadding, int bottomPadding, int insetLeft);

    boolean isScrolling();

    int getCurrentPage();

    void setCurrentPage(int position);

    View getContentView();

    void scrollToPage(int newPage);

    int getWidth();

    void showChapter(String id);

    void onDoubleTap(MotionEvent e);

    void handleTouch(MotionEvent e);

    void showControls();

    void hideControls();

    void hideToolbar();

    void openMorePopup(View view);

    /**
     * currentPos is a scroll offset, while setCurrentPage and scrollToPage take page positions.
     */
    void setScrollOffset(int currentPos);

    Bitmap getCurrentBitmap();

    int getHeight();

    void releaseResources();

    boolean hasNext();

    void saveReadingState();

    void goNext();

    void bindBook(Object book);

    void bindChapters(Object chapters);

    void restoreState();

    void setFullscreen(boolean fullscreen);

    void setKeepScreenOn(boolean screenOn);

    void setBrightness(int brightness);

    void setVolumeKeys(boolean enabled);

    void setNightMode(boolean night);

    String getCurrentChapterId();

    void reloadPage();

    void setLoading(boolean loading);

    void hideProgress();

    ComicEngine getEngine();

}
