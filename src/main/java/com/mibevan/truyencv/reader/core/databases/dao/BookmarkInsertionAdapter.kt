/*
 * Binds the seven fields of a BookmarkEntity into an INSERT OR REPLACE on tb_bookmarks, for
 * BookmarkDao_Impl.insert.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity

internal class BookmarkInsertionAdapter(database: RoomDatabase) : EntityInsertionAdapter<BookmarkEntity>(database) {
    /**
     * nullif(?, 0) stores an id of 0 as NULL, so an entity with id 0 never matches a stored id of
     * 0. An id of 7 is kept as 7 and, if id is the conflicting key, replaces the row with id 7.
     */
    override fun createQuery(): String = "INSERT OR REPLACE INTO `tb_bookmarks` (`id`,`book_id`,`content`,`title`,`chap_index`,`position`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

    /**
     * Parameter indexes are 1-based and must follow the column order in createQuery().
     */
    override fun bind(statement: SupportSQLiteStatement?, entity: BookmarkEntity) {
        // A null statement throws IllegalArgumentException here, before any bind.
        requireNotNull(statement)
        statement.bindLong(1, entity.id)
        val bookId = entity.bookId
        if (bookId == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, bookId)
        }
        val content = entity.content
        if (content == null) {
            statement.bindNull(3)
        } else {
            statement.bindString(3, content)
        }
        val title = entity.title
        if (title == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, title)
        }
        // chapIndex widens from Int to Long; BookmarksQueryCallable reads it back with getInt.
        statement.bindLong(5, entity.chapIndex.toLong())
        // position is stored as a double but read back with getFloat.
        statement.bindDouble(6, entity.position.toDouble())
        statement.bindLong(7, entity.timestamp)
    }
}
