package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity

internal class BookmarkInsertionAdapter(database: RoomDatabase) : EntityInsertionAdapter<BookmarkEntity>(database) {
    /**
     * nullif turns an id of 0 into NULL, so 0 is never written as an id. OR REPLACE overwrites any
     * row whose key clashes.
     */
    override fun b(): String = "INSERT OR REPLACE INTO `tb_bookmarks` (`id`,`book_id`,`content`,`title`,`chap_index`,`position`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

    /**
     * Parameter indexes are 1-based and must follow the column order in b().
     */
    override fun d(statement: SupportSQLiteStatement, entity: BookmarkEntity) {
        statement.g0(1, entity.id)
        val bookId = entity.bookId
        if (bookId == null) {
            statement.X0(2)
        } else {
            statement.E(2, bookId)
        }
        val content = entity.content
        if (content == null) {
            statement.X0(3)
        } else {
            statement.E(3, content)
        }
        val title = entity.title
        if (title == null) {
            statement.X0(4)
        } else {
            statement.E(4, title)
        }
        statement.g0(5, entity.chapIndex.toLong())
        // The value comes before the index in this call. position is stored as a double but read
        // back with getFloat.
        statement.T0(entity.position.toDouble(), 6)
        statement.g0(7, entity.timestamp)
    }
}
