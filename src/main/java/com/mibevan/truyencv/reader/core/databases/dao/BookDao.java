/*
 * Declares the Room data-access contract for BookEntity rows, each addressed by its String local
 * book id. Methods returning Completable or Observable do their work when subscribed, while the
 * plain ones run on the caller's thread as soon as they are called.
 */
package com.mibevan.truyencv.reader.core.databases.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import java.util.List;

@Dao
public interface BookDao {

    Completable save(BookEntity book);

    Completable deleteBook(String localBookId);

    Observable<List<BookEntity>> getAllBooks();

    Completable updateProgress(String localBookId, int lastReadIndex, String lastChapter, float lastReadPosition, float percent);

    BookEntity getBook(String localBookId);

    /**
     * Takes the same key as deleteBook, but deletes immediately instead of returning a
     * Completable.
     */
    void deleteBookById(String localBookId);

    void update(BookEntity book);

    void updateChapterCount(int chapterCount, long lastUpdate, String localBookId);

    /**
     * Writes several reading fields in one call, including totalReadingTime, which
     * updateProgress does not take.
     */
    Completable updateReadingState(String localBookId, int lastIndex, float lastPosition, float percent,
                                               String lastChapter, long lastUpdate, long totalReadingTime);
}
