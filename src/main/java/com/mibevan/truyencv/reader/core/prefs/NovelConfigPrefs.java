/*
 * Keeps reader display settings in the private "novel_config" SharedPreferences, together with a
 * list of themes parsed from the JSON text returned by FileUtils.readThemes. The constructor runs
 * once through getInstance. It builds one Theme per array element, then seeds the theme index,
 * text color and background from theme 5 when the stored index is unset or too large. The getters
 * return stored values or fixed defaults.
 */
package com.mibevan.truyencv.reader.core.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.prefs.model.Theme;
import com.mibevan.truyencv.reader.core.utils.FileUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ApplySharedPref")
public class NovelConfigPrefs {
    public static NovelConfigPrefs instance;
    public final SharedPreferences prefs;
    /**
     * Raw list of Theme; it stays null if the theme text is not a valid JSON array, because the
     * assignment comes after parsing.
     */
    public ArrayList themes;

    public NovelConfigPrefs() {
        this.prefs = Reader.appContext.getSharedPreferences("novel_config", Context.MODE_PRIVATE);
        try {
            String themesString = FileUtils.readThemes();
            JSONArray jsonArray = new JSONArray(themesString);
            themes = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String color = jsonObject.getString("color");
                String background = jsonObject.getString("background");

                Theme theme = new Theme();
                // The JSON color goes into name and background into value, and the seeding below
                // reads them back in that same pairing.
                theme.name = color;
                theme.value = background;
                themes.add(theme);
            }

            // Unset or out-of-range theme index falls back to theme 5
            int theme_default = prefs.getInt("key.theme", -2);
            // Only -2 and indexes at or past the list size are replaced, so a stored -1 is kept.
            // Reading theme 5 requires at least six entries in the JSON.
            if (theme_default >= themes.size() || theme_default == -2) {
                // Three separate commits write the index, color and background, and each blocks
                // until stored.
                prefs.edit().putInt("key.theme", 5).commit();

                String theme_color = ((Theme) themes.get(5)).name;
                prefs.edit().putString("key.text.color", theme_color).commit();

                String theme_background = ((Theme) themes.get(5)).value;
                prefs.edit().putString("key.background", theme_background).commit();

            }


        } catch (JSONException e) {

        }

    }

    /**
     * Synchronized so that concurrent first calls parse the themes only once.
     */
    public static synchronized NovelConfigPrefs getInstance() {
        if (instance == null) {
            instance = new NovelConfigPrefs();
        }
        return instance;
    }


    public final String getBackground() {
        // Returns "" until a theme has been seeded or a background has been saved.
        return prefs.getString("key.background", "");
    }

    public final int getBackgroundColor() {
        // Defaults to opaque white, parsed from "#FFFFFF".
        int parseColor = Color.parseColor("#FFFFFF");
        return prefs.getInt("key.background.color", parseColor);
    }

    public final int getScroll() {
        return prefs.getInt("key.scroll", 2);
    }

    public final String getTextColor() {
        return prefs.getString("key.text.color", "#3A3129");
    }

    public final String getTypeface() {
        return prefs.getString("key.typeface", "Bookerly.ttf");
    }

    public final boolean isAnimationPage() {
        return prefs.getBoolean("key.animation.page", true);
    }

    public final boolean isRevertToc() {
        return prefs.getBoolean("key.revert.toc", false);
    }

}
