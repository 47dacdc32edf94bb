/*
 * Every method forwards to the SQLiteDatabase held in the public database field. The three query
 * methods taking a string or a SupportSQLiteQuery end up in the cursor-factory versions, where
 * Room's arguments are bound. delete and update build their SQL text, compile it through
 * compileStatement and bind their argument arrays with SimpleSQLiteQuery.bind before
 * executeUpdateDelete, which returns the number of rows changed. insert, the transaction methods
 * and the settings methods call the framework method of the same name or its OnConflict form.
 */
package com.mibevan.truyencv.reader.novel.database.room;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Pair;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;
import java.util.Locale;

/**
 * Presents a framework SQLiteDatabase to Room. Queries bind their arguments through
 * FrameworkSQLiteProgram and statements are wrapped in FrameworkSQLiteStatement.
 */
class FrameworkSQLiteDatabase implements SupportSQLiteDatabase {
    /**
     * Indexed by update's conflictAlgorithm, in the order of SQLiteDatabase's CONFLICT_ constants:
     * 0 adds nothing and 5 gives " OR REPLACE ". A value outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] CONFLICT_VALUES = new String[]{"", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE "};

    public final SQLiteDatabase database;

    public FrameworkSQLiteDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public SupportSQLiteStatement compileStatement(String sql) {
        return new FrameworkSQLiteStatement(database.compileStatement(sql));
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void beginTransactionNonExclusive() {
        database.beginTransactionNonExclusive();
    }

    @Override
    public void beginTransactionWithListener(SQLiteTransactionListener listener) {
        database.beginTransactionWithListener(listener);
    }

    @Override
    public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener listener) {
        database.beginTransactionWithListenerNonExclusive(listener);
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }

    @Override
    public boolean isDbLockedByCurrentThread() {
        return database.isDbLockedByCurrentThread();
    }

    @Override
    public boolean yieldIfContendedSafely() {
        return database.yieldIfContendedSafely();
    }

    @Override
    public boolean yieldIfContendedSafely(long sleepAfterYieldDelayMillis) {
        return database.yieldIfContendedSafely(sleepAfterYieldDelayMillis);
    }

    @Override
    public int getVersion() {
        return database.getVersion();
    }

    @Override
    public void setVersion(int version) {
        database.setVersion(version);
    }

    @Override
    public long getMaximumSize() {
        return database.getMaximumSize();
    }

    @Override
    public long setMaximumSize(long numBytes) {
        return database.setMaximumSize(numBytes);
    }

    @Override
    public long getPageSize() {
        return database.getPageSize();
    }

    @Override
    public void setPageSize(long numBytes) {
        database.setPageSize(numBytes);
    }

    @Override
    public Cursor query(String query) {
        // Both string overloads wrap the SQL in a SimpleSQLiteQuery so they share the binding path
        // of query(SupportSQLiteQuery).
        return query(new SimpleSQLiteQuery(query));
    }

    @Override
    public Cursor query(String query, Object[] bindArgs) {
        return query(new SimpleSQLiteQuery(query, bindArgs));
    }

    /**
     * The query's arguments are bound to the framework program when the cursor is created.
     */
    @Override
    public Cursor query(SupportSQLiteQuery supportQuery) {
        // The framework gets an empty selection-argument array, so it binds nothing itself; every
        // argument comes from supportQuery.bindTo inside the factory, and the null edit table
        // leaves the cursor without one.
        return database.rawQueryWithFactory((db, masterQuery, editTable, query) -> {
            supportQuery.bindTo(new FrameworkSQLiteProgram(query));
            return new SQLiteCursor(masterQuery, editTable, query);
        }, supportQuery.getSql(), new String[0], null);
    }

    @Override
    public Cursor query(SupportSQLiteQuery supportQuery, CancellationSignal cancellationSignal) {
        // Same as the query above, except that cancellationSignal can abort the query while it
        // runs.
        return database.rawQueryWithFactory((db, masterQuery, editTable, query) -> {
            supportQuery.bindTo(new FrameworkSQLiteProgram(query));
            return new SQLiteCursor(masterQuery, editTable, query);
        }, supportQuery.getSql(), new String[0], null, cancellationSignal);
    }

    @Override
    public long insert(String table, int conflictAlgorithm, ContentValues values) throws SQLException {
        return database.insertWithOnConflict(table, null, values, conflictAlgorithm);
    }

    @Override
    public int delete(String table, String whereClause, Object[] whereArgs) {
        // An empty or null whereClause deletes every row; ("book", "id=?", {7}) gives "DELETE FROM
        // book WHERE id=?" with 7 bound to the placeholder.
        String sql = "DELETE FROM " + table + (TextUtils.isEmpty(whereClause) ? "" : " WHERE " + whereClause);
        SupportSQLiteStatement statement = compileStatement(sql);
        SimpleSQLiteQuery.bind(statement, whereArgs);
        return statement.executeUpdateDelete();
    }

    /**
     * Builds "UPDATE table SET a=?,b=? WHERE ..." with the values first and the where arguments
     * after them.
     */
    @Override
    public int update(String table, int conflictAlgorithm, ContentValues values, String whereClause, Object[] whereArgs) {
        // Without a column there would be no SET list, and "UPDATE t SET" is not valid SQL.
        if (values == null || values.size() == 0) {
            throw new IllegalArgumentException("Empty values");
        }
        int setCount = values.size();
        int whereCount = whereArgs == null ? 0 : whereArgs.length;
        // For values {title, read} and whereArgs {7} the array has 3 slots: 0 and 1 hold the two
        // values, 2 holds 7.
        Object[] bindArgs = new Object[setCount + whereCount];
        StringBuilder sql = new StringBuilder(120);
        // Conflict code 5 on table book starts the text as "UPDATE  OR REPLACE book SET ", and
        // code 0 as "UPDATE book SET ".
        sql.append("UPDATE ").append(CONFLICT_VALUES[conflictAlgorithm]).append(table).append(" SET ");
        int i = 0;
        for (String column : values.keySet()) {
            // Columns and values come from the same keySet iteration, so the n-th "?" in SET
            // always matches bindArgs[n].
            sql.append(i > 0 ? "," : "").append(column).append("=?");
            bindArgs[i++] = values.get(column);
        }
        // The where arguments go after the values because the WHERE placeholders come after the
        // SET placeholders in the SQL.
        for (int j = 0; j < whereCount; j++) {
            bindArgs[setCount + j] = whereArgs[j];
        }
        if (!TextUtils.isEmpty(whereClause)) {
            sql.append(" WHERE ").append(whereClause);
        }
        SupportSQLiteStatement statement = compileStatement(sql.toString());
        // Each element is bound at its array index plus one, the 1-based position of its "?".
        SimpleSQLiteQuery.bind(statement, bindArgs);
        return statement.executeUpdateDelete();
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        database.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        database.execSQL(sql, bindArgs);
    }

    @Override
    public boolean isReadOnly() {
        return database.isReadOnly();
    }

    @Override
    public boolean isOpen() {
        return database.isOpen();
    }

    @Override
    public boolean needUpgrade(int newVersion) {
        return database.needUpgrade(newVersion);
    }

    @Override
    public String getPath() {
        return database.getPath();
    }

    @Override
    public void setLocale(Locale locale) {
        database.setLocale(locale);
    }

    @Override
    public void setMaxSqlCacheSize(int cacheSize) {
        database.setMaxSqlCacheSize(cacheSize);
    }

    @Override
    public void setForeignKeyConstraintsEnabled(boolean enable) {
        database.setForeignKeyConstraintsEnabled(enable);
    }

    @Override
    public boolean enableWriteAheadLogging() {
        return database.enableWriteAheadLogging();
    }

    @Override
    public void disableWriteAheadLogging() {
        database.disableWriteAheadLogging();
    }

    @Override
    public boolean isWriteAheadLoggingEnabled() {
        return database.isWriteAheadLoggingEnabled();
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        return database.getAttachedDbs();
    }

    @Override
    public boolean isDatabaseIntegrityOk() {
        return database.isDatabaseIntegrityOk();
    }

    @Override
    public void close() {
        database.close();
    }
}
