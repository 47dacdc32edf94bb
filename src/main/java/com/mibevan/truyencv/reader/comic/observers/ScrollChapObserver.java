/*
 * Callback that reports the scrolled chapter's index, maxIndex, URL and name.
 */
package com.mibevan.truyencv.reader.comic.observers;

public interface ScrollChapObserver {

    void onScrollChapChanged(int index,
                             int maxIndex,
                             String chapUrl,
                             String chapName);
}
