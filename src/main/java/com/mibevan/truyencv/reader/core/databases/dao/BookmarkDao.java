package com.mibevan.truyencv.reader.core.databases.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity;

import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapMaybe;

@Dao
public interface BookmarkDao {
    void insertBookmark(BookmarkEntity bookmark);

    ObservableFlatMapMaybe getBookmarks(String bookId);

    /**
     * Single bookmarks are removed by numeric id, and whole books by bookId string.
     */
    void deleteBookmark(long id);

    void deleteBookmarksByBook(String bookId);
}
