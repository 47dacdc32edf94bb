// Replacement for the unserved library htmlspanner, written from its callers in this app.
package net.nightwhistler.htmlspanner.spans;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Marks text as bold and/or italic. The reader's page breaker reads the two flags; a plain text
 * view gets a fake bold and a slanted paint.
 */
public class FontFamilySpan extends CharacterStyle {
    public final boolean bold;
    public final boolean italic;

    public FontFamilySpan(boolean bold, boolean italic) {
        this.bold = bold;
        this.italic = italic;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        if (bold) textPaint.setFakeBoldText(true);
        if (italic) textPaint.setTextSkewX(-0.25f);
    }
}
