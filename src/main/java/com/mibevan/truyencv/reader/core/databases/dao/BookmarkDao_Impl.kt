package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.rxjava3.RxRoom
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapMaybe

/**
 * The string columns are null-checked before binding. A null bookId binds NULL, and SQL equality
 * never matches NULL.
 */
@Suppress("UNCHECKED_CAST")
public class BookmarkDao_Impl(
  database: RoomDatabase,
) : BookmarkDao {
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
   * The adapter sends an id of 0 as NULL, so a bookmark with id 0 is never stored under id 0.
   */
  public override fun insertBookmark(bookmark: BookmarkEntity) {
    __db.b()
    __db.c()
    try {
      __insertionAdapterOfBookmarkEntity.f(bookmark)
      __db.o()
    } finally {
      __db.g()
    }
  }

  /**
   * A null bookId binds NULL, which book_id = ? never matches, so no rows are deleted.
   */
  public override fun deleteBookmarksByBook(bookId: String?) {
    __db.b()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteBookmarksByBook.a()
    if (bookId == null) {
      _stmt.X0(1)
    } else {
      _stmt.E(1, bookId)
    }
    // The outer finally runs c(_stmt) on every path, including when execution or g() throws, so it
    // always pairs with the a() above.
    try {
      __db.c()
      try {
        _stmt.I()
        __db.o()
      } finally {
        __db.g()
      }
    } finally {
      __preparedStmtOfDeleteBookmarksByBook.c(_stmt)
    }
  }

  public override fun deleteBookmark(bookmarkId: Long) {
    __db.b()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteBookmark.a()
    _stmt.g0(1, bookmarkId)
    try {
      __db.c()
      try {
        _stmt.I()
        __db.o()
      } finally {
        __db.g()
      }
    } finally {
      __preparedStmtOfDeleteBookmark.c(_stmt)
    }
  }

  /**
   * Rows come newest first by timestamp. A null bookId matches no row, so each emission is an
   * empty list.
   */
  public override fun getBookmarks(bookId: String?): ObservableFlatMapMaybe<Any, List<BookmarkEntity>> {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.g(1, "SELECT * FROM tb_bookmarks WHERE book_id = ? ORDER BY timestamp DESC")
    var _argIndex: Int = 1
    if (bookId == null) {
      _statement.X0(_argIndex)
    } else {
      _statement.E(_argIndex, bookId)
    }
    // The callable keeps _statement for every run, so h() is not called here, unlike the one-shot
    // reads in DownloadDao_Impl.
    return RxRoom.b(__db, arrayOf("tb_bookmarks"), BookmarksQueryCallable(this, _statement))
  }
}
