// Replacement for the unserved library htmlspanner, written from its callers in this app.
package net.nightwhistler.htmlspanner;

import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import net.nightwhistler.htmlspanner.handlers.StrikeHandler;
import net.nightwhistler.htmlspanner.handlers.UnderlineHander;
import net.nightwhistler.htmlspanner.spans.FontFamilySpan;
import net.nightwhistler.htmlspanner.spans.ImageSpan;

import org.htmlcleaner.BaseToken;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Turns HTML into styled text: callers clean the HTML with htmlCleaner and hand the tree to
 * fromTagNode. Text is written with HTML's whitespace rules, each block element (p, div, h1 ...)
 * on lines of its own, and the handler registered for a tag adds its spans: bold and italic as
 * FontFamilySpan, headings bigger, underline, strike-through, font colours, centred and aligned
 * blocks, and each image as one U+FFFC character carrying an ImageSpan with its source.
 * registerHandler adds or replaces the handler of a tag.
 */
public class HtmlSpanner {
    public static final char OBJECT_CHAR = '\uFFFC';

    private static final HashSet<String> SKIPPED = new HashSet<>(Arrays.asList(
            "head", "title", "script", "style", "meta", "link"));
    private static final HashSet<String> BLOCKS = new HashSet<>(Arrays.asList(
            "p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "blockquote", "pre", "li", "ul", "ol", "dl", "dt",
            "dd", "table", "tr", "section", "article", "header", "footer", "aside", "nav", "figure",
            "figcaption", "center", "hr", "address", "body"));

    public final HtmlCleaner htmlCleaner;
    private final HashMap<String, TagNodeHandler> handlers = new HashMap<>();
    /** Offsets of the object characters that stand for images in the text being built. */
    private final HashSet<Integer> imageOffsets = new HashSet<>();
    private int preformatted;

    public HtmlSpanner() {
        htmlCleaner = new HtmlCleaner();
        CleanerProperties properties = htmlCleaner.getProperties();
        properties.setDeserializeEntities(true);
        properties.setOmitComments(true);

        TagNodeHandler bold = new StyleHandler(true, false);
        TagNodeHandler italic = new StyleHandler(false, true);
        registerHandler("b", bold);
        registerHandler("strong", bold);
        registerHandler("i", italic);
        registerHandler("em", italic);
        registerHandler("cite", italic);
        registerHandler("dfn", italic);
        registerHandler("var", italic);
        registerHandler("u", new UnderlineHander());
        registerHandler("ins", new UnderlineHander());
        registerHandler("s", new StrikeHandler());
        registerHandler("strike", new StrikeHandler());
        registerHandler("del", new StrikeHandler());
        float[] headingSizes = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};
        for (int i = 0; i < headingSizes.length; i++) {
            registerHandler("h" + (i + 1), new HeadingHandler(headingSizes[i]));
        }
        registerHandler("big", new SizeHandler(1.25f));
        registerHandler("small", new SizeHandler(0.8f));
        registerHandler("img", new ImageHandler());
        registerHandler("font", new FontHandler());
        registerHandler("center", new AlignHandler());
        registerHandler("p", new AlignHandler());
        registerHandler("div", new AlignHandler());
    }

    public void registerHandler(String tagName, TagNodeHandler handler) {
        handlers.put(tagName.toLowerCase(Locale.ROOT), handler);
    }

    /**
     * The text of node and everything under it, with the spans of the registered handlers.
     */
    public SpannableStringBuilder fromTagNode(TagNode node) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpanStack stack = new SpanStack();
        preformatted = 0;
        imageOffsets.clear();
        handleTag(node, builder, stack);
        stack.applySpans(builder);
        return builder;
    }

    private void handleChildren(TagNode node, SpannableStringBuilder builder, SpanStack stack) {
        for (BaseToken child : node.getAllChildren()) {
            if (child instanceof ContentNode) {
                appendText(((ContentNode) child).getContent(), builder);
            } else if (child instanceof TagNode) {
                handleTag((TagNode) child, builder, stack);
            }
        }
    }

    private void handleTag(TagNode node, SpannableStringBuilder builder, SpanStack stack) {
        String name = node.getName() == null ? "" : node.getName().toLowerCase(Locale.ROOT);
        if (SKIPPED.contains(name)) return;
        if (name.equals("br")) {
            builder.append('\n');
            return;
        }
        boolean block = BLOCKS.contains(name);
        if (block) endLine(builder);
        if (name.equals("pre")) preformatted++;
        int start = builder.length();
        handleChildren(node, builder, stack);
        if (name.equals("pre")) preformatted--;
        // A block's spans take its closing line break too, so a paragraph style covers its whole
        // paragraph.
        if (block) endLine(builder);
        TagNodeHandler handler = handlers.get(name);
        if (handler != null) {
            handler.handleTagNode(node, builder, start, builder.length(), stack);
        }
    }

    /** HTML whitespace: runs collapse to one space, and a line does not start with one. */
    private void appendText(String text, SpannableStringBuilder builder) {
        if (preformatted > 0) {
            builder.append(text);
            return;
        }
        String collapsed = text.replaceAll("[ \\t\\n\\r\\f]+", " ");
        int length = builder.length();
        if ((length == 0 || builder.charAt(length - 1) == '\n' || builder.charAt(length - 1) == ' ')
                && collapsed.startsWith(" ")) {
            collapsed = collapsed.substring(1);
        }
        builder.append(collapsed);
    }

    private void endLine(SpannableStringBuilder builder) {
        int length = builder.length();
        if (length == 0 || builder.charAt(length - 1) == '\n') {
            return;
        }
        // A line holding nothing but spaces and object characters that are not images (the marks
        // a handler puts before an anchored element) stays open, so the marks go on the next
        // block's first line instead of taking a blank line of their own.
        for (int i = TextUtils.lastIndexOf(builder, '\n') + 1; i < length; i++) {
            char c = builder.charAt(i);
            if ((c != OBJECT_CHAR && c != ' ') || imageOffsets.contains(i)) {
                builder.append('\n');
                return;
            }
        }
    }

    static final class StyleHandler extends TagNodeHandler {
        final boolean bold;
        final boolean italic;

        StyleHandler(boolean bold, boolean italic) {
            this.bold = bold;
            this.italic = italic;
        }

        @Override
        public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
            spanStack.pushSpan(start, end, new FontFamilySpan(bold, italic));
        }
    }

    static final class SizeHandler extends TagNodeHandler {
        final float size;

        SizeHandler(float size) {
            this.size = size;
        }

        @Override
        public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
            spanStack.pushSpan(start, end, new RelativeSizeSpan(size));
        }
    }

    static final class HeadingHandler extends TagNodeHandler {
        final float size;

        HeadingHandler(float size) {
            this.size = size;
        }

        @Override
        public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
            spanStack.pushSpan(start, end, new RelativeSizeSpan(size));
            spanStack.pushSpan(start, end, new FontFamilySpan(true, false));
            new AlignHandler().handleTagNode(node, builder, start, end, spanStack);
        }
    }

    /** An image is one object character that carries the image's source. */
    final class ImageHandler extends TagNodeHandler {
        @Override
        public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
            String source = node.getAttributeByName("src");
            if (source == null || source.isEmpty()) return;
            imageOffsets.add(builder.length());
            builder.append(OBJECT_CHAR);
            spanStack.pushSpan(start, builder.length(), new ImageSpan(source));
        }
    }

    static final class FontHandler extends TagNodeHandler {
        @Override
        public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
            String color = node.getAttributeByName("color");
            if (color == null) return;
            try {
                spanStack.pushSpan(start, end, new ForegroundColorSpan(Color.parseColor(color.trim())));
            } catch (IllegalArgumentException unknownColor) {
                // A colour Android cannot parse leaves the text in the reader's colour.
            }
        }
    }

    /** {@code <center>}, and align="..." or a text-align style on a block. */
    static final class AlignHandler extends TagNodeHandler {
        @Override
        public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
            String align = "center".equalsIgnoreCase(node.getName()) ? "center" : node.getAttributeByName("align");
            String style = node.getAttributeByName("style");
            if (style != null) {
                for (String declaration : style.split(";")) {
                    String[] pair = declaration.split(":", 2);
                    if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("text-align")) align = pair[1].trim();
                }
            }
            if (align == null) return;
            Layout.Alignment alignment;
            switch (align.toLowerCase(Locale.ROOT)) {
                case "center":
                    alignment = Layout.Alignment.ALIGN_CENTER;
                    break;
                case "right":
                case "end":
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                case "left":
                case "start":
                    alignment = Layout.Alignment.ALIGN_NORMAL;
                    break;
                default:
                    return;
            }
            // A paragraph style covers the whole line, marks written before the block included.
            int lineStart = start == 0 ? 0 : TextUtils.lastIndexOf(builder, '\n', start - 1) + 1;
            spanStack.pushSpan(lineStart, end, new AlignmentSpan.Standard(alignment));
        }
    }
}
