/*
 * Callback interface receiving a BookEntity when that book is updated.
 */
package com.mibevan.truyencv.reader.core.observers;

import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;

public interface BookObserver {
    void onBookUpdated(BookEntity book);
}
