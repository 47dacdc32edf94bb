/*
 * Room data access for tb_trashes, whose rows hold a find text, an order number, and regex and
 * enable flags stored as 0 or 1. All writes share one INSERT OR REPLACE adapter, and reads map
 * cursor columns back onto TrashEntity setters. insertAll, getAll and deleteAll run synchronously
 * on the caller's thread. insert returns a Completable that writes only when subscribed.
 * observeTrash returns an Observable count that Room recomputes after tb_trashes changes.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.rxjava3.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromCallable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class TrashDao_Impl(
  __db: RoomDatabase,
) : TrashDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfTrashEntity: EntityInsertionAdapter<TrashEntity>

  private val __preparedStmtOfDelete: SharedSQLiteStatement

  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement
  init {
    this.__db = __db
    // The adapter is compiled once and reused for every insert. A row that clashes on a key or
    // unique constraint is overwritten instead of raising an error.
    this.__insertionAdapterOfTrashEntity = object : EntityInsertionAdapter<TrashEntity>(__db) {
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tb_trashes` (`find`,`order`,`regex`,`enable`) VALUES (?,?,?,?)"

      // Bind positions follow the column list in createQuery, so the entity's id lands in the
      // `order` column, and getAll reads that column back into id.
      override fun bind(statement: SupportSQLiteStatement?, entity: TrashEntity) {
        requireNotNull(statement)
        if (entity.findWhat == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, entity.findWhat)
        }
        statement.bindLong(2, entity.id)
        // SQLite has no boolean type, so flags are stored as 1 or 0; getAll reads any nonzero
        // value as true.
        val _tmp: Int = if (entity.isRegexp) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.isEnable) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
      }
    }
    this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM tb_trashes WHERE find = ?"
    }
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM tb_trashes"
    }
  }

  /**
   * The whole list goes in one transaction. If any insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back every row, so the list is stored all or nothing.
   */
  public override fun insertAll(list: MutableList<TrashEntity>): Unit {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfTrashEntity.insert(list)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun getAll(): ArrayList<TrashEntity> {
    // `order` is back-quoted because ORDER is an SQL keyword.
    val _sql: String = "SELECT * FROM tb_trashes ORDER BY `order` ASC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfFindWhat: Int = getColumnIndexOrThrow(_cursor, "find")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "order")
      val _cursorIndexOfRegexp: Int = getColumnIndexOrThrow(_cursor, "regex")
      val _cursorIndexOfEnable: Int = getColumnIndexOrThrow(_cursor, "enable")
      // The list is presized to the row count; an empty table yields an empty list, never null.
      val _result: ArrayList<TrashEntity> = ArrayList<TrashEntity>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: TrashEntity = TrashEntity()
        if (_cursor.isNull(_cursorIndexOfFindWhat)) {
          _item.setFindWhat(null)
        } else {
          _item.setFindWhat(_cursor.getString(_cursorIndexOfFindWhat))
        }
        _item.id = _cursor.getLong(_cursorIndexOfId)
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfRegexp)
        _item.setRegexp(_tmp != 0)
        val _tmp_1: Int
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnable)
        _item.setEnable(_tmp_1 != 0)
        _result.add(_item)
      }
      return _result
    } finally {
      // The cursor and the pooled query are released even when mapping a row throws.
      _cursor.close()
      _statement.release()
    }
  }

  public override fun deleteAll(): Unit {
    __db.assertNotSuspendingTransaction()
    // The acquired statement is handed back to the shared statement in the outer finally, even if
    // the delete throws, so later calls can reuse it.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt)
    }
  }

  /**
   * Nothing is written at call time. Each subscription runs the callable, which inserts the entity
   * in its own transaction, and the Completable ignores the returned null.
   */
  public override fun insert(element: TrashEntity): CompletableFromCallable {
    return CompletableFromCallable(object : Callable<Any> {
      public override fun call(): Any? {
        __db.beginTransaction()
        try {
          __insertionAdapterOfTrashEntity.insert(element)
          __db.setTransactionSuccessful()
          return null
        } finally {
          __db.endTransaction()
        }
      }
    })
  }

  public override fun observeTrash(): Observable<Int> {
    val _sql: String = "SELECT COUNT(*) FROM tb_trashes"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // The callable runs again whenever tb_trashes changes. For that reason the statement is kept
    // for the callable's lifetime and passed to release() in finalize, not after each call.
    return RxRoom.createObservable(__db, arrayOf<String>("tb_trashes"), object : Callable<Int?> {
      protected fun finalize() {
        _statement.release()
      }

      public override fun call(): Int? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Int?
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null
            } else {
              _result = _cursor.getInt(0)
            }
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
        }
      }
    } as Callable<Int>)
  }
}
