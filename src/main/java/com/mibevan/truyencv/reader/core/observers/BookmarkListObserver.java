/*
 * Callback interface receiving a raw List each time the bookmark list changes.
 */
package com.mibevan.truyencv.reader.core.observers;

import java.util.List;

public interface BookmarkListObserver {
    void onBookmarkListChanged(List bookmarks);
}
