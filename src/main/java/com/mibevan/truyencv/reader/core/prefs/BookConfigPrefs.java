/*
 * Wraps the private "book_config" SharedPreferences in a lazily created shared instance. It reads
 * the read-reminder value with a long-then-int fallback and writes the last book id with a
 * blocking commit.
 */
package com.mibevan.truyencv.reader.core.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.mibevan.truyencv.reader.Reader;

@SuppressLint("ApplySharedPref")
public class BookConfigPrefs {
    public static BookConfigPrefs instance;
    public final SharedPreferences prefs;

    public BookConfigPrefs() {
        prefs = Reader.appContext.getSharedPreferences("book_config", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build a single instance.
     */
    public static synchronized BookConfigPrefs getInstance() {
        if (instance == null) {
            instance = new BookConfigPrefs();
        }
        return instance;
    }

    public final long getRemindRead() {
        final SharedPreferences sharedPreferences = this.prefs;
        try {
            // If the value was stored as an int, getLong throws ClassCastException and the catch
            // reads it as an int; both paths default to 90.
            return sharedPreferences.getLong("remind.read", 90L);
        } catch (Exception e) {
            return sharedPreferences.getInt("remind.read", 90);
        }
    }

    public final void setLastBookId(String str) {
        SharedPreferences sharedPreferences = this.prefs;
        // commit writes synchronously, so the id is persisted before this returns.
        sharedPreferences.edit().putString("last.book.id", str).commit();
    }


}
