/*
 * Page-turning and touch hooks for one chapter. ChapterFragment implements isBackAllowed, hasNext
 * and handleTouchEvent and leaves the rest to its subclasses.
 */
package com.mibevan.truyencv.reader.core.views.chap;

import android.view.MotionEvent;
import android.view.View;

public interface ChapterView {
    int getCurrentCharIndex();

    boolean turnToPreviousPage(boolean animate);

    boolean hasNext();

    void setChapterProgress(int pageIndex);

    boolean turnToNextPage(boolean animate);

    boolean isBackAllowed();

    int handleTouchEvent(View view, MotionEvent event);

    void onChapterReady();
}
