/*
 * Adapts an Android SQLiteProgram to Room's SupportSQLiteProgram by passing each bind, clear and
 * close call straight through to the wrapped program.
 */
package com.mibevan.truyencv.reader.novel.database.room;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

class FrameworkSQLiteProgram implements SupportSQLiteProgram {
    public final SQLiteProgram program;

    public FrameworkSQLiteProgram(SQLiteProgram program) {
        this.program = program;
    }

    /**
     * The parameter index i is 1-based, as in SQLite, so 1 binds the first placeholder.
     */
    @Override
    public final void bindString(int i, String value) {
        this.program.bindString(i, value);
    }

    @Override
    public final void bindNull(int i) {
        this.program.bindNull(i);
    }

    @Override
    public final void bindDouble(int i, double d) {
        this.program.bindDouble(i, d);
    }

    @Override
    public final void bindLong(int i, long value) {
        this.program.bindLong(i, value);
    }

    @Override
    public final void bindBlob(int i, byte[] bytes) {
        this.program.bindBlob(i, bytes);
    }

    @Override
    public final void clearBindings() {
        // Resets every bound parameter to null, so the program can be bound again with new values.
        this.program.clearBindings();
    }

    @Override
    public final void close() {
        this.program.close();
    }
}
