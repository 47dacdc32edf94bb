/*
 * Prepared delete of every tb_bookmarks row for one book_id, which the caller binds at index 1.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class DeleteBookmarksByBookStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM tb_bookmarks WHERE book_id = ?"
}
