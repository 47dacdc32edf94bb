package net.nightwhistler.htmlspanner.handlers;

import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

/**
 * Handles underlined text.
 */
public class UnderlineHander extends TagNodeHandler {
    /**
     * Hands start, end and a new UnderlineSpan to stack.pushSpan; node and builder are unused.
     */
    @Override
    public final void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end,
                          SpanStack stack) {
        stack.pushSpan(start, end, new UnderlineSpan());
    }
}
