/*
 * Implements BookmarkDao over a Room database. Writes go either through an insertion adapter or
 * through a shared prepared statement, and each runs inside a transaction. Reads return an
 * Observable that runs BookmarksQueryCallable again whenever tb_bookmarks changes. Each write
 * method runs on the calling thread and first asserts it is not inside a suspending transaction.
 * The statement fields are built once in init and reused: each write acquires its statement, binds
 * arguments, executes it and releases it in a finally block.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.rxjava3.RxRoom
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity
import io.reactivex.rxjava3.core.Observable

@Suppress("UNCHECKED_CAST")
public class BookmarkDao_Impl(
  database: RoomDatabase,
) : BookmarkDao {
  /**
   * Shared with BookmarksQueryCallable, which reads it to run the select.
   */
  public val __db: RoomDatabase

  public val __insertionAdapterOfBookmarkEntity: EntityInsertionAdapter<BookmarkEntity>

  public val __preparedStmtOfDeleteBookmarksByBook: SharedSQLiteStatement

  public val __preparedStmtOfDeleteBookmark: SharedSQLiteStatement

  init {
    this.__db = database
    this.__insertionAdapterOfBookmarkEntity = BookmarkInsertionAdapter(database)
    this.__preparedStmtOfDeleteBookmarksByBook = DeleteBookmarksByBookStatement(database)
    this.__preparedStmtOfDeleteBookmark = DeleteBookmarkStatement(database)
    DeleteAllBookmarksStatement(database)
  }

  /**
   * Inserts with INSERT OR REPLACE through the adapter. setTransactionSuccessful is reached only
   * if insert returns normally, so endTransaction commits in that case and rolls back otherwise.
   */
  public override fun insert(bookmark: BookmarkEntity) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfBookmarkEntity.insert(bookmark)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * A null bookId binds NULL, and book_id = NULL is never true in SQL, so that call deletes no
   * rows.
   */
  public override fun deleteBookmarks(bookId: String?) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteBookmarksByBook.acquire()
    if (bookId == null) {
      _stmt.bindNull(1)
    } else {
      _stmt.bindString(1, bookId)
    }
    // The outer finally runs release(_stmt) on every path, including when execution or
    // endTransaction() throws, so it always pairs with the acquire() above.
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteBookmarksByBook.release(_stmt)
    }
  }

  /**
   * Deletes the rows whose id equals bookmarkId; an id with no match changes nothing and does not
   * throw.
   */
  public override fun delete(bookmarkId: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteBookmark.acquire()
    _stmt.bindLong(1, bookmarkId)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteBookmark.release(_stmt)
    }
  }

  /**
   * The Observable emits newest-first lists, with the highest timestamp first. A null bookId
   * matches no rows, so each emission is then an empty list.
   */
  public override fun getBookmarks(bookId: String?): Observable<List<BookmarkEntity>> {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM tb_bookmarks WHERE book_id = ? ORDER BY timestamp DESC", 1)
    var _argIndex: Int = 1
    if (bookId == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, bookId)
    }
    // The callable keeps _statement for every run, so release() is not called here, unlike the one-shot
    // reads in DownloadDao_Impl.
    return RxRoom.createObservable(__db, arrayOf("tb_bookmarks"), BookmarksQueryCallable(this, _statement))
  }
}
