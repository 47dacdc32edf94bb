/*
 * Prepared statement that deletes every row of tb_bookmarks; it takes no arguments.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class DeleteAllBookmarksStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM tb_bookmarks"
}
