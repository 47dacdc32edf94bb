/*
 * Binds a CacheEntity into an INSERT OR REPLACE on tb_caches.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.core.databases.entities.CacheEntity

internal class CacheInsertionAdapter(database: RoomDatabase) : EntityInsertionAdapter<CacheEntity>(database) {
    /**
     * OR REPLACE means an insert whose id conflicts with an existing row deletes that row and
     * inserts the new one.
     */
    override fun createQuery(): String = "INSERT OR REPLACE INTO `tb_caches` (`id`,`text`,`timestamp`) VALUES (?,?,?)"

    override fun bind(statement: SupportSQLiteStatement?, entity: CacheEntity) {
        requireNotNull(statement)
        // key is written to column id and value to column text, following the column order in
        // createQuery().
        val key = entity.key
        if (key == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, key)
        }
        val value = entity.value
        if (value == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, value)
        }
        statement.bindLong(3, entity.timestamp)
    }
}
