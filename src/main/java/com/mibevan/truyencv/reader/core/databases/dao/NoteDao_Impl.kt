package com.mibevan.truyencv.reader.core.databases.dao

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.rxjava3.RxRoom
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromCallable
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapMaybe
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
      override fun b(): String =
          "INSERT OR REPLACE INTO `tb_notes` (`id`,`book_id`,`content`,`title`,`chap_index`,`position`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      override fun d(statement: SupportSQLiteStatement, entity: NoteEntity) {
        statement.g0(1, entity.getId())
        if (entity.getBookId() == null) {
          statement.X0(2)
        } else {
          statement.E(2, entity.getBookId())
        }
        if (entity.getContent() == null) {
          statement.X0(3)
        } else {
          statement.E(3, entity.getContent())
        }
        if (entity.getTitle() == null) {
          statement.X0(4)
        } else {
          statement.E(4, entity.getTitle())
        }
        statement.g0(5, entity.getChapIndex().toLong())
        // Position is widened to double for binding and read back with getFloat. For example,
        // 0.25f returns as 0.25f.
        statement.T0(entity.getPosition().toDouble(), 6)
        statement.g0(7, entity.getTimestamp())
      }
    }
    this.__updateAdapterOfNoteEntity = object : EntityDeletionOrUpdateAdapter<NoteEntity>(__db) {
      override fun b(): String =
          "UPDATE OR REPLACE `tb_notes` SET `id` = ?,`book_id` = ?,`content` = ?,`title` = ?,`chap_index` = ?,`position` = ?,`timestamp` = ? WHERE `id` = ?"

      override fun d(statement: SupportSQLiteStatement, entity: NoteEntity) {
        statement.g0(1, entity.getId())
        if (entity.getBookId() == null) {
          statement.X0(2)
        } else {
          statement.E(2, entity.getBookId())
        }
        if (entity.getContent() == null) {
          statement.X0(3)
        } else {
          statement.E(3, entity.getContent())
        }
        if (entity.getTitle() == null) {
          statement.X0(4)
        } else {
          statement.E(4, entity.getTitle())
        }
        statement.g0(5, entity.getChapIndex().toLong())
        statement.T0(entity.getPosition().toDouble(), 6)
        statement.g0(7, entity.getTimestamp())
        // The id is bound twice, as the new value at 1 and in the WHERE clause at 8, so the row
        // keeps its id.
        statement.g0(8, entity.getId())
      }
    }
    this.__preparedStmtOfDeleteById = object : SharedSQLiteStatement(__db) {
      override fun b(): String = "DELETE FROM tb_notes WHERE id = ?"
    }
    this.__preparedStmtOfDeleteByBookId = object : SharedSQLiteStatement(__db) {
      override fun b(): String = "DELETE FROM tb_notes WHERE book_id = ?"
    }
    // Delete-all statement is created but not kept by any method here.
    object : SharedSQLiteStatement(__db) {
      override fun b(): String = "DELETE FROM tb_notes"
    }
  }

  public override fun insertNote(note: NoteEntity): CompletableFromCallable {
    return CompletableFromCallable(Callable<Any?> {
      __db.c()
      try {
        __insertionAdapterOfNoteEntity.f(note)
        __db.o()
        return@Callable null
      } finally {
        __db.g()
      }
    })
  }

  /**
   * Runs only on subscribe. The update statement is handed back in its own finally before
   * __db.o(), so it is returned even when execution throws.
   */
  public override fun updateNote(note: NoteEntity): CompletableFromCallable {
    return CompletableFromCallable(Callable<Any?> {
      __db.c()
      try {
        val _stmt: SupportSQLiteStatement = __updateAdapterOfNoteEntity.a()
        try {
          __updateAdapterOfNoteEntity.d(_stmt, note)
          _stmt.I()
        } finally {
          __updateAdapterOfNoteEntity.c(_stmt)
        }
        __db.o()
        return@Callable null
      } finally {
        __db.g()
      }
    })
  }

  /**
   * Deferred until subscribe, unlike deleteByBookId, which runs at once on the caller's thread.
   */
  public override fun deleteById(id: Long): CompletableFromCallable {
    return CompletableFromCallable(Callable<Any?> {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteById.a()
      var _argIndex: Int = 1
      _stmt.g0(_argIndex, id)
      try {
        __db.c()
        try {
          _stmt.I()
          __db.o()
        } finally {
          __db.g()
        }
      } finally {
        __preparedStmtOfDeleteById.c(_stmt)
      }
      return@Callable null
    })
  }

  /**
   * A null bookId binds NULL. Since book_id = NULL matches no row in SQL, nothing is deleted.
   */
  public override fun deleteByBookId(bookId: String?) {
    __db.b()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByBookId.a()
    if (bookId == null) {
      _stmt.X0(1)
    } else {
      _stmt.E(1, bookId)
    }
    try {
      __db.c()
      try {
        _stmt.I()
        __db.o()
      } finally {
        __db.g()
      }
    } finally {
      __preparedStmtOfDeleteByBookId.c(_stmt)
    }
  }

  /**
   * Results come newest first by timestamp. A null bookId never matches, because book_id = NULL is
   * not true in SQL, so it yields an empty list.
   */
  public override fun getNotesByBook(bookId: String?): ObservableFlatMapMaybe<Any, ArrayList<NoteEntity>> {
    val _sql: String = "SELECT * FROM tb_notes WHERE book_id = ? ORDER BY timestamp DESC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.g(1, _sql)
    if (bookId == null) {
      _statement.X0(1)
    } else {
      _statement.E(1, bookId)
    }
    return RxRoom.b(__db, arrayOf("tb_notes"), object : Callable<ArrayList<NoteEntity>> {
      // call() may run more than once on the same _statement. For that reason it closes only the
      // cursor, and the query is kept for the next run.
      public override fun call(): ArrayList<NoteEntity> {
        val _cursorIndexOfId: Int
        val _cursorIndexOfBookId: Int
        val _cursorIndexOfContent: Int
        val _cursorIndexOfTitle: Int
        val _cursorIndexOfChapIndex: Int
        val _cursorIndexOfPosition: Int
        val _cursorIndexOfTimestamp: Int
        val _cursor: Cursor = DBUtil.b(__db, _statement, false)
        try {
          _cursorIndexOfId = CursorUtil.b(_cursor, "id")
          _cursorIndexOfBookId = CursorUtil.b(_cursor, "book_id")
          _cursorIndexOfContent = CursorUtil.b(_cursor, "content")
          _cursorIndexOfTitle = CursorUtil.b(_cursor, "title")
          _cursorIndexOfChapIndex = CursorUtil.b(_cursor, "chap_index")
          _cursorIndexOfPosition = CursorUtil.b(_cursor, "position")
          _cursorIndexOfTimestamp = CursorUtil.b(_cursor, "timestamp")
          // The list is sized from the row count. No matching rows gives an empty list, not null.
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

      // Runs when this callable is garbage-collected. This is the only place the query statement
      // is released, since call() may be re-run until then.
      protected fun finalize() {
        _statement.h()
      }
    })
  }
}
