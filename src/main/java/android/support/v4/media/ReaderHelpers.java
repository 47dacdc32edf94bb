package android.support.v4.media;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small helpers the app calls from many places: inflating a row, writing a boolean setting,
 * starting a string builder and scaling an int.
 */
public final class ReaderHelpers {

    private ReaderHelpers() {
    }

    /**
     * Scales value by mul / div and adds add, in int arithmetic: scale(50, 85, 100, 10) gives 52.
     */
    public static int scale(int value, int mul, int div, int add) {
        return value * mul / div + add;
    }

    /**
     * Inflates layout with the parent's context into root, attached or not.
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /**
     * A builder that already holds text.
     */
    public static StringBuilder stringBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * Writes one boolean setting and commits it at once.
     */
    public static void commitBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
