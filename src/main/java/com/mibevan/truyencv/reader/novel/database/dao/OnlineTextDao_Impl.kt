/*
 * Provides the DAO for the tb_text table on top of Room. An insertion adapter turns each entity
 * into an INSERT OR REPLACE row, and both insert methods run it inside a database transaction.
 * getText reads one row by id back into a new entity. Every call first asserts that it is not
 * inside a suspending transaction, so these methods are for blocking use.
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
import com.mibevan.truyencv.reader.novel.database.entities.OnlineTextEntity

@Suppress("UNCHECKED_CAST", "DEPRECATION", "KotlinNullnessAnnotation")
class OnlineTextDao_Impl(
  __db: RoomDatabase,
) : OnlineTextDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfOnlineTextEntity: EntityInsertionAdapter<OnlineTextEntity>

  init {
    this.__db = __db
    this.__insertionAdapterOfOnlineTextEntity = object :
        EntityInsertionAdapter<OnlineTextEntity>(__db) {
      // OR REPLACE means an entity whose id already exists overwrites that row instead of failing
      // on the key.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tb_text` (`id`,`text`) VALUES (?,?)"

      // Placeholder 1 takes index as the id column and placeholder 2 takes text; a null text is
      // bound as SQL NULL.
      public override fun bind(statement: SupportSQLiteStatement?, entity: OnlineTextEntity) {
        requireNotNull(statement)
        statement.bindLong(1,entity.index.toLong())
        val _tmpText: String? = entity.text
        if (_tmpText == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2,_tmpText)
        }
      }
    }
    // The delete statement is created but not kept
    object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM tb_text"
        return _query
      }
    }
  }

  public override fun insertAll(data: ArrayList<OnlineTextEntity>) {
    __db.assertNotSuspendingTransaction()
    // One transaction covers the whole list: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction in finally rolls every row back.
    __db.beginTransaction()
    try {
      __insertionAdapterOfOnlineTextEntity.insert(data)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun insert(onlineTextEntity: OnlineTextEntity) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfOnlineTextEntity.insert(onlineTextEntity)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun getText(id: Int): OnlineTextEntity? {
    val _sql: String = "SELECT * FROM tb_text WHERE id = ? LIMIT 1"
    // The pooled query has one argument slot, and release in finally returns it to the pool.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex,id.toLong())
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfIndex: Int = getColumnIndexOrThrow(_cursor, "id")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _result: OnlineTextEntity?
      if (_cursor.moveToFirst()) {
        _result = OnlineTextEntity()
        val _tmpIndex: Int
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex)
        _result.index = _tmpIndex
        val _tmpText: String?
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText)
        }
        _result.text = _tmpText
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
