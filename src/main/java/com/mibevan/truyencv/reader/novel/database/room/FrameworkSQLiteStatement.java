package com.mibevan.truyencv.reader.novel.database.room;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

class FrameworkSQLiteStatement implements SupportSQLiteStatement {
    public final SQLiteStatement statement;

    // Returns -1 when the insert fails
    @Override
    public final long H1() {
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
    public final void e() {
        this.statement.execute();
    }

    /**
     * Reads the first column of the first row. The framework throws when the query returns no
     * rows.
     */
    @Override
    public final long x() {
        return this.statement.simpleQueryForLong();
    }

    /**
     * Returns the number of rows changed, or 0 if none matched.
     */
    @Override
    public final int I() {
        return this.statement.executeUpdateDelete();
    }

    @Override
    public final String v0() {
        return this.statement.simpleQueryForString();
    }

    @Override
    public final void E(int i, String value) {
        this.statement.bindString(i, value);
    }

    @Override
    public final void X0(int i) {
        this.statement.bindNull(i);
    }

    /**
     * The value comes before the index here; the framework call takes the index first.
     */
    @Override
    public final void T0(double d, int i) {
        this.statement.bindDouble(i, d);
    }

    @Override
    public final void g0(int i, long value) {
        this.statement.bindLong(i, value);
    }

    /**
     * Bytes first, index second, reversed for the framework call.
     */
    @Override
    public final void C0(byte[] bytes, int i) {
        this.statement.bindBlob(i, bytes);
    }

    @Override
    public final void close() {
        this.statement.close();
    }
}
