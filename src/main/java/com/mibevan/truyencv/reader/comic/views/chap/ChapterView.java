/*
 * Navigation and touch hooks a chapter screen offers: whether it can move, moving, and handling
 * touches.
 */
package com.mibevan.truyencv.reader.comic.views.chap;

import android.view.MotionEvent;
import android.view.View;

public interface ChapterView {
    boolean canGoPrevious();

    boolean hasNext();

    boolean goNext(boolean nextChap);

    boolean goPrevious(boolean prevChap);

    int onTouch(View rootView, MotionEvent ev);
}
