// Replacement for the unserved library htmlspanner, written from its callers in this app.
package net.nightwhistler.htmlspanner;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;

/**
 * Turns one kind of tag into spans. HtmlSpanner calls it after the tag's content has been written
 * to the builder, with the range that content takes.
 */
public abstract class TagNodeHandler {
    /**
     * Called once per tag; start and end bound the text written for the tag's content. A handler
     * may append to the builder (e.g. a placeholder character) and pushes its spans on the stack.
     */
    public abstract void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end,
                                       SpanStack spanStack);
}
