package com.mibevan.truyencv.reader.core;

import androidx.room.Room;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.databases.BookDatabase;
import com.mibevan.truyencv.reader.core.databases.dao.BookDao;
import com.mibevan.truyencv.reader.core.databases.dao.BookmarkDao;
import com.mibevan.truyencv.reader.core.databases.dao.CacheDao;
import com.mibevan.truyencv.reader.core.databases.dao.DownloadDao;
import com.mibevan.truyencv.reader.core.databases.dao.NameDao;
import com.mibevan.truyencv.reader.core.databases.dao.NoteDao;
import com.mibevan.truyencv.reader.core.databases.dao.TrashDao;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity;
import com.mibevan.truyencv.reader.core.utils.BookUtils;

import java.io.File;

import app.reader.load.BookLoadTask;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * The app's one library database (books.db in the app's database folder) and its DAOs. Book
 * imports run as ReaderTask kind 3 and deletes as BookLoadTask kind 0, both with this source as
 * their owner.
 */
public class BookDataSource {
    public static BookDataSource instance;
    public final BookDatabase database;
    public final BookDao bookDao;
    public final BookmarkDao bookmarkDao;
    public final NoteDao noteDao;
    public final CacheDao cacheDao;
    public final DownloadDao downloadDao;
    public final TrashDao trashDao;
    public final NameDao nameDao;

    public BookDataSource() {
        database = Room.databaseBuilder(Reader.appContext, BookDatabase.class, "books.db").build();
        bookDao = database.getBookDao();
        bookmarkDao = database.getBookmarkDao();
        noteDao = database.getNoteDao();
        cacheDao = database.getCacheDao();
        downloadDao = database.getDownloadDao();
        trashDao = database.getTrashDao();
        nameDao = database.getNameDao();
    }

    public static synchronized BookDataSource getInstance() {
        if (instance == null) {
            instance = new BookDataSource();
        }
        return instance;
    }

    /**
     * Adds the book file to the library through the import task of the given kind (3: EPUB, or
     * TXT for a ".txt" path). A file already in the library keeps its row and is only marked as
     * read now.
     */
    public final Single<BookEntity> insertOldBookToDatabaseFile(int kind, File file) {
        return Single.create(new androidx.privacysandbox.ads.adservices.java.internal.ReaderTask(kind, this, file)).cast(BookEntity.class);
    }

    public final Single<BookEntity> loadBook(File file) {
        return insertOldBookToDatabaseFile(3, file);
    }

    /**
     * Removes the book opened from this path: its files, its row, notes, bookmarks and download.
     */
    public final Completable deleteBook(String path) {
        return Completable.create(new BookLoadTask(1, 0, this, BookUtils.getBookId(path)));
    }

    public final BookEntity getBook(String localBookId) {
        return bookDao.getBook(localBookId);
    }

    // Inserts the download or replaces the stored one with the same book id.
    public final void saveDownload(DownloadEntity download) {
        downloadDao.insertDownload(download);
    }
}
