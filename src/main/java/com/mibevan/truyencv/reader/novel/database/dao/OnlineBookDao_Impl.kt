package com.mibevan.truyencv.reader.novel.database.dao

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.novel.database.entities.OnlineBookEntity

/**
 * DAO for tb_book. getBook reads back at most one row.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class OnlineBookDao_Impl(
  __db: RoomDatabase,
) : OnlineBookDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfOnlineBookEntity: EntityInsertionAdapter<OnlineBookEntity>
  init {
    this.__db = __db
    this.__insertionAdapterOfOnlineBookEntity = object : EntityInsertionAdapter<OnlineBookEntity>(__db) {
      // INSERT OR REPLACE overwrites a row that clashes on a unique key instead of failing.
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tb_book` (`id`,`name`,`author`,`cover`,`source`,`cates`,`last_update`,`description`,`story_id`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list, with story_id last at 9. Every text
      // property is checked for null first. lastUpdate at 7 has no null branch.
      override fun bind(statement: SupportSQLiteStatement, entity: OnlineBookEntity) {
        if (entity.id == null) {
          statement.X0(1)
        } else {
          statement.E(1, entity.id)
        }
        if (entity.name == null) {
          statement.X0(2)
        } else {
          statement.E(2, entity.name)
        }
        if (entity.author == null) {
          statement.X0(3)
        } else {
          statement.E(3, entity.author)
        }
        if (entity.cover == null) {
          statement.X0(4)
        } else {
          statement.E(4, entity.cover)
        }
        if (entity.source == null) {
          statement.X0(5)
        } else {
          statement.E(5, entity.source)
        }
        if (entity.cates == null) {
          statement.X0(6)
        } else {
          statement.E(6, entity.cates)
        }
        statement.g0(7, entity.lastUpdate)
        if (entity.description == null) {
          statement.X0(8)
        } else {
          statement.E(8, entity.description)
        }
        if (entity.storyId == null) {
          statement.X0(9)
        } else {
          statement.E(9, entity.storyId)
        }
      }
    }
  }

  public override fun insertBook(book: OnlineBookEntity): Unit {
    __db.b()
    __db.c()
    try {
      __insertionAdapterOfOnlineBookEntity.f(book)
      __db.o()
    } finally {
      __db.g()
    }
  }

  public override fun getBook(): OnlineBookEntity? {
    // LIMIT 1 without ORDER BY fixes no particular row when the table holds more than one.
    val _sql: String = "SELECT * FROM tb_book LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.g(0, _sql)
    __db.b()
    val _cursor: Cursor = DBUtil.b(__db, _statement, false)
    try {
      val _cursorIndexOfId: Int = CursorUtil.b(_cursor, "id")
      val _cursorIndexOfName: Int = CursorUtil.b(_cursor, "name")
      val _cursorIndexOfAuthor: Int = CursorUtil.b(_cursor, "author")
      val _cursorIndexOfCover: Int = CursorUtil.b(_cursor, "cover")
      val _cursorIndexOfSource: Int = CursorUtil.b(_cursor, "source")
      // The cates column fills the cates property, even though the index variable is named for
      // category.
      val _cursorIndexOfCategory: Int = CursorUtil.b(_cursor, "cates")
      val _cursorIndexOfUpdated: Int = CursorUtil.b(_cursor, "last_update")
      val _cursorIndexOfDescription: Int = CursorUtil.b(_cursor, "description")
      val _cursorIndexOfStoryId: Int = CursorUtil.b(_cursor, "story_id")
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
        // last_update is read without the isNull check that the text columns get.
        val _tmpLastUpdated: Long
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfUpdated)
        _result.setLastUpdate(_tmpLastUpdated)
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.setDescription(null)
        } else {
          _result.setDescription(_cursor.getString(_cursorIndexOfDescription))
        }
        if (_cursor.isNull(_cursorIndexOfStoryId)) {
          _result.setStoryId(null)
        } else {
          _result.setStoryId(_cursor.getString(_cursorIndexOfStoryId))
        }
      } else {
        _result = null
      }
      return _result
    } finally {
      // The cursor is closed even if reading a column throws.
      _cursor.close()
      _statement.h()
    }
  }
}
