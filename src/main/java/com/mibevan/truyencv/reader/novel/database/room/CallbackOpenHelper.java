/*
 * Bridges the framework open-helper hooks to Room's SupportSQLiteOpenHelper.Callback. Each hook
 * wraps the raw SQLiteDatabase in a FrameworkSQLiteDatabase and forwards it, passing version
 * numbers through unchanged. The parent constructor receives callback.version, so the schema
 * version comes from Room's callback.
 */
package com.mibevan.truyencv.reader.novel.database.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

class CallbackOpenHelper extends ExternalSQLiteOpenHelper.OpenHelper {
    public final SupportSQLiteOpenHelper.Callback callback;

    public CallbackOpenHelper(Context context, String name, String dbPath, SupportSQLiteOpenHelper.Callback callback) {
        super(context, name, dbPath, callback.version);
        this.callback = callback;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqliteDatabase) {
        // Unlike the other hooks, this always builds a new wrapper and stores it, replacing any
        // cached one. Later getFrameworkDatabase calls then return this same wrapper.
        this.database = new FrameworkSQLiteDatabase(sqliteDatabase);
        this.callback.onCreate(this.database);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
        // Goes through the cache, so repeated hooks on one open connection reuse a single wrapper
        // instead of creating new ones.
        this.callback.onUpgrade(getFrameworkDatabase(sqliteDatabase), oldVersion, newVersion);
    }

    @Override
    public final void onConfigure(SQLiteDatabase sqliteDatabase) {
        this.callback.onConfigure(getFrameworkDatabase(sqliteDatabase));
    }

    @Override
    public final void onOpen(SQLiteDatabase sqliteDatabase) {
        this.callback.onOpen(getFrameworkDatabase(sqliteDatabase));
    }

    @Override
    public final void onDowngrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
        this.callback.onDowngrade(getFrameworkDatabase(sqliteDatabase), oldVersion, newVersion);
    }
}
