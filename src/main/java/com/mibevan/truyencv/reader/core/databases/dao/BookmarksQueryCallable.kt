/*
 * Runs the bookmark select bound by BookmarkDao_Impl.getBookmarks and maps each cursor row to a
 * BookmarkEntity. RxRoom calls call() again each time tb_bookmarks changes, and every run reuses
 * the same bound query, so the query is kept for the object's lifetime.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity
import java.util.concurrent.Callable

internal class BookmarksQueryCallable(val dao: BookmarkDao_Impl, val query: RoomSQLiteQuery) : Callable<List<BookmarkEntity>> {
    override fun call(): List<BookmarkEntity> {
        // Passing false means the cursor is not copied into memory first, and no cancellation
        // signal is given.
        val cursor = androidx.room.util.query(dao.__db, query, false, null)
        try {
            // Column indexes are looked up by name once per run, so the table's column order does
            // not matter. A missing column throws before any row is read.
            val idColumnIndex = getColumnIndexOrThrow(cursor, "id")
            val bookIdColumnIndex = getColumnIndexOrThrow(cursor, "book_id")
            val contentColumnIndex = getColumnIndexOrThrow(cursor, "content")
            val titleColumnIndex = getColumnIndexOrThrow(cursor, "title")
            val chapIndexColumnIndex = getColumnIndexOrThrow(cursor, "chap_index")
            val positionColumnIndex = getColumnIndexOrThrow(cursor, "position")
            val timestampColumnIndex = getColumnIndexOrThrow(cursor, "timestamp")
            // An empty result yields an empty list, never null.
            val result = mutableListOf<BookmarkEntity>()
            while (cursor.moveToNext()) {
                val item = BookmarkEntity()
                item.id = cursor.getLong(idColumnIndex)
                item.bookId = if (cursor.isNull(bookIdColumnIndex)) null else cursor.getString(bookIdColumnIndex)
                item.content = if (cursor.isNull(contentColumnIndex)) null else cursor.getString(contentColumnIndex)
                item.title = if (cursor.isNull(titleColumnIndex)) null else cursor.getString(titleColumnIndex)
                item.chapIndex = cursor.getInt(chapIndexColumnIndex)
                item.position = cursor.getFloat(positionColumnIndex)
                item.timestamp = cursor.getLong(timestampColumnIndex)
                result.add(item)
            }
            return result
        } finally {
            // Closed even when a read throws, so a failing run still closes its cursor.
            cursor.close()
        }
    }

    /**
     * The query is kept for repeated runs, and release() is called on it only here.
     */
    protected fun finalize() {
        query.release()
    }
}
