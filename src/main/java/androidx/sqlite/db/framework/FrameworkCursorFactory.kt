/*
 * Builds cursors for framework queries in one of two modes chosen by type. With 0, target is a
 * SupportSQLiteQuery whose arguments are bound onto the compiled query before a plain SQLiteCursor
 * is made. With any other value, target is a four-argument function that makes the cursor itself.
 * Target is cast on every call, so it must match the mode.
 */
package androidx.sqlite.db.framework

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import kotlin.jvm.functions.Function4

class FrameworkCursorFactory(
    val target: Any,
    val type: Int
) : SQLiteDatabase.CursorFactory {

    override fun newCursor(
        db: SQLiteDatabase?,
        masterQuery: SQLiteCursorDriver?,
        editTable: String?,
        query: SQLiteQuery?
    ): Cursor {
        return when(type) {
            // Binds the query's arguments before the cursor is created.
            0 -> {
                val cursorFactory = target as SupportSQLiteQuery
                // The compiled query is wrapped as a program so that bindTo can set its arguments;
                // the !! throws if no query is passed.
                cursorFactory.bindTo(FrameworkSQLiteProgram(query!!))
                return SQLiteCursor(masterQuery, editTable, query)
            }
            // Leaves cursor creation to the given function.
            else -> {
                val callback = target as Function4<
                        SQLiteDatabase?, SQLiteCursorDriver?, String?, SQLiteQuery?, Cursor>
                return callback(db, masterQuery, editTable, query)
            }
        }
    }
}
