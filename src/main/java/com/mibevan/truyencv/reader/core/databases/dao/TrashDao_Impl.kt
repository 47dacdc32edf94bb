package com.mibevan.truyencv.reader.core.databases.dao

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.rxjava3.RxRoom
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromCallable
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapMaybe
import java.util.concurrent.Callable

/**
 * DAO for the tb_trashes table. Column `order` is mapped to the entity's id property and `find` to
 * findWhat.
 */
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
    this.__insertionAdapterOfTrashEntity = object : EntityInsertionAdapter<TrashEntity>(__db) {
      // INSERT OR REPLACE overwrites a row that clashes on a unique key instead of failing, so
      // re-inserting an existing entry replaces it. `order` is back-quoted because ORDER is an SQL
      // keyword.
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tb_trashes` (`find`,`order`,`regex`,`enable`) VALUES (?,?,?,?)"

      // Placeholder positions are 1-based and follow the column list: 1 find, 2 order, 3 regex, 4
      // enable. findWhat is checked for null before binding.
      override fun bind(statement: SupportSQLiteStatement, entity: TrashEntity) {
        if (entity.findWhat == null) {
          statement.X0(1)
        } else {
          statement.E(1, entity.findWhat)
        }
        statement.g0(2, entity.id)
        // Booleans are stored as 1 or 0. getAllTrash reads any non-zero value back as true.
        val _tmp: Int = if (entity.regexp) 1 else 0
        statement.g0(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.enable) 1 else 0
        statement.g0(4, _tmp_1.toLong())
      }
    }
    this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM tb_trashes WHERE find = ?"
    }
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM tb_trashes"
    }
  }

  public override fun insertTrashList(list: MutableList<TrashEntity>): Unit {
    __db.b()
    __db.c()
    try {
      __insertionAdapterOfTrashEntity.e(list)
      __db.o()
    } finally {
      __db.g()
    }
  }

  public override fun getAllTrash(): ArrayList<TrashEntity> {
    // Rows come back sorted by `order`, the value held in the entity's id, smallest first. An
    // empty table gives an empty list.
    val _sql: String = "SELECT * FROM tb_trashes ORDER BY `order` ASC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.g(0, _sql)
    __db.b()
    val _cursor: Cursor = DBUtil.b(__db, _statement, false)
    try {
      val _cursorIndexOfFindWhat: Int = CursorUtil.b(_cursor, "find")
      val _cursorIndexOfId: Int = CursorUtil.b(_cursor, "order")
      val _cursorIndexOfRegexp: Int = CursorUtil.b(_cursor, "regex")
      val _cursorIndexOfEnable: Int = CursorUtil.b(_cursor, "enable")
      // The list is sized from the row count, so it does not grow while it fills.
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
      // The cursor is closed even when reading a column throws.
      _cursor.close()
      _statement.h()
    }
  }

  public override fun deleteAllTrash(): Unit {
    __db.b()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.a()
    try {
      __db.c()
      try {
        _stmt.I()
        __db.o()
      } finally {
        __db.g()
      }
    } finally {
      __preparedStmtOfDeleteAll.c(_stmt)
    }
  }

  public override fun insertTrashItem(element: TrashEntity): CompletableFromCallable {
    // Nothing runs until the Completable is subscribed, and each subscription repeats the insert.
    return CompletableFromCallable(object : Callable<Any> {
      public override fun call(): Any? {
        __db.c()
        try {
          __insertionAdapterOfTrashEntity.f(element)
          __db.o()
          // The Completable ignores the callable's value, so null is enough.
          return null
        } finally {
          __db.g()
        }
      }
    })
  }

  public override fun observeTrash(): ObservableFlatMapMaybe<Any, Int?> {
    val _sql: String = "SELECT COUNT(*) FROM tb_trashes"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.g(0, _sql)
    // The callable runs again whenever tb_trashes changes. For that reason the statement is kept
    // for the callable's lifetime and passed to h() in finalize, not after each call.
    return RxRoom.b(__db, arrayOf<String>("tb_trashes"), object : Callable<Int?> {
      protected fun finalize() {
        _statement.h()
      }

      public override fun call(): Int? {
        val _cursor: Cursor = DBUtil.b(__db, _statement, false)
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
    })
  }
}
