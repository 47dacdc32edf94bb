package com.mibevan.truyencv.reader.core.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Colour helpers for the reader panels, which take their colours from the reading background.
 *
 * <ul>
 * <li>shade(amount, color) and its other names give a tint of the colour for overlays, strokes and
 * dividers: a dark colour is lightened and a light one darkened by amount (0..1), alpha kept.</li>
 * <li>withAlpha(color, alpha) and its other names replace the alpha (0..255).</li>
 * <li>getContrast(color) and its other names give black for a light colour and white for a dark
 * one.</li>
 * <li>extractColor(drawable) gives a drawable's colour: its own for a ColorDrawable, otherwise the
 * average of its pixels.</li>
 * </ul>
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    // ============= Tint toward the contrasting side =============

    public static int shade(double amount, int color) {
        float fraction = (float) Math.max(0.0, Math.min(1.0, amount));
        int target = isLight(color) ? Color.BLACK : Color.WHITE;
        int r = mix(Color.red(color), Color.red(target), fraction);
        int g = mix(Color.green(color), Color.green(target), fraction);
        int b = mix(Color.blue(color), Color.blue(target), fraction);
        return Color.argb(Color.alpha(color), r, g, b);
    }

    public static int shiftColor(double amount, int color) {
        return shade(amount, color);
    }

    public static int adjust(double amount, int color) {
        return shade(amount, color);
    }

    public static int blend(double amount, int color) {
        return shade(amount, color);
    }

    public static int withOpacity(double amount, int color) {
        return shade(amount, color);
    }

    public static int adjustAlpha(double amount, int color) {
        return shade(amount, color);
    }

    public static int withAlphaFraction(double amount, int color) {
        return shade(amount, color);
    }

    public static int withAlpha(double amount, int color) {
        return shade(amount, color);
    }

    // ============= Alpha =============

    public static int withAlpha(int color, int alpha) {
        int a = Math.max(0, Math.min(255, alpha));
        return (color & 0x00FFFFFF) | (a << 24);
    }

    public static int applyAlpha(int color, int alpha) {
        return withAlpha(color, alpha);
    }

    public static int adjustAlpha(int color, int alpha) {
        return withAlpha(color, alpha);
    }

    public static int withAlphaInt(int color, int alpha) {
        return withAlpha(color, alpha);
    }

    public static int adjustColor(int color, int alpha) {
        return withAlpha(color, alpha);
    }

    /**
     * The colour made fully opaque.
     */
    public static int normalize(int color) {
        return color | 0xFF000000;
    }

    public static int normalizeColor(int color) {
        return normalize(color);
    }

    // ============= Contrast =============

    public static int getContrast(int color) {
        return isLight(color) ? Color.BLACK : Color.WHITE;
    }

    public static int contrastColor(int color) {
        return getContrast(color);
    }

    public static int getTextColorFor(int color) {
        return getContrast(color);
    }

    public static int adjust(int color) {
        return getContrast(color);
    }

    // ============= Colours of drawables =============

    public static int extractColor(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        return averageColor(toBitmap(drawable));
    }

    public static int fromDrawable(Drawable drawable) {
        return extractColor(drawable);
    }

    public static int resolveColor(Drawable drawable) {
        return extractColor(drawable);
    }

    /**
     * Draws the drawable into a bitmap of its own size, at most 64 px a side (1 px when it has no
     * size).
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                return bitmap;
            }
        }
        int width = Math.max(1, Math.min(64, drawable == null ? 1 : drawable.getIntrinsicWidth()));
        int height = Math.max(1, Math.min(64, drawable == null ? 1 : drawable.getIntrinsicHeight()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * The opaque average of the bitmap's pixels, sampled on a grid of at most 32 x 32 points. A
     * bitmap with no pixels gives white.
     */
    public static int averageColor(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return Color.WHITE;
        }
        int stepX = Math.max(1, bitmap.getWidth() / 32);
        int stepY = Math.max(1, bitmap.getHeight() / 32);
        long r = 0, g = 0, b = 0, count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += stepY) {
            for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                r += Color.red(pixel);
                g += Color.green(pixel);
                b += Color.blue(pixel);
                count++;
            }
        }
        return Color.rgb((int) (r / count), (int) (g / count), (int) (b / count));
    }

    private static boolean isLight(int color) {
        // Perceived brightness (ITU-R BT.601 weights) of the colour, 0..255.
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return brightness >= 128;
    }

    private static int mix(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }
}
