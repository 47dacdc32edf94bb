/*
 * Presents a CallbackOpenHelper through Room's SupportSQLiteOpenHelper interface by forwarding
 * each call to the delegate field. The nested OpenHelper creates one FrameworkSQLiteDatabase
 * wrapper lazily and hands it out for both readable and writable requests. It drops the wrapper on
 * close, so the next open wraps a new connection. The delegate must be assigned, as the factory
 * does, before any method here runs.
 */
package com.mibevan.truyencv.reader.novel.database.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public class ExternalSQLiteOpenHelper implements SupportSQLiteOpenHelper {
    /**
     * Set by ExternalSQLiteOpenHelperFactory right after construction, and null until then.
     */
    public CallbackOpenHelper delegate;

    public static abstract class OpenHelper extends SQLiteExternHelper {
        public FrameworkSQLiteDatabase database;

        public OpenHelper(Context context, String name, String dbPath, int version) {
            super(context, name, dbPath, version);
        }

        // Wraps the framework database once and reuses the wrapper afterwards
        public final FrameworkSQLiteDatabase getFrameworkDatabase(SQLiteDatabase sqliteDatabase) {
            // Only the database passed first after creation or close is wrapped. Later calls
            // return the cached wrapper and ignore their argument.
            if (this.database == null) {
                this.database = new FrameworkSQLiteDatabase(sqliteDatabase);
            }
            return this.database;
        }

        public final SupportSQLiteDatabase getWritableSupportDatabase() {
            return getFrameworkDatabase(super.getWritableDatabase());
        }

        @Override
        public final synchronized void close() {
            // Closes the underlying database before clearing the wrapper, so a reopened database
            // is never served through a wrapper of the closed one.
            super.close();
            this.database = null;
        }
    }

    @Override
    public final SupportSQLiteDatabase getWritableDatabase() {
        return this.delegate.getWritableSupportDatabase();
    }

    // The same writable database: the helper opens one connection for reads and writes.
    @Override
    public final SupportSQLiteDatabase getReadableDatabase() {
        return this.delegate.getWritableSupportDatabase();
    }

    @Override
    public final void close() {
        this.delegate.close();
    }

    @Override
    public final String getDatabaseName() {
        return this.delegate.getDatabaseName();
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        this.delegate.setWriteAheadLoggingEnabled(enabled);
    }
}
