/*
 * Callback interface reporting the page index, chapter index, title and id when scrolling reaches
 * a chapter.
 */
package com.mibevan.truyencv.reader.core.observers;

public interface ScrollChapObserver{
    void onScrollChapter(int pageIndex, int chapterIndex, String chapterTitle, String chapterId);
}
