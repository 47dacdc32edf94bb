/*
 * Implements NameDao with Room for the tb_names table, whose rows hold name, replace and
 * ignore_case. The constructor builds one insertion adapter and one shared delete-all statement,
 * and each method reuses them against the same RoomDatabase. insertNameList, deleteAllNames and
 * getAll run blocking on the caller's thread and first assert that no suspending transaction is
 * open. insert instead returns a Completable that does its write only when subscribed. Every write
 * runs inside a transaction that is marked successful only after the statement finishes, so a
 * thrown error rolls it back.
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
import com.mibevan.truyencv.reader.core.databases.entities.NameEntity
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromCallable
import java.util.concurrent.Callable

internal class NameDao_Impl(__db: RoomDatabase) : NameDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfNameEntity: EntityInsertionAdapter<NameEntity>

  private val __preparedStmtOfDeleteAllNames: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertionAdapterOfNameEntity = object : EntityInsertionAdapter<NameEntity>(__db) {
      // OR REPLACE means a row that clashes with an existing row's unique key deletes the old row
      // instead of failing the insert.
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tb_names` (`name`,`replace`,`ignore_case`) VALUES (?,?,?)"

      // Placeholders are numbered from 1 in the column order of the query above. Each string is
      // null-checked first so that a missing name or replace is stored as SQL NULL rather than
      // passed to bindString.
      override fun bind(statement: SupportSQLiteStatement?, entity: NameEntity) {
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
        // SQLite has no boolean type, so true is stored as 1 and false as 0; getAll turns any
        // nonzero value back into true.
        val _tmp: Int = if (entity.isIgnoreCase()) 1 else 0
        statement.bindLong(3, _tmp.toLong())
      }
    }
    // A SharedSQLiteStatement compiles its query once and hands it out through acquire/release, so
    // repeated calls can reuse it.
    this.__preparedStmtOfDeleteAllNames = object : SharedSQLiteStatement(__db) {
      override fun createQuery(): String = "DELETE FROM tb_names"
    }
    // Delete-by-name statement is created but not kept by any method here.
    object : SharedSQLiteStatement(__db) {
      override fun createQuery(): String = "DELETE FROM tb_names WHERE name = ?"
    }
  }

  /**
   * The whole list goes in between one __db.beginTransaction() and __db.endTransaction() pair. If any insert throws, __db.setTransactionSuccessful()
   * is skipped but __db.endTransaction() still runs.
   */
  public override fun insertNameList(names: ArrayList<NameEntity>) {
    // This is Room's check that a blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // The same compiled statement is bound and run once per entity. An empty list commits an
      // empty transaction.
      __insertionAdapterOfNameEntity.insert(names)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * This path has no suspending-transaction assertion. Nothing runs until subscription, and each
   * subscription inserts again. The null return only satisfies Callable, because a Completable
   * ignores the value.
   */
  public override fun insert(name: NameEntity): CompletableFromCallable {
    return CompletableFromCallable(Callable<Any?> {
      __db.beginTransaction()
      try {
        __insertionAdapterOfNameEntity.insert(name)
        __db.setTransactionSuccessful()
        return@Callable null
      } finally {
        __db.endTransaction()
      }
    })
  }

  public override fun deleteAllNames() {
    __db.assertNotSuspendingTransaction()
    // The statement is acquired before the transaction and released in the outer finally, so it
    // goes back even if the delete or the commit throws.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllNames.acquire()
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteAllNames.release(_stmt)
    }
  }

  public override fun getAll(): ArrayList<NameEntity> {
    val _sql: String = "SELECT * FROM tb_names"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    // The arguments false and null mean the cursor is not copied and no cancellation signal is
    // passed.
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Column positions are looked up by name once, so the loop does not depend on the column
      // order of SELECT *. Each lookup throws if the column is absent.
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfReplace: Int = getColumnIndexOrThrow(_cursor, "replace")
      val _cursorIndexOfIgnoreCase: Int = getColumnIndexOrThrow(_cursor, "ignore_case")
      // The list is presized to the row count. An empty table yields an empty list, not null.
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
        _item.setIgnoreCase(_tmp != 0)
        _result.add(_item)
      }
      return _result
    } finally {
      // Both cleanups sit in finally, so the cursor is closed and the query is returned to Room's
      // pool even when a column lookup throws.
      _cursor.close()
      _statement.release()
    }
  }
}
