/*
 * Room data access for the tb_chapter table of online chapters, where each row holds an index, id,
 * name and a downloaded flag. insertAll writes a whole list in one transaction. deleteAll clears
 * the table through a reusable shared statement, and getAll reads every row back sorted by index.
 * All three run synchronously, and the bind order in the insertion adapter must match the column
 * names that getAll reads.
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
import com.mibevan.truyencv.reader.novel.database.entities.OnlineChapterEntity

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class OnlineChapterDao_Impl(
  __db: RoomDatabase,
) : OnlineChapterDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfOnlineChapterEntity: EntityInsertionAdapter<OnlineChapterEntity>

  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement
  init {
    this.__db = __db
    // INSERT OR REPLACE means a chapter that clashes with an existing row on a key or unique
    // constraint replaces that row.
    this.__insertionAdapterOfOnlineChapterEntity = object : EntityInsertionAdapter<OnlineChapterEntity>(__db) {
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tb_chapter` (`index`,`id`,`name`,`downloaded`) VALUES (?,?,?,?)"

      // The index goes to position 1 as a long, and id and name bind NULL when null. downloaded is
      // stored as 1 or 0, and getAll reads any nonzero value as true.
      override fun bind(statement: SupportSQLiteStatement?, entity: OnlineChapterEntity) {
        requireNotNull(statement)
        statement.bindLong(1, entity.index.toLong())
        if (entity.id == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, entity.id)
        }
        if (entity.name == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, entity.name)
        }
        val _tmp: Int = if (entity.isDownloaded) 1 else 0
        statement.bindLong(4, _tmp.toLong())
      }
    }
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM tb_chapter"
    }
  }

  /**
   * The whole list uses one transaction: an exception anywhere skips setTransactionSuccessful, so
   * every chapter inserted before it is rolled back too.
   */
  public override fun insertAll(chapters: List<OnlineChapterEntity>): Unit {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfOnlineChapterEntity.insert(chapters)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun deleteAll(): Unit {
    __db.assertNotSuspendingTransaction()
    // The statement is acquired from the shared statement and handed back in the outer finally,
    // even if the delete fails, so later calls can reuse it.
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

  public override fun getAll(): ArrayList<OnlineChapterEntity> {
    // `index` is back-quoted because INDEX is an SQL keyword; rows come back in ascending index
    // order.
    val _sql: String = "SELECT * FROM tb_chapter ORDER BY `index` ASC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfIndex: Int = getColumnIndexOrThrow(_cursor, "index")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfDownloaded: Int = getColumnIndexOrThrow(_cursor, "downloaded")
      // The list is presized to the row count; an empty table yields an empty list.
      val _result: ArrayList<OnlineChapterEntity> = ArrayList<OnlineChapterEntity>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: OnlineChapterEntity
        _item = OnlineChapterEntity()
        val _tmpIndex: Int
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex)
        _item.setIndex(_tmpIndex)
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null)
        } else {
          _item.setId(_cursor.getString(_cursorIndexOfId))
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null)
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName))
        }
        val _tmpDownloaded: Int
        _tmpDownloaded = _cursor.getInt(_cursorIndexOfDownloaded)
        _item.setDownloaded(_tmpDownloaded != 0)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }
}
