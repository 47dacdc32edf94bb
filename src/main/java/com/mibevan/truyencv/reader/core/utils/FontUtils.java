package com.mibevan.truyencv.reader.core.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibevan.truyencv.reader.Reader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces for the reader. The reading typeface is named the way the font list stores it: "" for
 * the system font, a file name for a font shipped in the app's assets (such as "Bookerly.ttf"), or
 * the absolute path of a downloaded font file. A font that cannot be read gives the system font.
 * Typefaces are made once per name and then reused.
 */
public final class FontUtils {
    private static final Map<String, Typeface> CACHE = new HashMap<>();
    private static final Typeface ALT_TYPEFACE = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    private FontUtils() {
    }

    /** The typeface of the app's own texts (buttons, labels, tabs). */
    public static Typeface getDefaultTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getTypeface() {
        return getDefaultTypeface();
    }

    public static Typeface getFont() {
        return getDefaultTypeface();
    }

    /** The second typeface of the app's texts, for labels marked to stand out. */
    public static Typeface getAltTypeface() {
        return ALT_TYPEFACE;
    }

    /** The reading typeface stored under this name. */
    public static synchronized Typeface createTypeface(String name) {
        if (name == null || name.isEmpty()) {
            return Typeface.DEFAULT;
        }
        Typeface cached = CACHE.get(name);
        if (cached != null) {
            return cached;
        }
        Typeface typeface = Typeface.DEFAULT;
        try {
            File file = new File(name);
            if (file.isAbsolute()) {
                if (file.canRead()) {
                    typeface = Typeface.createFromFile(file);
                }
            } else {
                typeface = Typeface.createFromAsset(Reader.appContext.getAssets(), name);
            }
        } catch (RuntimeException e) {
            typeface = Typeface.DEFAULT;
        }
        CACHE.put(name, typeface);
        return typeface;
    }

    public static Typeface loadTypeface(String name) {
        return createTypeface(name);
    }

    /** Sets the typeface on every text view inside the view (the tabs of a TabLayout, say). */
    public static void applyTypeface(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i), typeface);
            }
        }
    }

    public static void applyFont(View view, Typeface typeface) {
        applyTypeface(view, typeface);
    }
}
