/*
 * Implements DownloadDao on a Room database with blocking calls. Writes either insert through
 * DownloadInsertionAdapter or acquire a shared prepared statement, bind it and run it in a
 * transaction, releasing the statement in a finally block. The transaction commits only when
 * execution returns normally. Reads acquire a pooled RoomSQLiteQuery and run it once on the
 * calling thread. They map at most the first row into a DownloadEntity or a count, then close the
 * cursor and release the query before returning. Every method asserts it is not inside a
 * suspending transaction.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity

@Suppress("UNCHECKED_CAST")
public class DownloadDao_Impl(
  database: RoomDatabase,
) : DownloadDao {
  /**
   * Room database handle that every method here uses for transactions and queries.
   */
  public val __db: RoomDatabase

  public val __insertionAdapterOfDownloadEntity: EntityInsertionAdapter<DownloadEntity>

  /**
   * Shared UPDATE of downloaded and download_status by book_id, reused across updateProgress
   * calls.
   */
  public val __preparedStmtOfUpdateDownloadStatus: SharedSQLiteStatement

  public val __preparedStmtOfDeleteDownload: SharedSQLiteStatement

  init {
    this.__db = database
    this.__insertionAdapterOfDownloadEntity = DownloadInsertionAdapter(database)
    this.__preparedStmtOfUpdateDownloadStatus = UpdateDownloadStatusStatement(database)
    this.__preparedStmtOfDeleteDownload = DeleteDownloadByBookIdStatement(database)
    DeleteAllDownloadsStatement(database)
  }

  /**
   * Uses INSERT OR REPLACE, so a download that conflicts with an existing row on a unique key
   * replaces that row.
   */
  public override fun insertDownload(download: DownloadEntity) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfDownloadEntity.insert(download)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Sets downloaded and download_status for the book. A book with no row, or a null bookId
   * (book_id = NULL never matches), updates nothing.
   */
  public override fun updateProgress(
    bookId: String?,
    downloaded: Int,
    status: Int,
  ) {
    __db.assertNotSuspendingTransaction()
    // acquire hands this call a statement that it holds until the release in the finally block
    // below.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateDownloadStatus.acquire()
    // Indexes follow the placeholders of the UPDATE: 1 is downloaded, 2 is download_status and 3
    // is book_id.
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, downloaded.toLong())
    _argIndex = 2
    _stmt.bindLong(_argIndex, status.toLong())
    _argIndex = 3
    if (bookId == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, bookId)
    }
    // The outer finally runs release(_stmt) on every path, including when execution or
    // endTransaction() throws, so every acquire() above is matched.
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfUpdateDownloadStatus.release(_stmt)
    }
  }

  /**
   * Deletes the download rows for bookId. A null bookId matches nothing in SQL, so it deletes no
   * rows.
   */
  public override fun deleteDownload(bookId: String?) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteDownload.acquire()
    if (bookId == null) {
      _stmt.bindNull(1)
    } else {
      _stmt.bindString(1, bookId)
    }
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteDownload.release(_stmt)
    }
  }

  /**
   * Returns the oldest download (lowest timestamp) whose download_status equals status, or null
   * when none matches. For example, with rows at timestamps 30, 10 and 20, the row at 10 is
   * returned.
   */
  public override fun getDownload(status: Int): DownloadEntity? {
    // The 1 passed to acquire is the placeholder count; the single status is bound at index 1.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM tb_downloads WHERE download_status = ? ORDER BY timestamp ASC LIMIT 1", 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, status.toLong())
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // The entity's id comes from the book_id column. A missing column throws before the cursor
      // is read.
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "book_id")
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfCover: Int = getColumnIndexOrThrow(_cursor, "cover")
      val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_cursor, "source")
      val _cursorIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_cursor, "download_status")
      val _cursorIndexOfDownloaded: Int = getColumnIndexOrThrow(_cursor, "downloaded")
      val _cursorIndexOfChapterCount: Int = getColumnIndexOrThrow(_cursor, "chapter_count")
      val _cursorIndexOfIsFromLastRead: Int = getColumnIndexOrThrow(_cursor, "from_last_read")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _result: DownloadEntity?
      if (_cursor.moveToFirst()) {
        val _tmpId: String?
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId)
        }
        val _tmpName: String?
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName)
        }
        val _tmpCover: String?
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover)
        }
        val _tmpSource: String?
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource)
        }
        val _tmpDownloadStatus: Int
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus)
        val _tmpDownloaded: Int
        _tmpDownloaded = _cursor.getInt(_cursorIndexOfDownloaded)
        val _tmpChapterCount: Int
        _tmpChapterCount = _cursor.getInt(_cursorIndexOfChapterCount)
        val _tmpIsFromLastRead: Boolean
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfIsFromLastRead)
        // Any nonzero stored value reads as true, so 1 and 2 both give true; only 0 gives false.
        _tmpIsFromLastRead = _tmp != 0
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        // The entity is filled through setters only after all columns are read, so a read that
        // throws returns no partly built object.
        _result = DownloadEntity()
        _result.setId(_tmpId)
        _result.setName(_tmpName)
        _result.setCover(_tmpCover)
        _result.setSource(_tmpSource)
        _result.setDownloadStatus(_tmpDownloadStatus)
        _result.setDownloaded(_tmpDownloaded)
        _result.setChapterCount(_tmpChapterCount)
        _result.setFromLastRead(_tmpIsFromLastRead)
        _result.setTimestamp(_tmpTimestamp)
      } else {
        _result = null
      }
      return _result
    } finally {
      // The cursor closes and release() runs on every path, because this query is used only once.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Counts downloads whose download_status is 1 or 5; no other status is counted.
   */
  public override fun countDownloads(): Int {
    // The 0 passed to acquire is the number of bind parameters, since the statuses are written
    // into the SQL itself.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM tb_downloads WHERE download_status = 1 OR download_status = 5", 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Int
      // COUNT(*) returns one row even for an empty table, so an empty table yields 0 from that
      // row. The else branch is only a fallback.
      if (_cursor.moveToFirst()) {
        val _tmp: Int
        // Index 0 is the only column the COUNT query returns.
        _tmp = _cursor.getInt(0)
        _result = _tmp
      } else {
        _result = 0
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Looks up a download by book_id and returns the first matching row, or null. A null bookId
   * binds NULL, which matches no row, so the result is then null.
   */
  public override fun getDownloadById(bookId: String?): DownloadEntity? {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM tb_downloads WHERE book_id = ? LIMIT 1", 1)
    var _argIndex: Int = 1
    if (bookId == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, bookId)
    }
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Uses the same column mapping as getDownload, so a change to a column name must be made in
      // both.
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "book_id")
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfCover: Int = getColumnIndexOrThrow(_cursor, "cover")
      val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_cursor, "source")
      val _cursorIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_cursor, "download_status")
      val _cursorIndexOfDownloaded: Int = getColumnIndexOrThrow(_cursor, "downloaded")
      val _cursorIndexOfChapterCount: Int = getColumnIndexOrThrow(_cursor, "chapter_count")
      val _cursorIndexOfIsFromLastRead: Int = getColumnIndexOrThrow(_cursor, "from_last_read")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _result: DownloadEntity?
      if (_cursor.moveToFirst()) {
        val _tmpId: String?
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId)
        }
        val _tmpName: String?
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName)
        }
        val _tmpCover: String?
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover)
        }
        val _tmpSource: String?
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource)
        }
        val _tmpDownloadStatus: Int
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus)
        val _tmpDownloaded: Int
        _tmpDownloaded = _cursor.getInt(_cursorIndexOfDownloaded)
        val _tmpChapterCount: Int
        _tmpChapterCount = _cursor.getInt(_cursorIndexOfChapterCount)
        val _tmpIsFromLastRead: Boolean
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfIsFromLastRead)
        // Nonzero means true, matching how DownloadInsertionAdapter writes 1 for true and 0 for
        // false.
        _tmpIsFromLastRead = _tmp != 0
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        _result = DownloadEntity()
        _result.setId(_tmpId)
        _result.setName(_tmpName)
        _result.setCover(_tmpCover)
        _result.setSource(_tmpSource)
        _result.setDownloadStatus(_tmpDownloadStatus)
        _result.setDownloaded(_tmpDownloaded)
        _result.setChapterCount(_tmpChapterCount)
        _result.setFromLastRead(_tmpIsFromLastRead)
        _result.setTimestamp(_tmpTimestamp)
      } else {
        _result = null
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }
}
