package net.nightwhistler.htmlspanner.spans;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Marks a text range with the source of its image; drawing is unaffected.
 */
public class ImageSpan extends CharacterStyle {

    public final String source;

    public ImageSpan(String source) {
        this.source = source;
    }

    // The span only carries the image source; the text paint is left unchanged.
    @Override
    public final void updateDrawState(TextPaint tp) {
    }
}
