/*
 * Prepared UPDATE that sets downloaded and download_status for one book_id; callers bind these at
 * indexes 1, 2 and 3.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class UpdateDownloadStatusStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "UPDATE tb_downloads SET downloaded = ?, download_status = ? WHERE book_id = ?"
}
