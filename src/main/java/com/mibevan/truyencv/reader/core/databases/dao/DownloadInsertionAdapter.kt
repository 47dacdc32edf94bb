package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity

internal class DownloadInsertionAdapter(database: RoomDatabase) : EntityInsertionAdapter<DownloadEntity>(database) {
    /**
     * There is no nullif here, so the id is stored exactly as given, and a row whose key clashes
     * is replaced.
     */
    override fun b(): String = "INSERT OR REPLACE INTO `tb_downloads` (`book_id`,`name`,`cover`,`source`,`download_status`,`downloaded`,`chapter_count`,`from_last_read`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?)"

    /**
     * The binds follow the column order of b(): index 1 is book_id and index 9 is timestamp.
     */
    override fun d(statement: SupportSQLiteStatement, entity: DownloadEntity) {
        val id = entity.id
        if (id == null) {
            statement.X0(1)
        } else {
            statement.E(1, id)
        }
        val name = entity.name
        if (name == null) {
            statement.X0(2)
        } else {
            statement.E(2, name)
        }
        val cover = entity.cover
        if (cover == null) {
            statement.X0(3)
        } else {
            statement.E(3, cover)
        }
        val source = entity.source
        if (source == null) {
            statement.X0(4)
        } else {
            statement.E(4, source)
        }
        statement.g0(5, entity.downloadStatus.toLong())
        statement.g0(6, entity.downloaded.toLong())
        statement.g0(7, entity.chapterCount.toLong())
        // The boolean is stored as 1 or 0, and readers treat any nonzero value as true.
        statement.g0(8, if (entity.isFromLastRead) 1 else 0.toLong())
        statement.g0(9, entity.timestamp)
    }
}
