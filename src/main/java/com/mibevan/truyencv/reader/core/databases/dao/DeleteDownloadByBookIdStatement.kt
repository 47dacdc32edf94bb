/*
 * Prepared delete of tb_downloads rows whose book_id equals the string bound at index 1.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class DeleteDownloadByBookIdStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM tb_downloads WHERE book_id = ?"
}
