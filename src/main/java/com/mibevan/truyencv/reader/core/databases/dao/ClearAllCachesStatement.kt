/*
 * Prepared statement that deletes every row of tb_caches, with no parameters to bind.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class ClearAllCachesStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM tb_caches"
}
