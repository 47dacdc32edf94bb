/*
 * Room data access for tb_book: insertBook writes an OnlineBookEntity and getBook reads at most
 * one row back. Both run synchronously on the caller's thread. The insertion adapter built in init
 * is created once and reused for every insert. Its bind order must stay in step with the column
 * list in its SQL and with the column names that getBook reads.
 */
package com.mibevan.truyencv.reader.novel.database.dao

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.novel.database.entities.OnlineBookEntity

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class OnlineBookDao_Impl(
  __db: RoomDatabase,
) : OnlineBookDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfOnlineBookEntity: EntityInsertionAdapter<OnlineBookEntity>
  init {
    this.__db = __db
    // INSERT OR REPLACE overwrites an existing row that clashes on a key or unique constraint
    // instead of failing the insert.
    this.__insertionAdapterOfOnlineBookEntity = object : EntityInsertionAdapter<OnlineBookEntity>(__db) {
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tb_book` (`id`,`name`,`author`,`cover`,`source`,`cates`,`last_update`,`description`,`story_id`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Positions 1 to 9 match the column order in createQuery. Each text field binds SQL NULL
      // when the entity value is null, so nullable fields round-trip as null.
      override fun bind(statement: SupportSQLiteStatement?, entity: OnlineBookEntity) {
        requireNotNull(statement)
        if (entity.id == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, entity.id)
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
        // last_update is bound as a plain long with no null branch, unlike the text columns.
        statement.bindLong(7, entity.lastUpdate)
        if (entity.description == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, entity.description)
        }
        if (entity.storyID == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, entity.storyID)
        }
      }
    }
  }

  /**
   * The single-row write runs in its own transaction; if the insert throws, the transaction ends
   * without being marked successful and is rolled back.
   */
  public override fun insertBook(book: OnlineBookEntity): Unit {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfOnlineBookEntity.insert(book)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun getBook(): OnlineBookEntity? {
    // LIMIT 1 has no ORDER BY, so if several rows exist, the one returned is whichever SQLite
    // yields first; an empty table gives null.
    val _sql: String = "SELECT * FROM tb_book LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Column indexes are resolved by name once, before any row is read; a missing column throws
      // instead of reading the wrong field.
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfAuthor: Int = getColumnIndexOrThrow(_cursor, "author")
      val _cursorIndexOfCover: Int = getColumnIndexOrThrow(_cursor, "cover")
      val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_cursor, "source")
      val _cursorIndexOfCategory: Int = getColumnIndexOrThrow(_cursor, "cates")
      val _cursorIndexOfUpdated: Int = getColumnIndexOrThrow(_cursor, "last_update")
      val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor, "description")
      val _cursorIndexOfStoryId: Int = getColumnIndexOrThrow(_cursor, "story_id")
      val _result: OnlineBookEntity?
      if (_cursor.moveToFirst()) {
        _result = OnlineBookEntity()
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.setId(null)
        } else {
          _result.setId(_cursor.getString(_cursorIndexOfId))
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null)
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName))
        }
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _result.setAuthor(null)
        } else {
          _result.setAuthor(_cursor.getString(_cursorIndexOfAuthor))
        }
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _result.setCover(null)
        } else {
          _result.setCover(_cursor.getString(_cursorIndexOfCover))
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _result.setSource(null)
        } else {
          _result.setSource(_cursor.getString(_cursorIndexOfSource))
        }
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _result.setCates(null)
        } else {
          _result.setCates(_cursor.getString(_cursorIndexOfCategory))
        }
        // The value is read with getLong and no isNull check, mirroring how insertBook always
        // binds a long.
        val _tmpLastUpdated: Long
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfUpdated)
        _result.setLastUpdate(_tmpLastUpdated)
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.setDescription(null)
        } else {
          _result.setDescription(_cursor.getString(_cursorIndexOfDescription))
        }
        if (_cursor.isNull(_cursorIndexOfStoryId)) {
          _result.setStoryID(null)
        } else {
          _result.setStoryID(_cursor.getString(_cursorIndexOfStoryId))
        }
      } else {
        _result = null
      }
      return _result
    } finally {
      // The cursor is closed and the pooled query released in finally, even when mapping throws.
      _cursor.close()
      _statement.release()
    }
  }
}
