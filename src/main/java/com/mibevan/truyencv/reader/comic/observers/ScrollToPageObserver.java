/*
 * Callback that asks for a scroll to a page index plus a height fraction.
 */
package com.mibevan.truyencv.reader.comic.observers;

public interface ScrollToPageObserver {

    void onScrollToPage(int pageIndex, float pageHeightFraction);
}
