/*
 * Builds the SQLite database behind OnlineDatabase with four tables (tb_book, tb_chapter, tb_text,
 * tb_name) and hands out one lazily built DAO per group of data. createOpenHelper wires a
 * RoomOpenHelper delegate into the configured SQLite helper factory. The delegate creates the
 * tables on a fresh file, checks the schema found on disk against the expected columns, and on
 * open stores the database and starts the invalidation tracker. The tracker's table list has to
 * name the same four tables. clearAllTables empties every table in one transaction and then
 * compacts the file, and the four DAO getters share this instance as both their lock and their
 * database.
 */
package com.mibevan.truyencv.reader.novel.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.mibevan.truyencv.reader.novel.database.dao.OnlineBookDao;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineBookDao_Impl;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineChapterDao;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineChapterDao_Impl;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineNameDao;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineNameDao_Impl;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineTextDao;
import com.mibevan.truyencv.reader.novel.database.dao.OnlineTextDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OnlineDatabase_Impl extends OnlineDatabase {
    // Each DAO field starts null and its getter fills it at most once. volatile lets the getter's
    // unlocked first read see a fully constructed object that another thread published.
    public volatile OnlineNameDao_Impl nameDao;
    public volatile OnlineBookDao_Impl bookDao;
    public volatile OnlineChapterDao_Impl chapterDao;
    public volatile OnlineTextDao_Impl textDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Delegate(1) declares schema version 1. The first hash after the delegate must equal the
        // value createAllTables writes into room_master_table, because the helper compares the
        // stored value with it when the file is opened.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(
                databaseConfiguration,
                new RoomOpenHelper.Delegate(1) {
                    @Override
                    public final void createAllTables(SupportSQLiteDatabase db) {
                        // IF NOT EXISTS makes a repeated run harmless. Column names, types, NOT
                        // NULL flags and primary keys here must match onValidateSchema exactly, or
                        // validation reports tb_book as mismatched.
                        db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `tb_book` (`id` TEXT NOT NULL,"
                                        + " `name` TEXT, `author` TEXT, `cover` TEXT, `source` TEXT,"
                                        + " `cates` TEXT, `last_update` INTEGER NOT NULL, `description` TEXT,"
                                        + " `story_id` TEXT, PRIMARY KEY(`id`))");
                        // `index` is backticked because INDEX is an SQL keyword. Chapters are
                        // keyed by that integer, so no two rows can share an index value.
                        db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `tb_chapter` (`index` INTEGER NOT NULL,"
                                        + " `id` TEXT, `name` TEXT, `downloaded` INTEGER NOT NULL,"
                                        + " PRIMARY KEY(`index`))");
                        // Text rows are keyed by an integer id, which matches the int parameter of
                        // OnlineTextDao.getText.
                        db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `tb_text` (`id` INTEGER NOT NULL,"
                                        + " `text` TEXT, PRIMARY KEY(`id`))");
                        // `replace` is also an SQL keyword, hence the backticks. The name itself
                        // is the primary key, so each name appears at most once.
                        db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `tb_name` (`name` TEXT NOT NULL,"
                                        + " `replace` TEXT, `ignore_case` INTEGER NOT NULL,"
                                        + " PRIMARY KEY(`name`))");
                        // room_master_table keeps a single row keyed 42. INSERT OR REPLACE
                        // overwrites that row, so creating the tables again still leaves exactly
                        // one stored hash.
                        db.execSQL(
                                "CREATE TABLE IF NOT EXISTS room_master_table (id"
                                        + " INTEGER PRIMARY KEY,identity_hash TEXT)");
                        db.execSQL(
                                "INSERT OR REPLACE INTO room_master_table (id,identity_hash)"
                                        + " VALUES(42, '12a59ab99b33af4d15daa53acbd360e1')");
                    }

                    @Override
                    public final void dropAllTables(SupportSQLiteDatabase db) {
                        // All four entity tables are dropped before any callback is told about the
                        // destructive migration.
                        db.execSQL("DROP TABLE IF EXISTS `tb_book`");
                        db.execSQL("DROP TABLE IF EXISTS `tb_chapter`");
                        db.execSQL("DROP TABLE IF EXISTS `tb_text`");
                        db.execSQL("DROP TABLE IF EXISTS `tb_name`");
                        // mCallbacks is null when no callbacks were registered, so the loop is
                        // skipped in that case.
                        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                        if (_callbacks != null) {
                            for (RoomDatabase.Callback _callback : _callbacks) {
                                _callback.onDestructiveMigration(db);
                            }
                        }
                    }

                    @Override
                    public final void onCreate(SupportSQLiteDatabase db) {
                        // Nothing beyond notifying callbacks happens here. The tables already
                        // exist when this runs.
                        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                        if (_callbacks != null) {
                            for (RoomDatabase.Callback _callback : _callbacks) {
                                _callback.onCreate(db);
                            }
                        }
                    }

                    @Override
                    public final void onOpen(SupportSQLiteDatabase db) {
                        // The database and change tracking are set up before user callbacks run,
                        // so both are ready for anything those callbacks do.
                        mDatabase = db;
                        internalInitInvalidationTracker(db);
                        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                        if (_callbacks != null) {
                            for (RoomDatabase.Callback _callback : _callbacks) {
                                _callback.onOpen(db);
                            }
                        }
                    }

                    @Override
                    public final void onPreMigrate(SupportSQLiteDatabase db) {
                        // Drops full-text-search sync triggers before a migration runs.
                        DBUtil.dropFtsSyncTriggers(db);
                    }

                    // Left empty: no views or full-text tables are declared, so nothing needs
                    // rebuilding after a migration.
                    @Override
                    public final void onPostMigrate(SupportSQLiteDatabase db) {
                    }

                    // Compares each table's expected schema with the one found on disk.
                    @Override
                    public final RoomOpenHelper.ValidationResult onValidateSchema(
                            SupportSQLiteDatabase db) {
                        // TableInfo.Column takes the name, type affinity, not-null flag,
                        // primary-key position (1 for the sole key column, 0 otherwise), default
                        // value and origin. For example, id is TEXT, not null, key position 1. The
                        // map capacity 9 equals tb_book's column count.
                        final HashMap<String, TableInfo.Column> _columnsTbBook = new HashMap<String, TableInfo.Column>(9);
                        _columnsTbBook.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTbBook.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTbBook.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTbBook.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTbBook.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTbBook.put("cates", new TableInfo.Column("cates", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTbBook.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTbBook.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTbBook.put("story_id", new TableInfo.Column("story_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysTbBook = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesTbBook = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoTbBook = new TableInfo("tb_book", _columnsTbBook, _foreignKeysTbBook, _indicesTbBook);
                        // TableInfo.read builds the same description from the live table. equals
                        // compares columns, foreign keys and indices, so a changed nullability or
                        // an extra index on disk fails the check.
                        final TableInfo _existingTbBook = TableInfo.read(db, "tb_book");
                        // The first mismatching table ends validation and later tables are not
                        // examined. The message names the entity class and prints the expected and
                        // found layouts side by side.
                        if (!_infoTbBook.equals(_existingTbBook)) {
                            return new RoomOpenHelper.ValidationResult(false, "tb_book(com.mibevan.truyencv.reader.novel.database.entities.OnlineBookEntity).\n"
                                    + " Expected:\n" + _infoTbBook + "\n"
                                    + " Found:\n" + _existingTbBook);
                        }
                        final HashMap<String, TableInfo.Column> _columnsTbChapter = new HashMap<String, TableInfo.Column>(4);
                        // index is the not-null key column. id and name may be null, and
                        // downloaded is a not-null integer.
                        _columnsTbChapter.put("index", new TableInfo.Column("index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTbChapter.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTbChapter.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTbChapter.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysTbChapter = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesTbChapter = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoTbChapter = new TableInfo("tb_chapter", _columnsTbChapter, _foreignKeysTbChapter, _indicesTbChapter);
                        final TableInfo _existingTbChapter = TableInfo.read(db, "tb_chapter");
                        if (!_infoTbChapter.equals(_existingTbChapter)) {
                            return new RoomOpenHelper.ValidationResult(false, "tb_chapter(com.mibevan.truyencv.reader.novel.database.entities.OnlineChapterEntity).\n"
                                    + " Expected:\n" + _infoTbChapter + "\n"
                                    + " Found:\n" + _existingTbChapter);
                        }
                        final HashMap<String, TableInfo.Column> _columnsTbText = new HashMap<String, TableInfo.Column>(2);
                        // Two columns: an integer key and nullable text, matching the CREATE
                        // statement for tb_text.
                        _columnsTbText.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTbText.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysTbText = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesTbText = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoTbText = new TableInfo("tb_text", _columnsTbText, _foreignKeysTbText, _indicesTbText);
                        final TableInfo _existingTbText = TableInfo.read(db, "tb_text");
                        if (!_infoTbText.equals(_existingTbText)) {
                            return new RoomOpenHelper.ValidationResult(false, "tb_text(com.mibevan.truyencv.reader.novel.database.entities.OnlineTextEntity).\n"
                                    + " Expected:\n" + _infoTbText + "\n"
                                    + " Found:\n" + _existingTbText);
                        }
                        final HashMap<String, TableInfo.Column> _columnsTbName = new HashMap<String, TableInfo.Column>(3);
                        // name is the not-null key. replace may be null, and ignore_case is a
                        // not-null integer.
                        _columnsTbName.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTbName.put("replace", new TableInfo.Column("replace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTbName.put("ignore_case", new TableInfo.Column("ignore_case", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysTbName = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesTbName = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoTbName = new TableInfo("tb_name", _columnsTbName, _foreignKeysTbName, _indicesTbName);
                        final TableInfo _existingTbName = TableInfo.read(db, "tb_name");
                        if (!_infoTbName.equals(_existingTbName)) {
                            return new RoomOpenHelper.ValidationResult(false, "tb_name(com.mibevan.truyencv.reader.novel.database.entities.OnlineNameEntity).\n"
                                    + " Expected:\n" + _infoTbName + "\n"
                                    + " Found:\n" + _existingTbName);
                        }
                        // Reached only when all four tables matched.
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                },
                "12a59ab99b33af4d15daa53acbd360e1",
                "4d08ba256b44b5cf593a6438f15360e8");
        // The factory supplied by the configuration builds the real SQLite helper. The
        // RoomOpenHelper is its callback, so create, upgrade and open events reach the delegate
        // above. The configured name picks the database file, and a null name gives an in-memory
        // database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.Companion
                .builder(databaseConfiguration.context)
                .name(databaseConfiguration.name)
                .callback(_openHelper)
                .build();
        final SupportSQLiteOpenHelper _helper = databaseConfiguration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no full-text shadow tables or views. Observers can
        // watch only the four listed tables, so a table added to the schema must also be added
        // here.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables,
                "tb_book", "tb_chapter", "tb_text", "tb_name");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the database was built to allow
        // main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes share one transaction, so either every table is emptied or, on
            // failure, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tb_book`");
            _db.execSQL("DELETE FROM `tb_chapter`");
            _db.execSQL("DELETE FROM `tb_text`");
            _db.execSQL("DELETE FROM `tb_name`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even if a DELETE throws. The WAL checkpoint then copies logged
            // pages back into the main file. VACUUM, which SQLite rejects inside a transaction,
            // runs only when no outer transaction is still open, and it shrinks the file.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO maps to an empty list, meaning none of them needs a type converter.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(OnlineNameDao.class, Collections.emptyList());
        _typeConvertersMap.put(OnlineBookDao.class, Collections.emptyList());
        _typeConvertersMap.put(OnlineChapterDao.class, Collections.emptyList());
        _typeConvertersMap.put(OnlineTextDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty because no auto-migration specs are declared.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecMap) {
        // Empty list: no automatic migrations are produced for this database.
        final List<Migration> _autoMigrationList = new ArrayList<Migration>();
        return _autoMigrationList;
    }

    @Override
    public final OnlineNameDao getNameDao() {
        // This is double-checked locking. The fast path reads the volatile field without a lock.
        // The second null check inside synchronized(this) stops two threads that both saw null
        // from each building a DAO.
        if (nameDao != null) {
            return nameDao;
        } else {
            synchronized(this) {
                if(nameDao == null) {
                    nameDao = new OnlineNameDao_Impl(this);
                }
                return nameDao;
            }
        }
    }

    @Override
    public final OnlineBookDao getBookDao() {
        // Same lazy, locked, single-instance pattern as getNameDao.
        if (bookDao != null) {
            return bookDao;
        } else {
            synchronized(this) {
                if(bookDao == null) {
                    bookDao = new OnlineBookDao_Impl(this);
                }
                return bookDao;
            }
        }
    }

    @Override
    public final OnlineChapterDao getChapterDao() {
        // Same lazy, locked, single-instance pattern as getNameDao.
        if (chapterDao != null) {
            return chapterDao;
        } else {
            synchronized(this) {
                if(chapterDao == null) {
                    chapterDao = new OnlineChapterDao_Impl(this);
                }
                return chapterDao;
            }
        }
    }

    @Override
    public final OnlineTextDao getTextDao() {
        // Same lazy, locked, single-instance pattern as getNameDao.
        if (textDao != null) {
            return textDao;
        } else {
            synchronized(this) {
                if(textDao == null) {
                    textDao = new OnlineTextDao_Impl(this);
                }
                return textDao;
            }
        }
    }
}
