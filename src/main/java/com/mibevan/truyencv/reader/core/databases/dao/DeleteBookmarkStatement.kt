/*
 * Prepared delete of tb_bookmarks rows by id; the caller binds the id at index 1.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class DeleteBookmarkStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM tb_bookmarks WHERE id = ?"
}
