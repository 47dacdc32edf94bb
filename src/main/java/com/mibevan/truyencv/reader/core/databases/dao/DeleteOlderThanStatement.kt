/*
 * Prepared delete of tb_caches rows whose timestamp is strictly below the bound cutoff.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class DeleteOlderThanStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM tb_caches WHERE timestamp < ?"
}
