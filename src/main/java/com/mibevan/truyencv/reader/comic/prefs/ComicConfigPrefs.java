/*
 * Read-only getters over the private "comic_config" SharedPreferences file, shared through a
 * lazily built singleton. Each getter supplies its own default when its key is absent.
 */
package com.mibevan.truyencv.reader.comic.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.mibevan.truyencv.reader.Reader;

@SuppressLint("ApplySharedPref")
public class ComicConfigPrefs {
    public static ComicConfigPrefs instance;
    public SharedPreferences preferences;

    /**
     * The first call reads Reader.appContext, so it must be set before anything asks for the
     * instance. That includes the field initializer in every ComicFragment.
     */
    public static synchronized ComicConfigPrefs getInstance() {
        if (instance == null) {
            ComicConfigPrefs prefs = new ComicConfigPrefs();
            prefs.preferences = Reader.appContext.getSharedPreferences("comic_config", Context.MODE_PRIVATE);
            instance = prefs;
        }
        return instance;
    }

    public final boolean isRevertTocKey() {
        return preferences.getBoolean("key.revert.toc", false);
    }

    public final boolean isDarkTheme() {
        return preferences.getBoolean("dark.theme", true);
    }

    public final boolean isDirection() {
        return preferences.getBoolean("direction", false);
    }

    public final int getScrollType() {
        return preferences.getInt("scroll.type", 0);
    }

    public final long getRemindRead() {
        // getLong throws ClassCastException when the key holds an int, so the catch reads it again
        // as an int. Either way a missing key yields 90.
        try {
            return preferences.getLong("remind.read", 90L);
        } catch (Exception e) {
            return preferences.getInt("remind.read", 90);
        }
    }

}
