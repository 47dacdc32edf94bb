/*
 * Turns a mark tag into a MarkChapSpan anchored on one U+FFFC object-replacement character
 * appended to the output. The appended anchor means the span covers at least one character even
 * when the tag encloses no text. The tag's value attribute is stored in the span.
 */
package com.mibevan.truyencv.reader.core.pagination.taghandler;

import android.text.SpannableStringBuilder;

import com.mibevan.truyencv.reader.core.pagination.span.MarkChapSpan;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

public class MarkTagHandler extends TagNodeHandler {
    private final String ANCHOR = "\uFFFC";

    @Override
    public final void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end,
                              SpanStack spanStack) {

        // Appending before the push makes builder.length() one past the anchor. For an empty tag
        // with start and end both 10, the length grows to 11 and the span covers 10 to 11.
        builder.append(ANCHOR);
        String value = node.getAttributeByName("value");

        MarkChapSpan markChapSpan = new MarkChapSpan(value);
        spanStack.pushSpan(start, builder.length(), markChapSpan);
    }

}
