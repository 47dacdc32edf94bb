/*
 * Builds Room's open helper for a database at externalPath: each create call pairs a new
 * ExternalSQLiteOpenHelper with a CallbackOpenHelper built from the configuration's context, name
 * and callback.
 */
package com.mibevan.truyencv.reader.novel.database.room;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public class ExternalSQLiteOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
    /**
     * Read only when create runs, so it must be set before Room opens the database.
     */
    public String externalPath;

    @Override
    public final SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        String dbPath = this.externalPath;
        ExternalSQLiteOpenHelper helper = new ExternalSQLiteOpenHelper();
        Context context = configuration.context;
        String name = configuration.name;
        SupportSQLiteOpenHelper.Callback callback = configuration.callback;
        helper.delegate = new CallbackOpenHelper(context, name, dbPath, callback);
        return helper;
    }
}
