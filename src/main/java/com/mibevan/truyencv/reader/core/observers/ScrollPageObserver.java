/*
 * Callback interface reporting a page index and an int offset within that page while scrolling.
 */
package com.mibevan.truyencv.reader.core.observers;

public interface ScrollPageObserver{
    void onScrollPage(int pageIndex, int pageOffset);
}
