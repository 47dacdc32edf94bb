/*
 * Binds the nine fields of a DownloadEntity into an INSERT OR REPLACE on tb_downloads, for
 * DownloadDao_Impl.insertDownload.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity

internal class DownloadInsertionAdapter(database: RoomDatabase) : EntityInsertionAdapter<DownloadEntity>(database) {
    /**
     * On a key conflict, the existing row is replaced rather than the insert failing.
     */
    override fun createQuery(): String = "INSERT OR REPLACE INTO `tb_downloads` (`book_id`,`name`,`cover`,`source`,`download_status`,`downloaded`,`chapter_count`,`from_last_read`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?)"

    /**
     * The binds follow the column order of createQuery(): index 1 is book_id and index 9 is timestamp.
     */
    override fun bind(statement: SupportSQLiteStatement?, entity: DownloadEntity) {
        // A null statement throws IllegalArgumentException here, before any bind.
        requireNotNull(statement)
        // The entity's id is written to book_id. Each nullable string binds NULL when absent
        // rather than an empty string.
        val id = entity.id
        if (id == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, id)
        }
        val name = entity.name
        if (name == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, name)
        }
        val cover = entity.cover
        if (cover == null) {
            statement.bindNull(3)
        } else {
            statement.bindString(3, cover)
        }
        val source = entity.source
        if (source == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, source)
        }
        // Int fields widen to Long; DownloadDao_Impl reads them back with getInt.
        statement.bindLong(5, entity.downloadStatus.toLong())
        statement.bindLong(6, entity.downloaded.toLong())
        statement.bindLong(7, entity.chapterCount.toLong())
        // SQLite has no boolean type, so the flag is stored as 1 or 0. Reads treat any nonzero
        // value as true.
        statement.bindLong(8, if (entity.isFromLastRead) 1L else 0L)
        statement.bindLong(9, entity.timestamp)
    }
}
