package com.mibevan.truyencv.reader.core.databases.dao

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.core.databases.entities.NameEntity
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromCallable
import java.util.concurrent.Callable

/**
 * Statements are built once in init and shared by every call on this instance.
 */
internal class NameDao_Impl(__db: RoomDatabase) : NameDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfNameEntity: EntityInsertionAdapter<NameEntity>

  private val __preparedStmtOfDeleteAllNames: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertionAdapterOfNameEntity = object : EntityInsertionAdapter<NameEntity>(__db) {
      override fun b(): String =
          "INSERT OR REPLACE INTO `tb_names` (`name`,`replace`,`ignore_case`) VALUES (?,?,?)"

      override fun d(statement: SupportSQLiteStatement, entity: NameEntity) {
        // A null name or replace is bound as SQL NULL. Positions 1 to 3 follow the column order in
        // the INSERT text.
        if (entity.name == null) {
          statement.X0(1)
        } else {
          statement.E(1, entity.name)
        }
        if (entity.replace == null) {
          statement.X0(2)
        } else {
          statement.E(2, entity.replace)
        }
        // ignore_case is stored as an integer: true becomes 1, false becomes 0.
        val _tmp: Int = if (entity.getIgnoreCase()) 1 else 0
        statement.g0(3, _tmp.toLong())
      }
    }
    this.__preparedStmtOfDeleteAllNames = object : SharedSQLiteStatement(__db) {
      override fun b(): String = "DELETE FROM tb_names"
    }
    // Delete-by-name statement is created but not kept by any method here.
    object : SharedSQLiteStatement(__db) {
      override fun b(): String = "DELETE FROM tb_names WHERE name = ?"
    }
  }

  /**
   * The whole list goes in between one __db.c() and __db.g() pair. If any insert throws, __db.o()
   * is skipped but __db.g() still runs.
   */
  public override fun insertNameList(names: ArrayList<NameEntity>) {
    __db.b()
    __db.c()
    try {
      __insertionAdapterOfNameEntity.e(names)
      __db.o()
    } finally {
      __db.g()
    }
  }

  /**
   * Nothing is written until the returned Completable is subscribed. The insert then runs on the
   * subscribing thread.
   */
  public override fun insertName(name: NameEntity): CompletableFromCallable {
    return CompletableFromCallable(Callable<Any?> {
      __db.c()
      try {
        __insertionAdapterOfNameEntity.f(name)
        __db.o()
        return@Callable null
      } finally {
        __db.g()
      }
    })
  }

  public override fun deleteAllNames() {
    __db.b()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllNames.a()
    try {
      __db.c()
      try {
        _stmt.I()
        __db.o()
      } finally {
        __db.g()
      }
    } finally {
      // The statement is handed back in the outer finally, even when the delete throws, so the
      // shared statement can be used again.
      __preparedStmtOfDeleteAllNames.c(_stmt)
    }
  }

  public override fun getAllNames(): ArrayList<NameEntity> {
    val _sql: String = "SELECT * FROM tb_names"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.g(0, _sql)
    __db.b()
    val _cursor: Cursor = DBUtil.b(__db, _statement, false)
    try {
      val _cursorIndexOfName: Int = CursorUtil.b(_cursor, "name")
      val _cursorIndexOfReplace: Int = CursorUtil.b(_cursor, "replace")
      val _cursorIndexOfIgnoreCase: Int = CursorUtil.b(_cursor, "ignore_case")
      // The list is sized from the row count. An empty table yields an empty list, never null.
      val _result: ArrayList<NameEntity> = ArrayList<NameEntity>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: NameEntity
        _item = NameEntity()
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null)
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName))
        }
        if (_cursor.isNull(_cursorIndexOfReplace)) {
          _item.setReplace(null)
        } else {
          _item.setReplace(_cursor.getString(_cursorIndexOfReplace))
        }
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfIgnoreCase)
        // Any nonzero value reads as true, so a stored 1 comes back as true and a stored 0 as
        // false.
        _item.setIgnoreCase(_tmp != 0)
        _result.add(_item)
      }
      return _result
    } finally {
      // The cursor and the query are both released here, whether or not mapping a row throws.
      _cursor.close()
      _statement.h()
    }
  }
}
