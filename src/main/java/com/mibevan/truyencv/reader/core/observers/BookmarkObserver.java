/*
 * Callback interface told whether a bookmark toggle added one (true) or not.
 */
package com.mibevan.truyencv.reader.core.observers;

public interface BookmarkObserver{
    void onBookmarkToggled(boolean isAdded);
}
