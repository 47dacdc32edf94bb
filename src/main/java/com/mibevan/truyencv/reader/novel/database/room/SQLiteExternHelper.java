package com.mibevan.truyencv.reader.novel.database.room;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * An SQLiteOpenHelper whose database file is name inside the folder dbPath, instead of the app's
 * databases folder. Create, upgrade and open work as in SQLiteOpenHelper.
 */
public abstract class SQLiteExternHelper extends SQLiteOpenHelper {

    public SQLiteExternHelper(Context context, String name, String dbPath, int version) {
        super(context, new File(dbPath, name).getAbsolutePath(), null, version);
    }
}
