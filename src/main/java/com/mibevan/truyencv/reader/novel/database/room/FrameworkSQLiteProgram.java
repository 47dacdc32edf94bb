package com.mibevan.truyencv.reader.novel.database.room;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

class FrameworkSQLiteProgram implements SupportSQLiteProgram {
    public final SQLiteProgram program;

    public FrameworkSQLiteProgram(SQLiteProgram program) {
        this.program = program;
    }

    /**
     * Binding indexes start at 1, as in the framework program.
     */
    @Override
    public final void E(int i, String value) {
        this.program.bindString(i, value);
    }

    @Override
    public final void X0(int i) {
        this.program.bindNull(i);
    }

    /**
     * The value comes first and the index second, while the framework takes the index first. The
     * swap here is required.
     */
    @Override
    public final void T0(double d, int i) {
        this.program.bindDouble(i, d);
    }

    @Override
    public final void g0(int i, long value) {
        this.program.bindLong(i, value);
    }

    /**
     * Same order as T0: bytes first, then index.
     */
    @Override
    public final void C0(byte[] bytes, int i) {
        this.program.bindBlob(i, bytes);
    }

    @Override
    public final void close() {
        this.program.close();
    }
}
