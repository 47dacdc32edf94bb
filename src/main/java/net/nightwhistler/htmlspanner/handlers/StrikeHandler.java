package net.nightwhistler.htmlspanner.handlers;

import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

/**
 * Handles strike-through text.
 */
public class StrikeHandler extends TagNodeHandler {
    /**
     * Hands start, end and a new StrikethroughSpan to stack.pushSpan; builder itself is never changed
     * here.
     */
    @Override
    public final void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end,
                          SpanStack stack) {
        stack.pushSpan(start, end, new StrikethroughSpan());
    }
}
