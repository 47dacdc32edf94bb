// Replacement for the unserved library htmlspanner, written from its callers in this app.
package net.nightwhistler.htmlspanner;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;

/**
 * Collects the spans that the tag handlers make while HtmlSpanner walks a document, and sets them
 * on the text at the end.
 */
public class SpanStack {
    private final ArrayList<Object> spans = new ArrayList<>();
    private final ArrayList<int[]> ranges = new ArrayList<>();

    public void pushSpan(int start, int end, Object span) {
        spans.add(span);
        ranges.add(new int[]{start, end});
    }

    /**
     * Handlers run for inner tags before outer ones, so the spans are set in reverse: an outer
     * tag's span first, and a span of a tag nested in it later, where it comes out later from
     * getSpans. Empty ranges are left out.
     */
    public void applySpans(SpannableStringBuilder builder) {
        for (int i = spans.size() - 1; i >= 0; i--) {
            int[] range = ranges.get(i);
            int start = Math.max(0, range[0]);
            int end = Math.min(builder.length(), range[1]);
            if (start < end) {
                builder.setSpan(spans.get(i), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        spans.clear();
        ranges.clear();
    }
}
