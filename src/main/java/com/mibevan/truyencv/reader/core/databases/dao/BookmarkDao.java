/*
 * Declares storage calls for BookmarkEntity rows: getBookmarks streams one book's list, and the
 * other three run synchronously, deleting by generated id or by whole book.
 */
package com.mibevan.truyencv.reader.core.databases.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

@Dao
public interface BookmarkDao {
    void insert(BookmarkEntity bookmark);

    Observable<List<BookmarkEntity>> getBookmarks(String bookId);

    void delete(long id);

    void deleteBookmarks(String bookId);
}
