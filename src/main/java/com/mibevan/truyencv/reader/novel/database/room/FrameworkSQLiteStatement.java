/*
 * Adapts an Android SQLiteStatement to Room's SupportSQLiteStatement, forwarding binding,
 * execution and close calls to the wrapped statement. Only executeInsert changes behaviour: it
 * turns any thrown exception into a -1 result, while the other execute and query methods let
 * exceptions reach the caller.
 */
package com.mibevan.truyencv.reader.novel.database.room;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

class FrameworkSQLiteStatement implements SupportSQLiteStatement {
    public final SQLiteStatement statement;

    // Returns -1 when the insert fails
    @Override
    public final long executeInsert() {
        // SQLiteStatement itself also reports -1 when no row is inserted, so callers cannot tell a
        // thrown error from a plain failed insert, and the exception detail is lost.
        try {
            return this.statement.executeInsert();
        } catch (Exception e) {
            return -1;
        }
    }

    public FrameworkSQLiteStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public final void execute() {
        this.statement.execute();
    }

    @Override
    public final long simpleQueryForLong() {
        // Returns the first column of the first result row, and the framework throws when the
        // query yields no rows.
        return this.statement.simpleQueryForLong();
    }

    @Override
    public final int executeUpdateDelete() {
        // Returns how many rows the UPDATE or DELETE changed, or 0 when none matched.
        return this.statement.executeUpdateDelete();
    }

    @Override
    public final String simpleQueryForString() {
        return this.statement.simpleQueryForString();
    }

    /**
     * Parameter index i is 1-based, matching SQLite's placeholder numbering.
     */
    @Override
    public final void bindString(int i, String value) {
        this.statement.bindString(i, value);
    }

    @Override
    public final void bindNull(int i) {
        this.statement.bindNull(i);
    }

    @Override
    public final void bindDouble(int i, double d) {
        this.statement.bindDouble(i, d);
    }

    @Override
    public final void bindLong(int i, long value) {
        this.statement.bindLong(i, value);
    }

    @Override
    public final void bindBlob(int i, byte[] bytes) {
        this.statement.bindBlob(i, bytes);
    }

    @Override
    public final void clearBindings() {
        this.statement.clearBindings();
    }

    @Override
    public final void close() {
        this.statement.close();
    }
}
