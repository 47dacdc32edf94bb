/*
 * A character span that stores an index string and leaves the text paint unchanged, so it marks a
 * range without altering how it is drawn; LinkTagHandler creates it.
 */
package com.mibevan.truyencv.reader.core.pagination.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class LinkSpan extends CharacterStyle {
    public final String index;

    public LinkSpan(String index) {
        this.index = index;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
    }
}
