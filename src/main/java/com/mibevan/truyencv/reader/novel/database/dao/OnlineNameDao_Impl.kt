/*
 * Room data access for tb_name, whose rows pair a name with a replace text and an ignore-case flag
 * stored as 0 or 1. insertAll and insert write through the same INSERT OR REPLACE adapter, each in
 * its own transaction. deleteAll empties the table with a reusable shared statement, and getAll
 * maps every row back to an OnlineNameEntity. All methods run synchronously on the caller's
 * thread.
 */
package com.mibevan.truyencv.reader.novel.database.dao

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.novel.database.entities.OnlineNameEntity

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class OnlineNameDao_Impl(
  __db: RoomDatabase,
) : OnlineNameDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfOnlineNameEntity: EntityInsertionAdapter<OnlineNameEntity>

  private val __preparedStmtOfDelete: SharedSQLiteStatement

  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement
  init {
    this.__db = __db
    // A row that clashes with an existing one on a key or unique constraint is overwritten, so
    // re-inserting replaces the row instead of failing.
    this.__insertionAdapterOfOnlineNameEntity = object : EntityInsertionAdapter<OnlineNameEntity>(__db) {
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tb_name` (`name`,`replace`,`ignore_case`) VALUES (?,?,?)"

      // Positions 1 to 3 follow the column list in createQuery. Null text binds SQL NULL, and the
      // ignore-case flag becomes 1 or 0.
      override fun bind(statement: SupportSQLiteStatement?, entity: OnlineNameEntity) {
        requireNotNull(statement)
        if (entity.name == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, entity.name)
        }
        if (entity.replace == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, entity.replace)
        }
        val _tmp: Int = if (entity.isIgnoreCase) 1 else 0
        statement.bindLong(3, _tmp.toLong())
      }
    }
    this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM tb_name WHERE name = ?"
    }
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM tb_name"
    }
  }

  /**
   * The whole list commits together: an exception on any entity skips setTransactionSuccessful, so
   * endTransaction rolls back all of them.
   */
  public override fun insertAll(names: ArrayList<OnlineNameEntity>): Unit {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfOnlineNameEntity.insert(names)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * The insert is wrapped in a transaction like insertAll, so a failed insert leaves the table
   * unchanged.
   */
  public override fun insert(name: OnlineNameEntity): Unit {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfOnlineNameEntity.insert(name)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun deleteAll(): Unit {
    __db.assertNotSuspendingTransaction()
    // The statement is released in the outer finally, so the shared statement gets it back for
    // reuse even when the delete throws.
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

  public override fun getAll(): ArrayList<OnlineNameEntity> {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns; callers that need
    // a fixed order must sort.
    val _sql: String = "SELECT * FROM tb_name"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfReplace: Int = getColumnIndexOrThrow(_cursor, "replace")
      val _cursorIndexOfIgnoreCase: Int = getColumnIndexOrThrow(_cursor, "ignore_case")
      val _result: ArrayList<OnlineNameEntity> = ArrayList<OnlineNameEntity>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: OnlineNameEntity
        _item = OnlineNameEntity()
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
        val _tmpIgnoreCase: Int
        _tmpIgnoreCase = _cursor.getInt(_cursorIndexOfIgnoreCase)
        // Any nonzero stored value reads back as true.
        _item.setIgnoreCase(_tmpIgnoreCase != 0)
        _result.add(_item)
      }
      return _result
    } finally {
      // The cursor and the pooled query are released even if mapping a row throws.
      _cursor.close()
      _statement.release()
    }
  }
}
