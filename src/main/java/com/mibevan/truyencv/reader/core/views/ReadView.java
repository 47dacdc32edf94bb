/*
 * Declares what a reading screen offers its callers: page and chapter navigation, text and theme
 * settings, auto-scroll and text-to-speech controls, panels and drawers, selection actions,
 * bookmark and note edits, and queries for size, position, engine and book id. Nothing here holds
 * state or code, so all behaviour belongs to the implementations.
 */
package com.mibevan.truyencv.reader.core.views;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity;
import com.mibevan.truyencv.reader.core.engine.Engine;

/**
 * Contract for the reading screen. It only declares operations; any state the screen keeps, such
 * as auto-scrolling or reading aloud, is read back through the boolean getters.
 */
public interface ReadView {

    void showBrightness();

    void scrollChapter(int value);

    /**
     * Takes any Object, so the interface puts no type limit on what gets registered;
     * removeObserver takes the same form.
     */
    void addObserver(Object observer);

    void removeObserver(Object observer);

    /**
     * The boolean is passed on to the implementation, and previousPage takes the same flag;
     * hasNext and hasPrevious are the matching queries.
     */
    void nextPage(boolean animated);

    void changeTextSize(int delta);

    void loadChapters();

    void openChapter(int page);

    void setAutoScrollSpeed(int speed);

    void showTtsConfig();

    void startAutoScroll();

    void stopAutoScroll();

    void toggleIndent();

    void hideControls();

    void ttsFastForward();

    void ttsFastRewind();

    void ttsSkipToNext();

    void ttsSkipToPrevious();

    void showTtsTimerDialog();

    void updateStyle(String value);

    void startTts();

    void updateTheme(String value);

    void showSearchPanel();

    void changeLineHeight(int delta);

    void showMessage(String message);

    void deleteBookmark(long id);

    void openSearchDrawer();

    void closeSearchDrawer();

    void openChapterDrawer();

    void showTimerPanel();

    void setPageAnimation(boolean enabled);

    boolean hasPrevious();

    void showSearchResult(String text);

    void deleteNote(long id);

    void previousPage(boolean animated);

    void showSettingPanel();

    void onSingleTap(MotionEvent event);

    void setAutoBrightness(boolean enabled);

    void jumpToChapter(String link);

    void stopTts();

    void showMorePanel();

    int getCurrentPosition();

    void switchToSettingPanel();

    Bitmap getCurrentBitmap();

    int getHeight();

    int getWidth();

    void closeReader();

    boolean hasNext();

    void saveBrightness(float brightness);

    void showBrightnessPanel();

    void shareBook();

    void openLink(String link);

    String getBookId();

    void openOnlineFonts();

    void openBackgroundMusic();

    void editNote(NoteEntity note);

    void toggleTts();

    void pauseTts();

    /**
     * Takes a chapter index, a page and a total, in that order; goToChapter instead takes a page
     * and a float offset.
     */
    void setScrollPosition(int chapIndex, int page, int total);

    void openSettings();

    void onDoubleTap(MotionEvent event);

    void openMorePopup(View anchor);

    boolean isAutoReading();

    void openBookInfo();

    void goToChapter(int page, float offset);

    void onContentClick();

    /**
     * The only toggle here that returns a result; toggleIndent and toggleTts return nothing.
     */
    boolean toggleAutoScrollPause();

    void setScrollType(int type);

    Engine getEngine();

    void reloadCurrentChapter();

    void applyReadMode(int mode);

    void loadBookInfo();

    void copySelection();

    void shareSelection();

    void setTypeface(String key);

    /**
     * Takes two ints, a value and then a mode; setColorFilterEnabled switches the filter on or off
     * separately.
     */
    void setColorFilter(int value, int mode);

    void searchSelection();

    View getCurrentView();

    void addNoteFromSelection();

    void setColorFilterEnabled(boolean enabled);

    void showAddNameDialog();

    void showAddTrashDialog();

    boolean isAutoScrolling();

    void nextChapter();

    void previousChapter();

    void changeIndent(int delta);

    void restoreDefaults();
}
