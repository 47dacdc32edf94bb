package com.mibevan.truyencv.reader.core.databases.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;

import io.reactivex.rxjava3.internal.operators.completable.CompletableFromCallable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapMaybe;

/**
 * Book rows are addressed by localBookId, the BookEntity primary key, so every lookup, delete and
 * update here takes that string.
 */
@Dao
public interface BookDao {

    CompletableFromCallable insertBook(BookEntity book);

    CompletableFromCallable deleteBook(String localBookId);

    ObservableFlatMapMaybe getAllBooks();

    CompletableFromCallable updateBookProgress(String localBookId, int lastReadIndex, String lastChapter, float percent, float lastReadPosition);

    BookEntity getBook(String localBookId);

    void deleteBookById(String localBookId);

    void updateBook(BookEntity book);

    void updateLastRead(int lastIndex, long lastUpdate, String localBookId);

    /**
     * Writes several reading fields in one call, including totalReadingTime, which
     * updateBookProgress does not take.
     */
    CompletableFromCallable updateReadingState(String localBookId, int lastIndex, float lastPosition, float percent,
                                               String lastChapter, long lastUpdate, long totalReadingTime);
}
