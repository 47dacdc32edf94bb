/*
 * A character span holding a value string that leaves drawing unchanged; MarkTagHandler places it
 * over an appended object-replacement character.
 */
package com.mibevan.truyencv.reader.core.pagination.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class MarkChapSpan extends CharacterStyle {
    public final String value;

    public MarkChapSpan(String value) {
        this.value = value;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
    }
}
