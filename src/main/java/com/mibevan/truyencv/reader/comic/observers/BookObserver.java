/*
 * Callback for code that must react when the current BookEntity changes.
 */
package com.mibevan.truyencv.reader.comic.observers;

import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;

public interface BookObserver {
    void onBookChanged(BookEntity book);
}
