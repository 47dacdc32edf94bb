/*
 * Turns a parsed HTML tag into a LinkSpan for HtmlSpanner. The handler reads the tag's index
 * attribute, wraps it in a LinkSpan and pushes that span onto the span stack over the range from i
 * to i2 that the tag's text occupies in the builder. It adds no text of its own.
 */
package com.mibevan.truyencv.reader.core.pagination.taghandler;

import android.text.SpannableStringBuilder;

import com.mibevan.truyencv.reader.core.pagination.span.LinkSpan;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

public class LinkTagHandler extends TagNodeHandler {
    @Override
    public final void handleTagNode(TagNode tagNode, SpannableStringBuilder spannableStringBuilder, int i, int i2,
                              SpanStack spanStack) {
        String index = tagNode.getAttributeByName("index");

        LinkSpan linkSpan = new LinkSpan(index);
        spanStack.pushSpan(i, i2, linkSpan);
    }
}
