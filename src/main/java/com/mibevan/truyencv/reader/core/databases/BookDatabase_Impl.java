/*
 * Implements BookDatabase on Room. createOpenHelper wraps a RoomOpenHelper delegate that creates,
 * drops and validates the seven tables, and hands that callback to the configured SQLite helper
 * factory. When the file opens, the delegate stores the connection and starts the invalidation
 * tracker, which watches the same seven table names. Each DAO getter builds its implementation
 * once, using double-checked locking on a volatile field. clearAllTables empties every table in
 * one transaction, then checkpoints and vacuums the file. No auto-migrations or type converters
 * are declared.
 */
package com.mibevan.truyencv.reader.core.databases;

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

import com.mibevan.truyencv.reader.core.databases.dao.BookDao;
import com.mibevan.truyencv.reader.core.databases.dao.BookDao_Impl;
import com.mibevan.truyencv.reader.core.databases.dao.BookmarkDao;
import com.mibevan.truyencv.reader.core.databases.dao.BookmarkDao_Impl;
import com.mibevan.truyencv.reader.core.databases.dao.CacheDao;
import com.mibevan.truyencv.reader.core.databases.dao.CacheDao_Impl;
import com.mibevan.truyencv.reader.core.databases.dao.DownloadDao;
import com.mibevan.truyencv.reader.core.databases.dao.DownloadDao_Impl;
import com.mibevan.truyencv.reader.core.databases.dao.NameDao;
import com.mibevan.truyencv.reader.core.databases.dao.NameDao_Impl;
import com.mibevan.truyencv.reader.core.databases.dao.NoteDao;
import com.mibevan.truyencv.reader.core.databases.dao.NoteDao_Impl;
import com.mibevan.truyencv.reader.core.databases.dao.TrashDao;
import com.mibevan.truyencv.reader.core.databases.dao.TrashDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BookDatabase_Impl extends BookDatabase {
  /**
   * Each DAO field stays null until its getter first runs. volatile makes the unsynchronised null
   * check in the getter see a fully constructed object once it has been published.
   */
  public volatile BookDao_Impl _bookDao;

  public volatile BookmarkDao_Impl _bookmarkDao;

  public volatile NoteDao_Impl _noteDao;

  public volatile CacheDao_Impl _cacheDao;

  public volatile DownloadDao_Impl _downloadDao;

  public volatile TrashDao_Impl _trashDao;

  public volatile NameDao_Impl _nameDao;

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no FTS shadow tables and no views.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // The names listed here must match the created tables exactly. Observers are notified by these
    // names, so a table missing from this list would never signal changes.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "tb_books","tb_bookmarks","tb_notes","tb_caches","tb_downloads","tb_trashes","tb_names");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // Schema version 1; the two strings are the schema identity hash and its legacy hash
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // IF NOT EXISTS lets this run on a file that already holds some of the tables without
      // failing. Each column's type, NOT NULL flag and key here must agree with the TableInfo
      // entries in onValidateSchema.
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // local_book_id is a TEXT primary key, so inserting a second row with the same id
        // conflicts instead of adding a duplicate.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tb_books` (`local_book_id` TEXT NOT NULL, `name` TEXT, `author` TEXT, `cover` TEXT, `source` TEXT, `cates` TEXT, `path` TEXT, `book_location` INTEGER NOT NULL, `percent` REAL NOT NULL, `last_index` INTEGER NOT NULL, `last_position` REAL NOT NULL, `last_chapter` TEXT, `timestamp` INTEGER NOT NULL, `total_reading_time` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `follow_new_chap` INTEGER NOT NULL, `book_type` INTEGER NOT NULL, `book_status` INTEGER NOT NULL, `chapter_count` INTEGER NOT NULL, PRIMARY KEY(`local_book_id`))");
        // Because of AUTOINCREMENT, SQLite never reuses a rowid, even after the highest row is
        // deleted. A bookmark id therefore identifies one row for good. tb_notes below uses the
        // same layout.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tb_bookmarks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT, `content` TEXT, `title` TEXT, `chap_index` INTEGER NOT NULL, `position` REAL NOT NULL, `timestamp` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tb_notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT, `content` TEXT, `title` TEXT, `chap_index` INTEGER NOT NULL, `position` REAL NOT NULL, `timestamp` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tb_caches` (`id` TEXT NOT NULL, `text` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tb_downloads` (`book_id` TEXT NOT NULL, `name` TEXT, `cover` TEXT, `source` TEXT, `download_status` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `chapter_count` INTEGER NOT NULL, `from_last_read` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`book_id`))");
        // order is an SQL keyword, so this column works only while quoted. Any hand-written query
        // on tb_trashes must also quote `order`. The find text is the key, so each find string can
        // appear only once.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tb_trashes` (`find` TEXT NOT NULL, `order` INTEGER NOT NULL, `regex` INTEGER NOT NULL, `enable` INTEGER NOT NULL, PRIMARY KEY(`find`))");
        // REPLACE is also an SQL keyword and needs the same quoting in queries. name is the key,
        // so a second entry with the same name conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tb_names` (`name` TEXT NOT NULL, `replace` TEXT, `ignore_case` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row. RoomOpenHelper later compares this
        // stored hash with the identity hash passed to its constructor, so the two literals must
        // stay identical.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b2305653078a33d5f903c5f04c40e03c')");
      }

      // Drops every table that createAllTables makes, but not room_master_table. Registered
      // callbacks are told about the destructive migration only after all drops have finished.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `tb_books`");
        db.execSQL("DROP TABLE IF EXISTS `tb_bookmarks`");
        db.execSQL("DROP TABLE IF EXISTS `tb_notes`");
        db.execSQL("DROP TABLE IF EXISTS `tb_caches`");
        db.execSQL("DROP TABLE IF EXISTS `tb_downloads`");
        db.execSQL("DROP TABLE IF EXISTS `tb_trashes`");
        db.execSQL("DROP TABLE IF EXISTS `tb_names`");
        // mCallbacks is null when no callbacks were registered. It is read once into a local so
        // the loop works on one consistent list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Only forwards to user callbacks. The tables already exist at this point, because
      // createAllTables has run.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // The connection is stored and the invalidation tracker is initialised before user onOpen
      // callbacks run. Any table changes those callbacks make are then seen by the tracker.
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Nothing needs to be prepared before migrations run on this schema.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        // Runs after migrations and removes FTS synchronisation triggers from the migrated file.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Checks the seven tables in a fixed order: books, bookmarks, notes, caches, downloads,
      // trashes, names. It returns at the first table whose live layout differs from the expected
      // one, so later tables are not checked in that call. For example, a file whose tb_books
      // lacks chapter_count fails here with a message that prints the expected and found layouts.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // The initial capacity equals the 19 columns added below. tb_bookmarks uses 7, tb_caches
        // 3, tb_downloads 9, tb_trashes 4 and tb_names 3.
        final HashMap<String, TableInfo.Column> _columnsTbBooks = new HashMap<String, TableInfo.Column>(19);
        // The arguments are column name, SQLite type, not-null flag, position in the primary key
        // (1 for the first key column, 0 if not part of the key), and a null default. Here
        // local_book_id gives TEXT, true, 1, matching "TEXT NOT NULL" and "PRIMARY
        // KEY(`local_book_id`)".
        _columnsTbBooks.put("local_book_id", new TableInfo.Column("local_book_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Nullable TEXT columns use false and 0, matching their CREATE TABLE entries, which have
        // no NOT NULL.
        _columnsTbBooks.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("cates", new TableInfo.Column("cates", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("book_location", new TableInfo.Column("book_location", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("percent", new TableInfo.Column("percent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("last_index", new TableInfo.Column("last_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("last_position", new TableInfo.Column("last_position", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("last_chapter", new TableInfo.Column("last_chapter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("total_reading_time", new TableInfo.Column("total_reading_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("follow_new_chap", new TableInfo.Column("follow_new_chap", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("book_type", new TableInfo.Column("book_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("book_status", new TableInfo.Column("book_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBooks.put("chapter_count", new TableInfo.Column("chapter_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty because the CREATE statement declares no foreign keys or indices.
        // Adding an index to the table without adding it here would make validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbBooks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbBooks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbBooks = new TableInfo("tb_books", _columnsTbBooks, _foreignKeysTbBooks, _indicesTbBooks);
        // TableInfo.read inspects the table as it exists in the opened file. If the table is
        // missing, the result differs from the expected info, and validation fails.
        final TableInfo _existingTbBooks = TableInfo.read(db, "tb_books");
        // Equality covers the table name, columns, foreign keys and indices, so any difference in
        // type, nullability or key position fails the check.
        if (!_infoTbBooks.equals(_existingTbBooks)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_books(com.mibevan.truyencv.reader.core.databases.entities.BookEntity).\n"
                  + " Expected:\n" + _infoTbBooks + "\n"
                  + " Found:\n" + _existingTbBooks);
        }
        final HashMap<String, TableInfo.Column> _columnsTbBookmarks = new HashMap<String, TableInfo.Column>(7);
        // The AUTOINCREMENT id is recorded as a not-null INTEGER in primary-key position 1, as the
        // CREATE statement implies.
        _columnsTbBookmarks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBookmarks.put("book_id", new TableInfo.Column("book_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBookmarks.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBookmarks.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBookmarks.put("chap_index", new TableInfo.Column("chap_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBookmarks.put("position", new TableInfo.Column("position", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbBookmarks.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbBookmarks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbBookmarks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbBookmarks = new TableInfo("tb_bookmarks", _columnsTbBookmarks, _foreignKeysTbBookmarks, _indicesTbBookmarks);
        final TableInfo _existingTbBookmarks = TableInfo.read(db, "tb_bookmarks");
        if (!_infoTbBookmarks.equals(_existingTbBookmarks)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_bookmarks(com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity).\n"
                  + " Expected:\n" + _infoTbBookmarks + "\n"
                  + " Found:\n" + _existingTbBookmarks);
        }
        // tb_notes is checked with the same seven columns as tb_bookmarks. A change to one table's
        // layout does not carry over to the other.
        final HashMap<String, TableInfo.Column> _columnsTbNotes = new HashMap<String, TableInfo.Column>(7);
        _columnsTbNotes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNotes.put("book_id", new TableInfo.Column("book_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNotes.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNotes.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNotes.put("chap_index", new TableInfo.Column("chap_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNotes.put("position", new TableInfo.Column("position", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNotes.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbNotes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbNotes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbNotes = new TableInfo("tb_notes", _columnsTbNotes, _foreignKeysTbNotes, _indicesTbNotes);
        final TableInfo _existingTbNotes = TableInfo.read(db, "tb_notes");
        if (!_infoTbNotes.equals(_existingTbNotes)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_notes(com.mibevan.truyencv.reader.core.databases.entities.NoteEntity).\n"
                  + " Expected:\n" + _infoTbNotes + "\n"
                  + " Found:\n" + _existingTbNotes);
        }
        // tb_caches is keyed by its TEXT id, so each id holds at most one cached text.
        final HashMap<String, TableInfo.Column> _columnsTbCaches = new HashMap<String, TableInfo.Column>(3);
        _columnsTbCaches.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCaches.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCaches.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbCaches = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbCaches = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbCaches = new TableInfo("tb_caches", _columnsTbCaches, _foreignKeysTbCaches, _indicesTbCaches);
        final TableInfo _existingTbCaches = TableInfo.read(db, "tb_caches");
        if (!_infoTbCaches.equals(_existingTbCaches)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_caches(com.mibevan.truyencv.reader.core.databases.entities.CacheEntity).\n"
                  + " Expected:\n" + _infoTbCaches + "\n"
                  + " Found:\n" + _existingTbCaches);
        }
        // tb_downloads uses book_id as its only key, giving at most one download row per book id.
        final HashMap<String, TableInfo.Column> _columnsTbDownloads = new HashMap<String, TableInfo.Column>(9);
        _columnsTbDownloads.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloads.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloads.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloads.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloads.put("download_status", new TableInfo.Column("download_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloads.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloads.put("chapter_count", new TableInfo.Column("chapter_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloads.put("from_last_read", new TableInfo.Column("from_last_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloads.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbDownloads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbDownloads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbDownloads = new TableInfo("tb_downloads", _columnsTbDownloads, _foreignKeysTbDownloads, _indicesTbDownloads);
        final TableInfo _existingTbDownloads = TableInfo.read(db, "tb_downloads");
        if (!_infoTbDownloads.equals(_existingTbDownloads)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_downloads(com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity).\n"
                  + " Expected:\n" + _infoTbDownloads + "\n"
                  + " Found:\n" + _existingTbDownloads);
        }
        final HashMap<String, TableInfo.Column> _columnsTbTrashes = new HashMap<String, TableInfo.Column>(4);
        // find is both not null and the primary key, matching `find` TEXT NOT NULL with PRIMARY
        // KEY(`find`).
        _columnsTbTrashes.put("find", new TableInfo.Column("find", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrashes.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrashes.put("regex", new TableInfo.Column("regex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrashes.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbTrashes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbTrashes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbTrashes = new TableInfo("tb_trashes", _columnsTbTrashes, _foreignKeysTbTrashes, _indicesTbTrashes);
        final TableInfo _existingTbTrashes = TableInfo.read(db, "tb_trashes");
        if (!_infoTbTrashes.equals(_existingTbTrashes)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_trashes(com.mibevan.truyencv.reader.core.databases.entities.TrashEntity).\n"
                  + " Expected:\n" + _infoTbTrashes + "\n"
                  + " Found:\n" + _existingTbTrashes);
        }
        final HashMap<String, TableInfo.Column> _columnsTbNames = new HashMap<String, TableInfo.Column>(3);
        // name is the key column. replace is nullable, so an entry can exist without replacement
        // text.
        _columnsTbNames.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNames.put("replace", new TableInfo.Column("replace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNames.put("ignore_case", new TableInfo.Column("ignore_case", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbNames = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbNames = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbNames = new TableInfo("tb_names", _columnsTbNames, _foreignKeysTbNames, _indicesTbNames);
        final TableInfo _existingTbNames = TableInfo.read(db, "tb_names");
        if (!_infoTbNames.equals(_existingTbNames)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_names(com.mibevan.truyencv.reader.core.databases.entities.NameEntity).\n"
                  + " Expected:\n" + _infoTbNames + "\n"
                  + " Found:\n" + _existingTbNames);
        }
        // Reached only after all seven tables compared equal.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b2305653078a33d5f903c5f04c40e03c", "6b64a3912d72484143aff00655e02e46");
    // The SQLite configuration takes the context and file name from Room's configuration and
    // attaches the RoomOpenHelper as its callback.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.Companion.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory chosen in the configuration creates the actual helper. This method returns that
    // helper unchanged.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Returns a new empty list each call, so no schema change can arrive through auto-migrations.
   */
  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  /**
   * Empties every table's rows but keeps the tables and room_master_table.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, before any database work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven tables are emptied in one transaction.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_books`");
      _db.execSQL("DELETE FROM `tb_bookmarks`");
      _db.execSQL("DELETE FROM `tb_notes`");
      _db.execSQL("DELETE FROM `tb_caches`");
      _db.execSQL("DELETE FROM `tb_downloads`");
      _db.execSQL("DELETE FROM `tb_trashes`");
      _db.execSQL("DELETE FROM `tb_names`");
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally, so the transaction is always closed, whether or not the deletes
      // succeeded.
      super.endTransaction();
      // Checkpointing moves write-ahead-log contents into the main file before VACUUM. The cursor
      // is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller still holds an outer
      // transaction, the vacuum is skipped and only the deletes take effect.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Empty because no auto-migration spec classes are needed.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps each DAO interface to an empty list, so Room is told that none of them requires a type
   * converter.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BookDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BookmarkDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(NoteDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CacheDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(DownloadDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(TrashDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(NameDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  /**
   * Fast path: returns the cached DAO without locking. Slow path: locks on this database and
   * checks for null again, so two threads racing here still create only one BookDao_Impl.
   */
  @Override
  public BookDao getBookDao() {
    if (_bookDao != null) {
      return _bookDao;
    } else {
      synchronized(this) {
        if(_bookDao == null) {
          _bookDao = new BookDao_Impl(this);
        }
        return _bookDao;
      }
    }
  }

  /**
   * Same double-checked creation as getBookDao, for the bookmark DAO.
   */
  @Override
  public BookmarkDao getBookmarkDao() {
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDao_Impl(this);
        }
        return _bookmarkDao;
      }
    }
  }

  /**
   * Same pattern, building NoteDao_Impl once and returning it on every later call.
   */
  @Override
  public NoteDao getNoteDao() {
    if (_noteDao != null) {
      return _noteDao;
    } else {
      synchronized(this) {
        if(_noteDao == null) {
          _noteDao = new NoteDao_Impl(this);
        }
        return _noteDao;
      }
    }
  }

  /**
   * Same pattern for the cache DAO. Every caller shares the instance stored in _cacheDao.
   */
  @Override
  public CacheDao getCacheDao() {
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if(_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }

  /**
   * Same pattern for the download DAO, guarded by the same lock as the other getters.
   */
  @Override
  public DownloadDao getDownloadDao() {
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDao_Impl(this);
        }
        return _downloadDao;
      }
    }
  }

  /**
   * Same pattern for the trash DAO.
   */
  @Override
  public TrashDao getTrashDao() {
    if (_trashDao != null) {
      return _trashDao;
    } else {
      synchronized(this) {
        if(_trashDao == null) {
          _trashDao = new TrashDao_Impl(this);
        }
        return _trashDao;
      }
    }
  }

  /**
   * Same pattern for the name DAO. All seven getters lock on this database, so first-time creation
   * of different DAOs is serialised too.
   */
  @Override
  public NameDao getNameDao() {
    if (_nameDao != null) {
      return _nameDao;
    } else {
      synchronized(this) {
        if(_nameDao == null) {
          _nameDao = new NameDao_Impl(this);
        }
        // Returns inside the lock, so the caller receives the instance that was just stored or the
        // one another thread stored first.
        return _nameDao;
      }
    }
  }
}
