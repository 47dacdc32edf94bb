/*
 * Deletes the files of a database that SQLite reports as corrupt. It finds the wrapper for the
 * reported database through the DBRefHolder. If that database is already closed, only its main
 * file is deleted. Otherwise it reads the list of attached databases and closes the wrapper, then
 * deletes every attached file, or the main path when the list could not be read.
 */
package androidx.sqlite.db.framework

import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Log
import android.util.Pair
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.io.IOException

class CorruptionHandler (
    val callback: SupportSQLiteOpenHelper.Callback,
    val dbRef: FrameworkSQLiteOpenHelper.DBRefHolder
) : DatabaseErrorHandler {

    override fun onCorruption(sqLiteDatabase: SQLiteDatabase) {
        val dbObj = FrameworkSQLiteOpenHelper.OpenHelper.getWrappedDb(dbRef, sqLiteDatabase)
        Log.e("SupportSQLite", "Corruption reported by sqlite on database: ${dbObj.delegate.path}")
        if (!dbObj.delegate.isOpen) {
            // With no path there is no file to delete, so the handler returns without deleting
            // anything.
            val path = dbObj.delegate.path ?: return
            SupportSQLiteOpenHelper.Callback.deleteDatabaseFile(path)
            return
        }
        // Stays null when reading the list fails, which sends the finally block to the main-path
        // fallback.
        var attachedDbs: List<Pair<String, String>>? = null
        try {
            // Database was opened, delete database files.
            try {
                attachedDbs = dbObj.delegate.attachedDbs
            } catch (e: SQLiteException) {
                // ignore, we'll delete whatever we got
            }

            try {
                dbObj.close()
            } catch (e: IOException) {
            }
        } finally {
            // Because this is a finally block, the files are deleted even when closing throws
            // something other than an IOException.
            if (attachedDbs != null) {
                attachedDbs.forEach {
                    SupportSQLiteOpenHelper.Callback.deleteDatabaseFile(it.second)
                }
            } else {
                dbObj.delegate.path?.let(SupportSQLiteOpenHelper.Callback::deleteDatabaseFile)
            }
        }
    }
}
