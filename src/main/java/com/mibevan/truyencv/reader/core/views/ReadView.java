package com.mibevan.truyencv.reader.core.views;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity;
import com.mibevan.truyencv.reader.core.engine.Engine;

/**
 * Contract for the reading screen. It only declares operations; any state the screen keeps, such
 * as night mode, fullscreen or loading, is read back through the boolean getters.
 */
public interface ReadView {

    void resetBrightness();

    void setTextSize(int textSize);

    void showData(Object data);

    void showError(Object error);

    void setNightMode(boolean nightMode);

    void selectItem(int position);

    void refreshBookmarks();

    void goToChapter(int chapterIndex);

    void setThemeColor(int themeColor);

    void hideChapterDetails();

    void updateScreen();

    void updateChapterTitle();

    void toggleFullscreen();

    void hideNavigation();

    void showLoadingIndicator();

    void showSettings();

    void refreshPage();

    void hideMorePopup();

    void showFontDialog();

    void hideLockScreen();

    void setFontFamily(String fontFamily);

    void hideSettings();

    void showTitle(String title);

    void showRetry();

    void scrollToPage(int page);

    void showChapterName(String chapterName);

    void seekToPosition(long position);

    void showSearch();

    void showMenu();

    void dismissDialog();

    void showProgressDialog();

    void setAutoScroll(boolean autoScroll);

    boolean isFullscreen();

    void showMessage(String message);

    void setMinute(long time);

    void setVolumeKeysEnabled(boolean enabled);

    void showEmptyView();

    /**
     * The return type is void, so an implementation cannot tell the caller whether it consumed the
     * event.
     */
    void handleTouch(MotionEvent event);

    void setOrientationLocked(boolean orientationLocked);

    void showDialogMessage(String message);

    void hideLoading();

    void showEmptyMessage();

    int getCurrentPage();

    void showNavigation();

    Bitmap getCurrentBitmap();

    /**
     * This and getWidth have the same signatures as View's, so an implementing class that extends
     * View already satisfies both.
     */
    int getHeight();

    int getWidth();

    void closeReader();

    boolean hasNext();

    void setBrightness(float brightness);

    void showSetup();

    void scrollToTop();

    void showSnackbar(String message);

    String getBookTitle();

    void showProgress();

    void showRetryButton();

    void showNote(NoteEntity note);

    void hideMenu();

    void closeSearch();

    /**
     * Only int values cross this boundary. Callers and implementations must agree on what scale
     * means, because nothing here fixes its units.
     */
    void setScrollPosition(int x, int y, int scale);

    void showBookmarks();

    void onDoubleTap(MotionEvent event);

    void openMorePopup(View anchor);

    boolean isNightMode();

    void hideStatusBar();

    void setLineSpacing(int lineSpacing, float spacingMultiplier);

    void openSearch();

    boolean isLoading();

    void setPageIndex(int pageIndex);

    Engine getEngine();

    void hideBookmarks();

    void setProgress(int progress);

    void showChapterBar();

    void showChapterList();

    void hideToolbar();

    void setPos(int x, int y);

    void hideChapterList();

    View getMenuView();

    void hideError();

    void setKeepScreenOn(boolean keepScreenOn);

    void resetLayout();

    void hideDialog();

    boolean isDownloading();

    void showScrollbar();
}
