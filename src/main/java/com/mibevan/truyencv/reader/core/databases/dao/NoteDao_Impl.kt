/*
 * Implements NoteDao with Room for tb_notes, where each note has an id, a book_id, text fields, a
 * chapter index, a float position and a timestamp. The constructor prepares an insertion adapter,
 * an update adapter and two shared delete statements that the methods reuse. insertNote,
 * updateNote and deleteNote return Completables whose transactional work happens only on
 * subscription, while deleteNotesByBook runs at once and blocks the caller. getNotes returns an
 * Observable that queries on subscribe and again whenever Room reports tb_notes changed. It keeps
 * one bound RoomSQLiteQuery alive for all of those runs.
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
import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromCallable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.Callable

internal class NoteDao_Impl(__db: RoomDatabase) : NoteDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfNoteEntity: EntityInsertionAdapter<NoteEntity>

  private val __updateAdapterOfNoteEntity: EntityDeletionOrUpdateAdapter<NoteEntity>

  private val __preparedStmtOfDeleteById: SharedSQLiteStatement

  private val __preparedStmtOfDeleteByBookId: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertionAdapterOfNoteEntity = object : EntityInsertionAdapter<NoteEntity>(__db) {
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tb_notes` (`id`,`book_id`,`content`,`title`,`chap_index`,`position`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      // Binding follows the column list: the id is always bound as a long, chapIndex is widened to
      // a long and position to a double.
      override fun bind(statement: SupportSQLiteStatement?, entity: NoteEntity) {
        requireNotNull(statement)
        statement.bindLong(1, entity.getId())
        if (entity.getBookId() == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, entity.getBookId())
        }
        if (entity.getContent() == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, entity.getContent())
        }
        if (entity.getTitle() == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, entity.getTitle())
        }
        statement.bindLong(5, entity.getChapIndex().toLong())
        // Widening from float to double keeps the float's exact value. For example, 0.1f is stored
        // as 0.10000000149011612, and getNotes reads it back with getFloat.
        statement.bindDouble(6, entity.getPosition().toDouble())
        statement.bindLong(7, entity.getTimestamp())
      }
    }
    this.__updateAdapterOfNoteEntity = object : EntityDeletionOrUpdateAdapter<NoteEntity>(__db) {
      override fun createQuery(): String =
          "UPDATE OR REPLACE `tb_notes` SET `id` = ?,`book_id` = ?,`content` = ?,`title` = ?,`chap_index` = ?,`position` = ?,`timestamp` = ? WHERE `id` = ?"

      override fun bind(statement: SupportSQLiteStatement, entity: NoteEntity) {
        statement.bindLong(1, entity.getId())
        if (entity.getBookId() == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, entity.getBookId())
        }
        if (entity.getContent() == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, entity.getContent())
        }
        if (entity.getTitle() == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, entity.getTitle())
        }
        statement.bindLong(5, entity.getChapIndex().toLong())
        statement.bindDouble(6, entity.getPosition().toDouble())
        statement.bindLong(7, entity.getTimestamp())
        // This binds the same id as slot 1, so an update never moves a note to a different id.
        statement.bindLong(8, entity.getId())
      }
    }
    this.__preparedStmtOfDeleteById = object : SharedSQLiteStatement(__db) {
      override fun createQuery(): String = "DELETE FROM tb_notes WHERE id = ?"
    }
    this.__preparedStmtOfDeleteByBookId = object : SharedSQLiteStatement(__db) {
      override fun createQuery(): String = "DELETE FROM tb_notes WHERE book_id = ?"
    }
    // Delete-all statement is created but not kept by any method here.
    object : SharedSQLiteStatement(__db) {
      override fun createQuery(): String = "DELETE FROM tb_notes"
    }
  }

  /**
   * The insert runs once per subscription, inside its own transaction that rolls back if the
   * insert throws.
   */
  public override fun insertNote(note: NoteEntity): CompletableFromCallable {
    return CompletableFromCallable(Callable<Any?> {
      __db.beginTransaction()
      try {
        __insertionAdapterOfNoteEntity.insert(note)
        __db.setTransactionSuccessful()
        return@Callable null
      } finally {
        __db.endTransaction()
      }
    })
  }

  /**
   * Runs only on subscribe, inside one transaction.
   */
  public override fun updateNote(note: NoteEntity): CompletableFromCallable {
    return CompletableFromCallable(Callable<Any?> {
      __db.beginTransaction()
      try {
        // handle returns the number of rows changed, which is discarded. A note whose id is not in
        // the table changes nothing and still completes normally.
        __updateAdapterOfNoteEntity.handle(note)
        __db.setTransactionSuccessful()
        return@Callable null
      } finally {
        __db.endTransaction()
      }
    })
  }

  /**
   * Deferred until subscribe, unlike deleteNotesByBook, which runs at once on the caller's thread.
   */
  public override fun deleteNote(id: Long): CompletableFromCallable {
    return CompletableFromCallable(Callable<Any?> {
      // The shared statement is acquired inside the callable, so it is taken only while a
      // subscriber is running the delete.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteById.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        // Release happens in the outer finally, after the transaction has ended, so the statement
        // goes back to the pool even when the delete fails.
        __preparedStmtOfDeleteById.release(_stmt)
      }
      return@Callable null
    })
  }

  public override fun deleteNotesByBook(bookId: String?) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByBookId.acquire()
    // In SQL, book_id = NULL is never true, so a null bookId deletes nothing.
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
      __preparedStmtOfDeleteByBookId.release(_stmt)
    }
  }

  public override fun getNotes(bookId: String?): Observable<List<NoteEntity>> {
    // Notes come back newest first. A null bookId, bound as NULL below, matches no rows and yields
    // an empty list.
    val _sql: String = "SELECT * FROM tb_notes WHERE book_id = ? ORDER BY timestamp DESC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    if (bookId == null) {
      _statement.bindNull(1)
    } else {
      _statement.bindString(1, bookId)
    }
    // RxRoom re-runs this callable on subscribe and after each invalidation of tb_notes, and every
    // run reuses the same bound _statement.
    return RxRoom.createObservable(__db, arrayOf("tb_notes"), object : Callable<List<NoteEntity>> {
      public override fun call(): ArrayList<NoteEntity> {
        val _cursorIndexOfId: Int
        val _cursorIndexOfBookId: Int
        val _cursorIndexOfContent: Int
        val _cursorIndexOfTitle: Int
        val _cursorIndexOfChapIndex: Int
        val _cursorIndexOfPosition: Int
        val _cursorIndexOfTimestamp: Int
        // A fresh cursor is opened on each run and closed in finally. The statement is
        // deliberately not released here, because later emissions still need it.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "id")
          _cursorIndexOfBookId = getColumnIndexOrThrow(_cursor, "book_id")
          _cursorIndexOfContent = getColumnIndexOrThrow(_cursor, "content")
          _cursorIndexOfTitle = getColumnIndexOrThrow(_cursor, "title")
          _cursorIndexOfChapIndex = getColumnIndexOrThrow(_cursor, "chap_index")
          _cursorIndexOfPosition = getColumnIndexOrThrow(_cursor, "position")
          _cursorIndexOfTimestamp = getColumnIndexOrThrow(_cursor, "timestamp")
          // When no rows match, each emission is an empty list rather than null.
          val _result: ArrayList<NoteEntity> = ArrayList<NoteEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: NoteEntity
            _item = NoteEntity()
            _item.setId(_cursor.getLong(_cursorIndexOfId))
            if (_cursor.isNull(_cursorIndexOfBookId)) {
              _item.setBookId(null)
            } else {
              _item.setBookId(_cursor.getString(_cursorIndexOfBookId))
            }
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _item.setContent(null)
            } else {
              _item.setContent(_cursor.getString(_cursorIndexOfContent))
            }
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.setTitle(null)
            } else {
              _item.setTitle(_cursor.getString(_cursorIndexOfTitle))
            }
            _item.setChapIndex(_cursor.getInt(_cursorIndexOfChapIndex))
            _item.setPosition(_cursor.getFloat(_cursorIndexOfPosition))
            _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp))
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // The shared query is handed back to Room's pool only when this callable is garbage
      // collected, because it must outlive every emission of the Observable.
      protected fun finalize() {
        _statement.release()
      }
    })
  }
}
