/*
 * Implements BookDao over the tb_books table of a Room database: each method binds its values by
 * position into SQL built once in the constructor, and maps result rows back into BookEntity
 * column by column. Every write runs between beginTransaction, setTransactionSuccessful and
 * endTransaction, so an exception rolls it back. save, deleteBook, updateProgress and
 * updateReadingState return a CompletableFromCallable that touches the database only when
 * subscribed. getBook, deleteBookById, update and updateChapterCount run at once on the caller's
 * thread after Room's assertNotSuspendingTransaction check. getAllBooks returns an Observable that
 * re-runs its query when Room reports a change to tb_books, and statements taken from the shared
 * holders are released in finally blocks.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.rxjava3.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromCallable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.Callable

/**
 * The single RoomDatabase passed in is shared by every adapter and statement built in init, so all
 * of them are ready before any DAO method can run.
 */
class BookDao_Impl(
    database: RoomDatabase,
) : BookDao {
  /**
   * Used for transactions, queries, the pre-call thread check and, through RxRoom, change tracking
   * on tb_books.
   */
  val __db: RoomDatabase

  /**
   * Used only by save; with INSERT OR REPLACE, saving a book whose key already exists overwrites
   * that row instead of failing.
   */
  val insertAdapter: EntityInsertionAdapter<BookEntity>

  /**
   * Used only by update, which rewrites every column of the row that matches the entity's
   * local_book_id.
   */
  val updateAdapter: EntityDeletionOrUpdateAdapter<BookEntity>

  /**
   * Used only by deleteBookById, which removes the row outright.
   */
  val deleteStatement: SharedSQLiteStatement

  /**
   * Used only by updateProgress.
   */
  val updateProgressStatement: SharedSQLiteStatement

  /**
   * Used only by updateReadingState.
   */
  val updateProgressTimeStatement: SharedSQLiteStatement

  /**
   * Used only by deleteBook, which hides a book by changing its location instead of deleting its
   * row.
   */
  val updateLocationStatement: SharedSQLiteStatement

  /**
   * Used only by updateChapterCount.
   */
  val updateLastUpdateStatement: SharedSQLiteStatement

  init {
    this.__db = database
    this.insertAdapter = object : EntityInsertionAdapter<BookEntity>(__db) {
      // The column order in this SQL fixes the placeholder numbers used in bind below, 19 columns
      // for 19 placeholders. Adding, removing or reordering a column means changing both places
      // together, or values land in the wrong columns.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tb_books` (`local_book_id`,`name`,`author`,`cover`,`source`,`cates`,`path`,`book_location`,`percent`,`last_index`,`last_position`,`last_chapter`,`timestamp`,`total_reading_time`,`last_update`,`follow_new_chap`,`book_type`,`book_status`,`chapter_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      public override fun bind(statement: SupportSQLiteStatement?, entity: BookEntity) {
        // The statement parameter is declared nullable in this override, so requireNotNull throws
        // IllegalArgumentException before any binding if none is given.
        requireNotNull(statement)
        // Nullable string fields are bound as SQL NULL through bindNull instead of being passed to
        // bindString.
        if (entity.localBookId == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, entity.localBookId)
        }
        if (entity.name == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, entity.name)
        }
        if (entity.author == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, entity.author)
        }
        if (entity.cover == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, entity.cover)
        }
        if (entity.source == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, entity.source)
        }
        if (entity.cates == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, entity.cates)
        }
        if (entity.bookIdOrPath == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, entity.bookIdOrPath)
        }
        // The statement offers only long and double binders for numbers, so Int fields are widened
        // to Long and Float fields to Double.
        statement.bindLong(8, entity.location.toLong())
        statement.bindDouble(9, entity.percent.toDouble())
        statement.bindLong(10, entity.lastReadIndex.toLong())
        statement.bindDouble(11, entity.lastReadPosition.toDouble())
        if (entity.lastChapter == null) {
          statement.bindNull(12)
        } else {
          statement.bindString(12, entity.lastChapter)
        }
        statement.bindLong(13, entity.timestamp)
        statement.bindLong(14, entity.totalReadingTime)
        statement.bindLong(15, entity.lastUpdate)
        // The Boolean is stored as an integer: true binds 1 and false binds 0. getBook and
        // getAllBooks read any nonzero value back as true.
        val _tmp: Int = if (entity.isFollowNewChap) 1 else 0
        statement.bindLong(16, _tmp.toLong())
        statement.bindLong(17, entity.bookType.toLong())
        statement.bindLong(18, entity.bookStatus.toLong())
        statement.bindLong(19, entity.chapterCount.toLong())
      }
    }
    this.updateAdapter = object : EntityDeletionOrUpdateAdapter<BookEntity>(__db) {
      // The SET list keeps the insert's column order, so placeholders 1 to 19 are bound exactly as
      // in insertAdapter, and placeholder 20 is the WHERE key. OR REPLACE resolves a unique-key
      // conflict by removing the other row.
      public override fun createQuery(): String =
          "UPDATE OR REPLACE `tb_books` SET `local_book_id` = ?,`name` = ?,`author` = ?,`cover` = ?,`source` = ?,`cates` = ?,`path` = ?,`book_location` = ?,`percent` = ?,`last_index` = ?,`last_position` = ?,`last_chapter` = ?,`timestamp` = ?,`total_reading_time` = ?,`last_update` = ?,`follow_new_chap` = ?,`book_type` = ?,`book_status` = ?,`chapter_count` = ? WHERE `local_book_id` = ?"

      public override fun bind(statement: SupportSQLiteStatement, entity: BookEntity) {
        if (entity.localBookId == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, entity.localBookId)
        }
        if (entity.name == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, entity.name)
        }
        if (entity.author == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, entity.author)
        }
        if (entity.cover == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, entity.cover)
        }
        if (entity.source == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, entity.source)
        }
        if (entity.cates == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, entity.cates)
        }
        if (entity.bookIdOrPath == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, entity.bookIdOrPath)
        }
        statement.bindLong(8, entity.location.toLong())
        statement.bindDouble(9, entity.percent.toDouble())
        statement.bindLong(10, entity.lastReadIndex.toLong())
        statement.bindDouble(11, entity.lastReadPosition.toDouble())
        if (entity.lastChapter == null) {
          statement.bindNull(12)
        } else {
          statement.bindString(12, entity.lastChapter)
        }
        statement.bindLong(13, entity.timestamp)
        statement.bindLong(14, entity.totalReadingTime)
        statement.bindLong(15, entity.lastUpdate)
        val _tmp: Int = if (entity.isFollowNewChap) 1 else 0
        statement.bindLong(16, _tmp.toLong())
        statement.bindLong(17, entity.bookType.toLong())
        statement.bindLong(18, entity.bookStatus.toLong())
        statement.bindLong(19, entity.chapterCount.toLong())
        // Placeholder 20 gets the same localBookId already bound to placeholder 1, so an update
        // always keeps the row's key. A book whose id is not in the table updates nothing.
        if (entity.localBookId == null) {
          statement.bindNull(20)
        } else {
          statement.bindString(20, entity.localBookId)
        }
      }
    }
    this.deleteStatement = object : SharedSQLiteStatement(__db) {
      // Removes the row itself, unlike deleteBook, which only changes book_location.
      public override fun createQuery(): String = "DELETE FROM tb_books WHERE local_book_id = ?"
    }
    this.updateProgressStatement = object : SharedSQLiteStatement(__db) {
      // trimIndent removes the surrounding blank lines and indentation. Placeholders run in this
      // order: last_chapter, percent, last_index, last_position, then the id in the WHERE clause.
      public override fun createQuery(): String = """
        UPDATE tb_books SET last_chapter = ?, percent = ?, last_index = ?, last_position = ? WHERE local_book_id = ?
        """.trimIndent()
    }
    this.updateProgressTimeStatement = object : SharedSQLiteStatement(__db) {
      // Same as the progress update, with timestamp and total_reading_time added as placeholders 5
      // and 6 and the id moved to 7.
      public override fun createQuery(): String = """
        UPDATE tb_books SET last_chapter = ?, percent = ?, last_index = ?, last_position = ?, timestamp = ?, total_reading_time = ? WHERE local_book_id = ?
        """.trimIndent()
    }
    this.updateLocationStatement = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "UPDATE tb_books SET book_location = ? WHERE local_book_id = ?"
    }
    this.updateLastUpdateStatement = object : SharedSQLiteStatement(__db) {
      // last_update is placeholder 1 and chapter_count is placeholder 2, the reverse of the
      // parameter order of updateChapterCount.
      public override fun createQuery(): String = """
        UPDATE tb_books SET last_update = ?, chapter_count = ? WHERE local_book_id = ?
        """.trimIndent()
    }
    // The delete-all statement is constructed but never kept.
    object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM tb_books"
    }
  }

  /**
   * Returns the first row whose local_book_id equals the argument, or null when none matches. A
   * null id binds NULL, and because "= NULL" is never true in SQL, that case also returns null.
   */
  public override fun getBook(localBookId: String?): BookEntity? {
    val _sql: String = "SELECT * FROM tb_books WHERE local_book_id = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    if (localBookId == null) {
      _statement.bindNull(1)
    } else {
      _statement.bindString(1, localBookId)
    }
    // Room's guard against running this blocking read inside a suspending transaction on this
    // thread.
    __db.assertNotSuspendingTransaction()
    // The false argument asks for no copy of the cursor, and null means no cancellation signal.
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Column positions are looked up by name once per call, so the order of SELECT * does not
      // matter. A column missing from the table makes getColumnIndexOrThrow throw.
      val _cursorIndexOfLocalBookId: Int = getColumnIndexOrThrow(_cursor, "local_book_id")
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfAuthor: Int = getColumnIndexOrThrow(_cursor, "author")
      val _cursorIndexOfCover: Int = getColumnIndexOrThrow(_cursor, "cover")
      val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_cursor, "source")
      val _cursorIndexOfCates: Int = getColumnIndexOrThrow(_cursor, "cates")
      val _cursorIndexOfBookIdOrPath: Int = getColumnIndexOrThrow(_cursor, "path")
      val _cursorIndexOfLocation: Int = getColumnIndexOrThrow(_cursor, "book_location")
      val _cursorIndexOfPercent: Int = getColumnIndexOrThrow(_cursor, "percent")
      val _cursorIndexOfLastReadIndex: Int = getColumnIndexOrThrow(_cursor, "last_index")
      val _cursorIndexOfLastReadPosition: Int = getColumnIndexOrThrow(_cursor, "last_position")
      val _cursorIndexOfLastChapter: Int = getColumnIndexOrThrow(_cursor, "last_chapter")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfTotalReadingTime: Int = getColumnIndexOrThrow(_cursor, "total_reading_time")
      val _cursorIndexOfLastUpdate: Int = getColumnIndexOrThrow(_cursor, "last_update")
      val _cursorIndexOfFollowNewChap: Int = getColumnIndexOrThrow(_cursor, "follow_new_chap")
      val _cursorIndexOfBookType: Int = getColumnIndexOrThrow(_cursor, "book_type")
      val _cursorIndexOfBookStatus: Int = getColumnIndexOrThrow(_cursor, "book_status")
      val _cursorIndexOfChapterCount: Int = getColumnIndexOrThrow(_cursor, "chapter_count")
      val _result: BookEntity?
      if (_cursor.moveToFirst()) {
        val _tmpBook: BookEntity = BookEntity()
        if (_cursor.isNull(_cursorIndexOfLocalBookId)) {
          _tmpBook.localBookId = null
        } else {
          _tmpBook.localBookId = _cursor.getString(_cursorIndexOfLocalBookId)
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpBook.name = null
        } else {
          _tmpBook.name = _cursor.getString(_cursorIndexOfName)
        }
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpBook.author = null
        } else {
          _tmpBook.author = _cursor.getString(_cursorIndexOfAuthor)
        }
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpBook.cover = null
        } else {
          _tmpBook.cover = _cursor.getString(_cursorIndexOfCover)
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpBook.source = null
        } else {
          _tmpBook.source = _cursor.getString(_cursorIndexOfSource)
        }
        if (_cursor.isNull(_cursorIndexOfCates)) {
          _tmpBook.cates = null
        } else {
          _tmpBook.cates = _cursor.getString(_cursorIndexOfCates)
        }
        if (_cursor.isNull(_cursorIndexOfBookIdOrPath)) {
          _tmpBook.bookIdOrPath = null
        } else {
          _tmpBook.bookIdOrPath = _cursor.getString(_cursorIndexOfBookIdOrPath)
        }
        _tmpBook.location = _cursor.getInt(_cursorIndexOfLocation)
        _tmpBook.percent = _cursor.getFloat(_cursorIndexOfPercent)
        _tmpBook.lastReadIndex = _cursor.getInt(_cursorIndexOfLastReadIndex)
        _tmpBook.lastReadPosition = _cursor.getFloat(_cursorIndexOfLastReadPosition)
        if (_cursor.isNull(_cursorIndexOfLastChapter)) {
          _tmpBook.lastChapter = null
        } else {
          _tmpBook.lastChapter = _cursor.getString(_cursorIndexOfLastChapter)
        }
        _tmpBook.timestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        _tmpBook.totalReadingTime = _cursor.getLong(_cursorIndexOfTotalReadingTime)
        _tmpBook.lastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate)
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfFollowNewChap)
        _tmpBook.isFollowNewChap = _tmp != 0
        _tmpBook.bookType = _cursor.getInt(_cursorIndexOfBookType)
        _tmpBook.bookStatus = _cursor.getInt(_cursorIndexOfBookStatus)
        _tmpBook.chapterCount = _cursor.getInt(_cursorIndexOfChapterCount)
        _result = _tmpBook
      } else {
        _result = null
      }
      return _result
    } finally {
      // The cursor is closed and the pooled query is released even when mapping throws. The
      // released _statement must not be used again.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Nothing is written until the Completable is subscribed, and each subscription inserts again.
   * The Callable returns null because the Completable uses only completion or error.
   */
  public override fun save(book: BookEntity): CompletableFromCallable {
    return CompletableFromCallable(object : Callable<Any?> {
      public override fun call(): Any? {
        // setTransactionSuccessful must come before endTransaction for the insert to commit. If
        // insert throws, that call is skipped and endTransaction rolls back.
        __db.beginTransaction()
        try {
          insertAdapter.insert(book)
          __db.setTransactionSuccessful()
          return null
        } finally {
          __db.endTransaction()
        }
      }
    })
  }

  /**
   * Deferred until subscription. The constant 0 fills the book_location placeholder and the id
   * fills the WHERE placeholder, in that order, matching the SQL. The shelf lists only location 1,
   * so the book leaves it.
   */
  public override fun deleteBook(localBookId: String?): CompletableFromCallable {
    return CompletableFromCallable(object : Callable<Any?> {
      private val location: Int = 0

      public override fun call(): Any? {
        // The acquired statement is released in the outer finally, so it goes back to the holder
        // even when executing throws.
        val _stmt: SupportSQLiteStatement = updateLocationStatement.acquire()
        // _argIndex increases after each bind so the values follow the placeholder order of the
        // SQL, here location first and id second.
        var _argIndex = 1
        _stmt.bindLong(_argIndex, this.location.toLong())
        _argIndex++
        if (localBookId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindString(_argIndex, localBookId)
        }
        try {
          __db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
            return null
          } finally {
            __db.endTransaction()
          }
        } finally {
          updateLocationStatement.release(_stmt)
        }
      }
    })
  }

  /**
   * Parameters arrive as id, lastIndex, lastChapter, lastPosition, percent, but they are bound in
   * SQL order. For example, lastChapter "c", percent 0.5, lastIndex 3 and lastPosition 0.2 fill
   * placeholders 1 to 4, and the id fills placeholder 5.
   */
  public override fun updateProgress(
    localBookId: String?,
    lastIndex: Int,
    lastChapter: String?,
    lastPosition: Float,
    percent: Float,
  ): CompletableFromCallable {
    return CompletableFromCallable(object : Callable<Any?> {
      public override fun call(): Any? {
        val _stmt: SupportSQLiteStatement = updateProgressStatement.acquire()
        var _argIndex = 1
        if (lastChapter == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindString(_argIndex, lastChapter)
        }
        _argIndex++
        _stmt.bindDouble(_argIndex, percent.toDouble())
        _argIndex++
        _stmt.bindLong(_argIndex, lastIndex.toLong())
        _argIndex++
        _stmt.bindDouble(_argIndex, lastPosition.toDouble())
        _argIndex++
        if (localBookId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindString(_argIndex, localBookId)
        }
        try {
          __db.beginTransaction()
          try {
            // The count of changed rows that executeUpdateDelete returns is ignored, so an unknown
            // id still completes without error.
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
            return null
          } finally {
            __db.endTransaction()
          }
        } finally {
          updateProgressStatement.release(_stmt)
        }
      }
    })
  }

  /**
   * Like updateProgress, but it also stores timestamp and totalReadingTime. getAllBooks orders by
   * timestamp descending, so this call also moves the book to the top of that list.
   */
  public override fun updateReadingState(
    localBookId: String?,
    lastIndex: Int,
    lastPosition: Float,
    percent: Float,
    lastChapter: String?,
    timestamp: Long,
    totalReadingTime: Long,
  ): CompletableFromCallable {
    return CompletableFromCallable(object : Callable<Any?> {
      public override fun call(): Any? {
        // The binding order is last_chapter, percent, last_index, last_position, timestamp,
        // total_reading_time, then the id, matching the seven placeholders.
        val _stmt: SupportSQLiteStatement = updateProgressTimeStatement.acquire()
        var _argIndex = 1
        if (lastChapter == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindString(_argIndex, lastChapter)
        }
        _argIndex++
        _stmt.bindDouble(_argIndex, percent.toDouble())
        _argIndex++
        _stmt.bindLong(_argIndex, lastIndex.toLong())
        _argIndex++
        _stmt.bindDouble(_argIndex, lastPosition.toDouble())
        _argIndex++
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex++
        _stmt.bindLong(_argIndex, totalReadingTime)
        _argIndex++
        if (localBookId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindString(_argIndex, localBookId)
        }
        try {
          __db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
            return null
          } finally {
            __db.endTransaction()
          }
        } finally {
          updateProgressTimeStatement.release(_stmt)
        }
      }
    })
  }

  /**
   * Runs immediately and deletes the row for good. A null id binds NULL, which matches no row, so
   * nothing is deleted.
   */
  public override fun deleteBookById(localBookId: String?) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = deleteStatement.acquire()
    if (localBookId == null) {
      _stmt.bindNull(1)
    } else {
      _stmt.bindString(1, localBookId)
    }
    try {
      __db.beginTransaction()
      try {
        // A missing id deletes zero rows, and that result is not checked.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      deleteStatement.release(_stmt)
    }
  }

  /**
   * Runs immediately on the calling thread through the UPDATE adapter. A row that does not exist
   * is not created; otherwise all of its columns are replaced.
   */
  public override fun update(book: BookEntity) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // handle runs the UPDATE for this entity. The number of rows it changed is not used.
      updateAdapter.handle(book)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Runs immediately. Its arguments are bound in SQL order, so chapterCount 120 with lastUpdate t
   * binds t to placeholder 1, 120 to placeholder 2 and the id to placeholder 3. A count above 0
   * lets the book pass the chapter_count filter in getAllBooks.
   */
  public override fun updateChapterCount(
    chapterCount: Int,
    lastUpdate: Long,
    localBookId: String?,
  ) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = updateLastUpdateStatement.acquire()
    var _argIndex = 1
    _stmt.bindLong(_argIndex, lastUpdate)
    _argIndex++
    _stmt.bindLong(_argIndex, chapterCount.toLong())
    _argIndex++
    if (localBookId == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, localBookId)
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
      updateLastUpdateStatement.release(_stmt)
    }
  }

  /**
   * Emits the shelf list: rows with book_location 1 and chapter_count above 0, newest timestamp
   * first. A book moved to location 0 by deleteBook, or with no chapters yet, is left out of the
   * next list emitted.
   */
  public override fun getAllBooks(): Observable<MutableList<BookEntity>> {
    val _sql: String = "SELECT * FROM tb_books WHERE book_location = ? AND chapter_count > 0 ORDER BY timestamp DESC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    // The constant 1 is bound once here, and the same bound query is reused on every re-run below.
    _statement.bindLong(_argIndex, 1)
    // RxRoom calls this Callable again each time tb_books is reported changed, so subscribers get
    // a freshly built list after every write to the table.
    return RxRoom.createObservable(__db, arrayOf("tb_books"), object : Callable<MutableList<BookEntity>> {
      // The pooled query outlives each single run, so it is released only when this Callable is
      // finalized.
      protected fun finalize() {
        _statement.release()
      }

      public override fun call(): MutableList<BookEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfLocalBookId: Int = getColumnIndexOrThrow(_cursor, "local_book_id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfAuthor: Int = getColumnIndexOrThrow(_cursor, "author")
          val _cursorIndexOfCover: Int = getColumnIndexOrThrow(_cursor, "cover")
          val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_cursor, "source")
          val _cursorIndexOfCates: Int = getColumnIndexOrThrow(_cursor, "cates")
          val _cursorIndexOfBookIdOrPath: Int = getColumnIndexOrThrow(_cursor, "path")
          val _cursorIndexOfLocation: Int = getColumnIndexOrThrow(_cursor, "book_location")
          val _cursorIndexOfPercent: Int = getColumnIndexOrThrow(_cursor, "percent")
          val _cursorIndexOfLastReadIndex: Int = getColumnIndexOrThrow(_cursor, "last_index")
          val _cursorIndexOfLastReadPosition: Int = getColumnIndexOrThrow(_cursor, "last_position")
          val _cursorIndexOfLastChapter: Int = getColumnIndexOrThrow(_cursor, "last_chapter")
          val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
          val _cursorIndexOfTotalReadingTime: Int = getColumnIndexOrThrow(_cursor, "total_reading_time")
          val _cursorIndexOfLastUpdate: Int = getColumnIndexOrThrow(_cursor, "last_update")
          val _cursorIndexOfFollowNewChap: Int = getColumnIndexOrThrow(_cursor, "follow_new_chap")
          val _cursorIndexOfBookType: Int = getColumnIndexOrThrow(_cursor, "book_type")
          val _cursorIndexOfBookStatus: Int = getColumnIndexOrThrow(_cursor, "book_status")
          val _cursorIndexOfChapterCount: Int = getColumnIndexOrThrow(_cursor, "chapter_count")
          // The list is sized to the cursor's row count in advance. A query that matches no rows
          // yields an empty list, not null.
          val _result: MutableList<BookEntity> = ArrayList<BookEntity>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item: BookEntity
            _item = BookEntity()
            if (_cursor.isNull(_cursorIndexOfLocalBookId)) {
              _item.localBookId = null
            } else {
              _item.localBookId = _cursor.getString(_cursorIndexOfLocalBookId)
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName)
            }
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _item.author = null
            } else {
              _item.author = _cursor.getString(_cursorIndexOfAuthor)
            }
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _item.cover = null
            } else {
              _item.cover = _cursor.getString(_cursorIndexOfCover)
            }
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _item.source = null
            } else {
              _item.source = _cursor.getString(_cursorIndexOfSource)
            }
            if (_cursor.isNull(_cursorIndexOfCates)) {
              _item.cates = null
            } else {
              _item.cates = _cursor.getString(_cursorIndexOfCates)
            }
            if (_cursor.isNull(_cursorIndexOfBookIdOrPath)) {
              _item.bookIdOrPath = null
            } else {
              _item.bookIdOrPath = _cursor.getString(_cursorIndexOfBookIdOrPath)
            }
            _item.location = _cursor.getInt(_cursorIndexOfLocation)
            _item.percent = _cursor.getFloat(_cursorIndexOfPercent)
            _item.lastReadIndex = _cursor.getInt(_cursorIndexOfLastReadIndex)
            _item.lastReadPosition = _cursor.getFloat(_cursorIndexOfLastReadPosition)
            if (_cursor.isNull(_cursorIndexOfLastChapter)) {
              _item.lastChapter = null
            } else {
              _item.lastChapter = _cursor.getString(_cursorIndexOfLastChapter)
            }
            _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp)
            _item.totalReadingTime = _cursor.getLong(_cursorIndexOfTotalReadingTime)
            _item.lastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate)
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfFollowNewChap)
            _item.isFollowNewChap = _tmp != 0
            _item.bookType = _cursor.getInt(_cursorIndexOfBookType)
            _item.bookStatus = _cursor.getInt(_cursorIndexOfBookStatus)
            _item.chapterCount = _cursor.getInt(_cursorIndexOfChapterCount)
            _result.add(_item)
          }
          return _result
        } finally {
          // Only the cursor is closed here; _statement stays bound for the next re-run.
          _cursor.close()
        }
      }
    })
  }
}
