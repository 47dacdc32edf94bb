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
     * Hands start, end and a new UnderlineSpan to stack.b; node and builder are unused.
     */
    @Override
    public final void c(TagNode node, SpannableStringBuilder builder, int start, int end,
                          SpanStack stack) {
        stack.b(start, end, new UnderlineSpan());
    }
}
