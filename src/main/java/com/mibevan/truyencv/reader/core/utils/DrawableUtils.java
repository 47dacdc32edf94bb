package com.mibevan.truyencv.reader.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import com.mibevan.truyencv.reader.Reader;

import java.io.InputStream;

/**
 * Drawables for the reader: the reading background named by a theme string, and the rounded,
 * outlined boxes the panels and inputs use.
 *
 * A background string is either a colour ("#RRGGBB" or "#AARRGGBB") or the URI of a picture
 * (content:, file:, android.resource:, or file:///android_asset/ for one shipped in the app). A
 * string that names no readable colour or picture gives a white background.
 */
public final class DrawableUtils {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private DrawableUtils() {
    }

    // ============= Backgrounds from theme strings =============

    public static Drawable getDrawable(String background) {
        if (background != null && background.startsWith("#")) {
            try {
                return new ColorDrawable(Color.parseColor(background));
            } catch (IllegalArgumentException e) {
                return new ColorDrawable(Color.WHITE);
            }
        }
        Bitmap bitmap = background == null || background.isEmpty() ? null : decodePicture(background);
        if (bitmap == null) {
            return new ColorDrawable(Color.WHITE);
        }
        return new BitmapDrawable(Reader.appContext.getResources(), bitmap);
    }

    public static Drawable fromBackground(String background) {
        return getDrawable(background);
    }

    public static Drawable fromString(String background) {
        return getDrawable(background);
    }

    public static Drawable getColorValue(String background) {
        return getDrawable(background);
    }

    public static Drawable createSolidBackground(String background) {
        return getDrawable(background);
    }

    private static Bitmap decodePicture(String uriString) {
        try {
            InputStream in;
            if (uriString.startsWith(ASSET_PREFIX)) {
                in = Reader.appContext.getAssets().open(uriString.substring(ASSET_PREFIX.length()));
            } else {
                in = Reader.appContext.getContentResolver().openInputStream(Uri.parse(uriString));
            }
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    // ============= Rounded boxes =============

    /**
     * A rounded rectangle filled with fillColor and outlined strokeWidth px wide in strokeColor
     * (no outline for a width of 0), with corners of cornerRadius px.
     */
    public static Drawable createBorderDrawable(int fillColor, int strokeColor, float strokeWidth, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        int width = Math.round(strokeWidth);
        if (width > 0) {
            drawable.setStroke(width, strokeColor);
        }
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    public static Drawable createRoundRect(int fillColor, int strokeColor, float strokeWidth, float cornerRadius) {
        return createBorderDrawable(fillColor, strokeColor, strokeWidth, cornerRadius);
    }

    public static Drawable createRoundedBackground(int fillColor, int strokeColor, float strokeWidth, float cornerRadius) {
        return createBorderDrawable(fillColor, strokeColor, strokeWidth, cornerRadius);
    }

    public static Drawable createBackground(int fillColor, int strokeColor, float strokeWidth, float cornerRadius) {
        return createBorderDrawable(fillColor, strokeColor, strokeWidth, cornerRadius);
    }

    public static Drawable roundedRect(int fillColor, int strokeColor, float strokeWidth, float cornerRadius) {
        return createBorderDrawable(fillColor, strokeColor, strokeWidth, cornerRadius);
    }
}
