/*
 * Aligns one already-measured TextLine of Char objects for a paragraph. PageBreaker.paginate
 * builds one LineBreaker per paragraph run, wraps characters into lines itself and calls
 * justifyLine on each finished line before stacking it into pages. justifyLine trims edge spaces,
 * shifts or stretches the line by gravity, rewrites each Char's x, and sets the line's height and
 * vertical advance (index).
 */
package com.mibevan.truyencv.reader.core.pagination;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

import com.mibevan.truyencv.reader.core.pagination.models.Char;
import com.mibevan.truyencv.reader.core.pagination.models.TextLine;

import java.util.List;

/**
 * Line breaker
 * support multi-lines
 */
public class LineBreaker {

    public final int gravity;
    public final int maxWidth;
    public final float spaceScale;
    /**
     * Paragraph start in the whole text; PageBreaker adds each character's index to it to fill
     * Char.offset.
     */
    public final int startOffset;

    public final float lineSpacingMultiplier;
    public final float paragraphSpacing;


    public static class Builder {

        public Spanned text;

        public int maxWidth;

        public TextPaint paint;

        public int gravity;

        public float spaceScale;

        public float lineSpacingMultiplier;

        public float paragraphSpacing;
    }


    /**
     * count is the number of spaces on the line; with align false the characters are only repacked
     * from the first character's current x. Empty lines are left untouched.
     */
    public final void justifyLine(TextLine textLine, final int w, int justify, int count, boolean align) {
        if (textLine.chars.isEmpty()) {
            return;
        }

        Char last = (Char) textLine.chars.get(textLine.chars.size() - 1);
        Char firstChar = (Char) textLine.chars.get(0);
        int max = last.x + last.width;
        int mc = textLine.chars.size();
        // A trailing space gets width 0 and drops out of max, count and mc, so it neither shows
        // nor takes stretch; the leading-space check below does the same.
        if (!TextUtils.isEmpty(last.text) && last.text.charAt(0) == ' ') {
            count--;
            max -= last.width;
            last.width = 0;
            mc--;
        }
        if (!TextUtils.isEmpty(firstChar.text) && firstChar.text.charAt(0) == ' ') {
            count--;
            max -= firstChar.width;
            firstChar.width = 0;
            mc--;
        }
        int offsetX = firstChar.x;
        int space = 0, appx = 0;
        if (align) {
            switch (justify) {
                case Gravity.CENTER: {
                    // Example: w 1000 and max 800 give offsetX 100.
                    offsetX = (w - max) / 2;
                    break;
                }
                case Gravity.END: {
                    offsetX = w - max;
                    break;
                }
                case Gravity.START: {
                    // Only lines more than two thirds full are stretched. Example: w 900, max 700,
                    // count 4 adds 50 to each space; with one space or none, 200 / mc goes to
                    // every character instead. The integer remainder stays on the right.
                    if (max > (w * 2) / 3) {

                        //Priority align space
                        if (count > 1) {
                            space = (w - max) / count;
                        } else if (mc > 0) {
                            appx = (w - max) / mc;
                        }
                    }
                    break;
                }
            }
        }

        // align
        int cache = offsetX;
        int lastX = 0;
        int maxH = 0;
        Char prev = null;
        for (Char textChar : (List<Char>) textLine.chars) {
            textChar.x = cache;

            if (textChar.width > 0) {

                if (textChar.text.charAt(0) == ' ') {
                    textChar.width += space;
                }
                textChar.width += appx;
                cache += textChar.width;
                lastX = textChar.x;
            } else {
                // Zero-width characters sit at the x of the last visible one (0 before any); a
                // non-space one also hands its text to the previous character so they are drawn
                // together.
                if (prev != null && (TextUtils.isEmpty(textChar.text) || textChar.text.charAt(0) > ' ')) {
                    prev.text += textChar.text;
                    textChar.text = "";
                }
                textChar.x = lastX;
            }
            maxH = Math.max(maxH, textChar.height);
            prev = textChar;
        }

        // Example: multiplier 1.5 and a tallest char of 40 add 10 to height and set index 60, the
        // advance PageBreaker stacks lines by.
        textLine.height += (lineSpacingMultiplier - 1F) * maxH / 2;
        textLine.index = (int) (maxH * lineSpacingMultiplier);
    }

    public LineBreaker(final Spanned text,
                final TextPaint paint,
                final int maxWidth,
                final int gravity,
                final int indent,
                final float spaceScale,
                final float lineSpacingMultiplier,
                final float paragraphSpacing,
                final int startOffset) {
        this.maxWidth = maxWidth;
        this.gravity = gravity;
        this.spaceScale = spaceScale;

        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.paragraphSpacing = paragraphSpacing;
        this.startOffset = startOffset;
    }
}
