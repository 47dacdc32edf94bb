/*
 * Access to book data: OnlineDatabase_Impl.getBookDao returns the OnlineBookDao_Impl that reads
 * and inserts OnlineBookEntity values.
 */
package com.mibevan.truyencv.reader.novel.database.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.novel.database.entities.OnlineBookEntity;

@Dao
public interface OnlineBookDao {

    OnlineBookEntity getBook();

    void insertBook(OnlineBookEntity book);
}
