/*
 * Callback that reports a new scroll type together with a direction flag.
 */
package com.mibevan.truyencv.reader.comic.observers;

public interface ScrollTypeObserver {

    void onScrollTypeChanged(int type, boolean direction);
}
