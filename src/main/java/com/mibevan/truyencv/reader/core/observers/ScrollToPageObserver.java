/*
 * Callback interface asking to scroll to a page, either by a link string or by a float offset
 * percentage.
 */
package com.mibevan.truyencv.reader.core.observers;

public interface ScrollToPageObserver{
    void onScrollToPageTarget(int targetPageIndex, String link);
    void onScrollToPageOffset(int targetPageIndex, float offsetPercent);
}
