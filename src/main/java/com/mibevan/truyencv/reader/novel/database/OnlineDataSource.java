/*
 * Opens one Room database per book, stored in that book's folder under /books through
 * ExternalSQLiteOpenHelperFactory, and exposes its four DAOs. getInstance keeps one source per
 * book id in a static map and rebuilds it when the folder has disappeared. acquire and release
 * count users: the release that brings the count to zero closes the database and drops the map
 * entry, so each acquire needs exactly one release.
 */
package com.mibevan.truyencv.reader.novel.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.utils.FileUtils;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineBookDao;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineChapterDao;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineNameDao;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineTextDao;
import com.mibevan.truyencv.reader.novel.database.room.ExternalSQLiteOpenHelperFactory;

import java.io.File;
import java.util.HashMap;

public class OnlineDataSource {
    public final String bookPath;
    public final OnlineDatabase database;
    /**
     * Guarded by the class lock: getInstance is static synchronized, and acquire and release lock
     * on the class.
     */
    public static final HashMap<String, OnlineDataSource> instances = new HashMap();
    public final OnlineBookDao bookDao;
    public final OnlineChapterDao chapterDao;
    public final OnlineTextDao textDao;
    public final OnlineNameDao nameDao;
    /**
     * getInstance does not increment this; only acquire does. For example, two engines that each
     * reset give 2, the first close gives 1, and the second gives 0 and closes the database.
     */
    public int refCount = 0;

    public OnlineDataSource(String bookPath) {
        this.bookPath = bookPath;
        File mainDir = FileUtils.getFile("/books");
        // mkdir creates one level only, so /books must exist before the book folder can be made
        // inside it.
        if (!mainDir.exists()) {
            mainDir.mkdir();
        }

        File bookDir = FileUtils.getFile("/books/" + bookPath);
        if (!bookDir.exists()) {
            bookDir.mkdir();
        }

        // Every book uses the name data.db; the factory's externalPath points at the book's
        // folder, which keeps each book's file separate.
        RoomDatabase.Builder<OnlineDatabase> builder = Room.databaseBuilder(Reader.appContext, OnlineDatabase.class, "data.db");
        String path = FileUtils.getPath("/books/" + bookPath, true);
        ExternalSQLiteOpenHelperFactory factory = new ExternalSQLiteOpenHelperFactory();
        factory.externalPath = path;
        builder.openHelperFactory(factory);
        this.database = (OnlineDatabase)builder.build();
        this.bookDao = this.database.getBookDao();
        this.chapterDao = this.database.getChapterDao();
        this.textDao = this.database.getTextDao();
        this.nameDao = this.database.getNameDao();
    }

    public static synchronized OnlineDataSource getInstance(String bookId) {
        // If the book folder does not exist, the cached instance for this book is dropped from the
        // map and a new source is built.
        if (!FileUtils.getFile("/books/" + bookId).exists()) {
            instances.remove(bookId);
        }

        if (instances.containsKey(bookId)) {
            return (OnlineDataSource)instances.get(bookId);
        } else {
            OnlineDataSource source = new OnlineDataSource(bookId);
            instances.put(bookId, source);
            return source;
        }
    }

    public final synchronized void release() {
        synchronized (OnlineDataSource.class) {
            --this.refCount;
            if (this.refCount == 0) {
                // The identity check keeps a newer source that replaced this one in the map, after
                // the folder vanished, from being removed.
                if (instances.get(this.bookPath) == this) {
                    instances.remove(this.bookPath);
                }
                // After this the DAOs held in this object's fields cannot be used.
                this.database.close();
            }
        }

    }

    public final synchronized void acquire() {
        synchronized (OnlineDataSource.class) {
            ++this.refCount;
        }
    }
}
