/*
 * Room schema for one book: the book row, its chapter list, the name-replacement rules and the
 * stored chapter text. Room generates the implementations of the abstract DAO getters, and
 * OnlineDataSource calls each one once after building the database.
 */
package com.mibevan.truyencv.reader.novel.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.mibevan.truyencv.reader.novel.database.dao.OnlineBookDao;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineChapterDao;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineNameDao;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineTextDao;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineBookEntity;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineChapterEntity;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineNameEntity;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineTextEntity;

@Database(
        entities = {OnlineBookEntity.class, OnlineChapterEntity.class, OnlineNameEntity.class, OnlineTextEntity.class},
        version = 5
)
public abstract class OnlineDatabase extends RoomDatabase {

    public abstract OnlineBookDao getBookDao();
    public abstract OnlineChapterDao getChapterDao();
    public abstract OnlineNameDao getNameDao();
    public abstract OnlineTextDao getTextDao();
}
