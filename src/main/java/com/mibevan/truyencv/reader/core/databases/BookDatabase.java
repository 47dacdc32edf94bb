/*
 * Declares the Room database over seven entity tables at schema version 1 and one abstract
 * accessor per DAO. BookDatabase_Impl in this package extends it, creating and checking the tables
 * and returning one shared instance of each DAO.
 */
package com.mibevan.truyencv.reader.core.databases;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.mibevan.truyencv.reader.core.databases.dao.BookDao;
import com.mibevan.truyencv.reader.core.databases.dao.BookmarkDao;
import com.mibevan.truyencv.reader.core.databases.dao.CacheDao;
import com.mibevan.truyencv.reader.core.databases.dao.DownloadDao;
import com.mibevan.truyencv.reader.core.databases.dao.NameDao;
import com.mibevan.truyencv.reader.core.databases.dao.NoteDao;
import com.mibevan.truyencv.reader.core.databases.dao.TrashDao;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity;
import com.mibevan.truyencv.reader.core.databases.entities.CacheEntity;
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity;
import com.mibevan.truyencv.reader.core.databases.entities.NameEntity;
import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity;
import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity;

/**
 * The entity list must match the CREATE TABLE statements and the expected TableInfo built in
 * BookDatabase_Impl. A mismatch makes onValidateSchema fail when an existing file is opened.
 */
@Database(entities = {BookEntity.class, BookmarkEntity.class, NoteEntity.class, CacheEntity.class, DownloadEntity.class, TrashEntity.class, NameEntity.class}, version = 1)
public abstract class BookDatabase extends RoomDatabase {

    // Every accessor below is implemented in BookDatabase_Impl by lazy creation. Repeated calls on
    // one database return the same DAO object.
    public abstract BookDao getBookDao();

    public abstract BookmarkDao getBookmarkDao();

    public abstract NoteDao getNoteDao();

    public abstract CacheDao getCacheDao();

    public abstract DownloadDao getDownloadDao();

    public abstract TrashDao getTrashDao();

    public abstract NameDao getNameDao();

}
