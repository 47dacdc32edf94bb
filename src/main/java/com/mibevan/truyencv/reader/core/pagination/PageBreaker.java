/*
 * Turns a styled Spanned text into a list of TextPage and ImagePage objects for display. paginate
 * first walks the text in paragraph-style runs: it measures each character with one shared
 * TextPaint, wraps characters into TextLines by breaking back to the last space, has a LineBreaker
 * justify each line, and emits ImageLines for image spans and NewLine spacers for line breaks and
 * paragraph ends. A second pass stacks those lines by their vertical advance into pages no taller
 * than pageHeight, giving each image its own page. The Builder gathers settings and build() passes
 * them to the constructor.
 */
package com.mibevan.truyencv.reader.core.pagination;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;

import com.mibevan.truyencv.reader.core.pagination.models.Char;
import com.mibevan.truyencv.reader.core.pagination.models.ImageLine;
import com.mibevan.truyencv.reader.core.pagination.models.ImagePage;
import com.mibevan.truyencv.reader.core.pagination.models.Line;
import com.mibevan.truyencv.reader.core.pagination.models.NewLine;
import com.mibevan.truyencv.reader.core.pagination.models.TextLine;
import com.mibevan.truyencv.reader.core.pagination.models.TextPage;
import com.mibevan.truyencv.reader.core.pagination.span.LinkSpan;
import com.mibevan.truyencv.reader.core.pagination.span.MarkChapSpan;

import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.spans.FontFamilySpan;
import net.nightwhistler.htmlspanner.spans.ImageSpan;

/**
 * Paragraph split
 */
public class PageBreaker {
    /**
     * Whole source text; paginate reads alignment spans from it directly while iterating
     * sub-sequences of it.
     */
    public final Spanned text;

    public final float textSize;

    public final Typeface typeface;

    public final float lineSpacingMultiplier;

    public final float paragraphSpacing;

    public final int maxLineWidth;

    /**
     * Multiplies the measured width of a space to get the first-line indent of start-aligned
     * paragraphs.
     */
    public final float spaceWidthFactor;

    /**
     * Multiplies each measured space character's width; 1 keeps spaces at natural width.
     */
    public final float spaceScale;

    /**
     * Maximum stacked height per text page; 0 or less disables height-based splitting.
     */
    public final int pageHeight;

    /**
     * Acts as a mode in paginate: 0 makes every TextPage index equal pageHeight and lets an
     * overflowing spacer take no room at a page top; any other value makes the index the height
     * actually used.
     */
    public final int startOffset;

    /**
     * Chained setters cover most fields; pageHeight and startOffset are public fields assigned
     * directly, defaulting to 0 and 1, so without setting pageHeight pages split only at images.
     */
    public static class Builder {
        public float textSize;

        public Typeface typeface;

        public Spanned text;

        public float lineSpacingMultiplier = 1.0f;

        public float paragraphSpacing = 1.0f;

        public int maxLineWidth;

        public int pageHeight;

        public float spaceWidthFactor;

        public float spaceScale = 1.0f;

        public int startOffset = 1;

        public Builder textSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder text(Spanned text) {
            this.text = text;
            return this;
        }

        public Builder lineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        public Builder paragraphSpacing(float paragraphSpacing) {
            this.paragraphSpacing = paragraphSpacing;
            return this;
        }

        public Builder maxLineWidth(int maxLineWidth) {
            this.maxLineWidth = maxLineWidth;
            return this;
        }

        public Builder spaceWidthFactor(float spaceWidthFactor) {
            this.spaceWidthFactor = spaceWidthFactor;
            return this;
        }

        public Builder spaceScale(float spaceScale) {
            this.spaceScale = spaceScale;
            return this;
        }

        /**
         * Arguments follow the constructor's parameter order, which differs from the field order
         * (spaceWidthFactor comes third).
         */
        public PageBreaker build() {
            return new PageBreaker(textSize, typeface, spaceWidthFactor, text, lineSpacingMultiplier,
                    paragraphSpacing, spaceScale, maxLineWidth, pageHeight, startOffset);
        }
    }

    public PageBreaker(final float textSize,
                final Typeface typeface,
                final float spaceWidthFactor,
                final Spanned text,
                final float lineSpacingMultiplier,
                final float paragraphSpacing,
                final float spaceScale,
                final int maxLineWidth,
                final int pageHeight,
                final int startOffset) {
        this.textSize = textSize;
        this.typeface = typeface;
        this.spaceWidthFactor = spaceWidthFactor;
        this.text = text;
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.paragraphSpacing = paragraphSpacing;
        this.spaceScale = spaceScale;
        this.maxLineWidth = maxLineWidth;
        this.pageHeight = pageHeight;
        this.startOffset = startOffset;
    }


    /**
     * Returns pages in reading order; the raw list holds TextPage and ImagePage objects.
     */
    public final ArrayList paginate() {
        // One paint serves every character: size and bold/skew are set per character before
        // measuring, and the size is restored afterwards.
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);

        ArrayList<Line> tempList = new ArrayList<>();

        // Each iteration handles the run up to the next ParagraphStyle boundary.
        for (int i = 0; i < text.length(); ) {
            int next = text.nextSpanTransition(i, text.length(), ParagraphStyle.class);
            if (next == -1) {
                break;
            }
            // This local shadows the field; alignment spans are still read from the full
            // this.text.
            CharSequence text = this.text.subSequence(i, next);
            int start = i;
            i = next;
            if (!(text instanceof Spanned)) {
                continue;
            }
            Spanned spanned = (Spanned) text;
            // Only the first AlignmentSpan over the run counts; without one the run is
            // start-aligned.
            int align = Gravity.START;
            AlignmentSpan[] spans = this.text.getSpans(start, next, AlignmentSpan.class);
            if (spans != null && spans.length > 0) {
                switch (spans[0].getAlignment()) {
                    case ALIGN_NORMAL:
                        align = Gravity.START;
                        break;
                    case ALIGN_OPPOSITE:
                        align = Gravity.END;
                        break;
                    case ALIGN_CENTER:
                        align = Gravity.CENTER;
                        break;
                }
            }
            LineBreaker.Builder lineBuilder = new LineBreaker.Builder();
            lineBuilder.text = spanned;
            lineBuilder.gravity = align;
            lineBuilder.maxWidth = maxLineWidth;
            lineBuilder.paint = paint;
            lineBuilder.spaceScale = spaceScale;
            lineBuilder.lineSpacingMultiplier = lineSpacingMultiplier;
            lineBuilder.paragraphSpacing = paragraphSpacing;
            // Example: a 10px space with factor 2 gives a 20px indent.
            float whiteSpaceWidth = (paint.measureText(" ") * spaceWidthFactor);
            // The paragraph start is passed as startOffset so Char.offset indexes the full text: a
            // run starting at 120 gives its sixth character offset 125.
            LineBreaker breaker = new LineBreaker(
                    lineBuilder.text,
                    lineBuilder.paint,
                    lineBuilder.maxWidth,
                    lineBuilder.gravity,
                    (int) whiteSpaceWidth,
                    lineBuilder.spaceScale,
                    lineBuilder.lineSpacingMultiplier,
                    lineBuilder.paragraphSpacing,
                    start
            );
            final TextPaint textPaint = lineBuilder.paint;
            final Spanned text2 = lineBuilder.text;
            final ArrayList<Line> tempLine = new ArrayList<>();
            if (TextUtils.isEmpty(text2)) {
                continue;
            }
            // Line height at the base size, used for each new TextLine and as the base of spacer
            // height.
            final int textHeight = textPaint.getFontMetricsInt().bottom - textPaint.getFontMetricsInt().top;
            TextLine tempTextLine = new TextLine(textHeight);

            // start-aligned paragraphs begin with an indent of one scaled space
            int width = 0;
            if (breaker.gravity == Gravity.START) {
                width = (int) whiteSpaceWidth;
            }
            // temp holds the index of the last space on the current line (0 means none seen),
            // startIndex the cut point, and spaceCount the spaces passed to justifyLine.
            int temp = 0, startIndex = 0;
            int spaceCount = 0;
            char[] c = new char[1];

            // Font bottom of the last measured character; becomes the finished line's height,
            // later copied to each Char's descent.
            int bottom = 0;
            for (int j = 0, length = text2.length(); j < length; j++) {
                Char textChar = new Char();
                textChar.text = "";

                String target = String.valueOf(text2.charAt(j));
                if (target != null) {
                    textChar.text = target;
                }

                textChar.offset = breaker.startOffset + j;

                c[0] = textChar.text.charAt(0);
                // Overflow is checked before the current character is added, once the accumulated
                // width reaches maxWidth; an empty line never breaks, so a single character wider
                // than maxWidth still gets placed.
                if ((width) >= breaker.maxWidth && !tempTextLine.chars.isEmpty()) {

                    // cut the line back to the last space
                    if (temp == 0) {
                        // No space on the line: when it holds more than one character the last
                        // added one is cut off and j is rewound so it is laid out again on the
                        // next line; with a single character the current one simply starts the
                        // next line.
                        temp = j - 1;
                        startIndex = tempTextLine.chars.size() - (j - temp);
                        if (startIndex > 0 && startIndex < tempTextLine.chars.size()) {
                            tempTextLine.chars = tempTextLine.chars.subList(0, startIndex);
                            temp = j - 2;
                        }
                    } else {
                        // Keep everything up to and including the last space. Example: line chars
                        // are indices 10..19, space at 16, j 20: startIndex 10 - 4 + 1 = 7 keeps
                        // 10..16, and the next line restarts at 17.
                        startIndex = tempTextLine.chars.size() - (j - temp) + 1;
                        if (startIndex > 0 && startIndex < tempTextLine.chars.size()) {
                            tempTextLine.chars = tempTextLine.chars.subList(0, startIndex);
                        }
                    }

                    tempTextLine.height = bottom;
                    // Wrapped lines always justify with align true, so start-aligned text is
                    // stretched; paragraph-final lines below pass align only for non-start gravity
                    // and stay ragged.
                    breaker.justifyLine(tempTextLine, breaker.maxWidth, breaker.gravity, spaceCount, true);
                    tempLine.add(tempTextLine);

                    // The loop's j++ then resumes right after the cut point.
                    j = temp; // retry
                    tempTextLine = new TextLine(textHeight);
                    width = 0;
                    temp = 0;
                    startIndex = 0;
                    spaceCount = 0;
                    continue;
                }

                // A newline closes the current line and adds a NewLine spacer; consecutive
                // newlines produce spacers only.
                if (c[0] == '\n') {
                    //last
                    if (!tempTextLine.chars.isEmpty()) {
                        textChar.width = 0; //width
                        textChar.height = 0; //height

                        bottom = textPaint.getFontMetricsInt().bottom;
                        tempTextLine.height = bottom;
                        breaker.justifyLine(tempTextLine, breaker.maxWidth, breaker.gravity, spaceCount, breaker.gravity != Gravity.START);

                        // The newline char is appended after justification so its zero size
                        // affects neither alignment nor line height.
                        tempTextLine.chars.add(textChar);

                        tempLine.add(tempTextLine);

                    }

                    // Example: textHeight 40 with paragraphSpacing 1.5 gives a 60px spacer.
                    tempLine.add(new NewLine((int) (textHeight * breaker.paragraphSpacing)));
                    tempTextLine = new TextLine(textHeight);

                    width = 0;
                    if (breaker.gravity == Gravity.START) {
                        width = (int) whiteSpaceWidth;
                    }
                    temp = 0;
                    startIndex = 0;
                    spaceCount = 0;
                    continue;
                }

                // Reading the base size here is valid because the size is restored after every
                // measured character.
                final float defaultTextSize = textPaint.getTextSize();
                textChar.textSize = defaultTextSize;
                CharacterStyle[] charSpans = text2.getSpans(j, j + 1, CharacterStyle.class);
                boolean isImageLine = false;
                // Bold and italic add up across spans; later spans override earlier ones for size, colour
                // and link.
                for (CharacterStyle span : charSpans) {
                    if (span instanceof FontFamilySpan) {
                        FontFamilySpan familySpan = (FontFamilySpan) span;
                        if (familySpan.bold) {
                            //bold
                            textChar.style |= 1;
                        }
                        if (familySpan.italic) {
                            //italic
                            textChar.style |= 2;
                        }
                    }
                    if (span instanceof RelativeSizeSpan) {
                        // Example: a size change of 1.5 on a 20px base gives 30px.
                        textChar.textSize = ((RelativeSizeSpan) span).getSizeChange() * defaultTextSize;
                    }

                    if (span instanceof LinkSpan) {
                        textChar.link = ((LinkSpan) span).index;
                    }

                    if (span instanceof ForegroundColorSpan) {
                        textChar.color = ((ForegroundColorSpan) span).getForegroundColor();
                    }

                    // A chapter mark keeps no text or width, only its value; measuring the empty
                    // string below keeps width at 0, though an underlying space still counts for
                    // wrapping.
                    if (span instanceof MarkChapSpan) {
                        String value = ((MarkChapSpan) span).value;
                        textChar.text = "";
                        textChar.width = 0;
                        textChar.mark = value;
                    }

                    // Each character covered by an ImageSpan closes the pending line, adds one
                    // ImageLine with the span's source and resets line state; the character itself
                    // is not measured and its remaining spans are skipped.
                    if (span instanceof ImageSpan) {
                        isImageLine = true;
                        ImageSpan image = ((ImageSpan) span);
                        String source = image.source;
                        //previous line
                        if (!tempTextLine.chars.isEmpty()) {
                            tempTextLine.height = bottom;
                            breaker.justifyLine(tempTextLine, breaker.maxWidth, breaker.gravity, spaceCount, breaker.gravity != Gravity.START);
                            tempLine.add(tempTextLine);
                        }
                        ImageLine il = new ImageLine();
                        il.url = source;
                        tempLine.add(il);
                        tempTextLine = new TextLine(textHeight);
                        width = 0;
                        if (breaker.gravity == Gravity.START) {
                            width = (int) whiteSpaceWidth;
                        }
                        temp = 0;
                        startIndex = 0;
                        spaceCount = 0;
                        break;
                    }
                }
                if (isImageLine) {
                    continue;
                }
                textPaint.setTextSize(textChar.textSize);
                // Style bits: 1 bold, 2 italic; italic is drawn as a -0.2 horizontal skew and bold
                // as fake bold.
                switch (textChar.style) {
                    case 0: {

                        textPaint.setFakeBoldText(false);
                        textPaint.setTextSkewX(0F);
                        break;
                    }
                    case 1: {
                        // bold
                        textPaint.setFakeBoldText(true);
                        textPaint.setTextSkewX(0F);
                        break;
                    }
                    case 2: {
                        // italic
                        textPaint.setFakeBoldText(false);
                        textPaint.setTextSkewX(-0.2F);
                        break;
                    }
                    case 3: {
                        // bold & italic
                        textPaint.setFakeBoldText(true);
                        textPaint.setTextSkewX(-0.2F);
                        break;
                    }
                }
                // Remember this space as the wrap point.
                if (c[0] == ' ') {
                    temp = j;
                    spaceCount++;
                }

                bottom = textPaint.getFontMetricsInt().bottom;

                //measure char size
                textChar.x = width; //start x
                // Example: a 10px space with spaceScale 0.5 takes 5px.
                textChar.width = (int) (textPaint.measureText(textChar.text) * (c[0] == ' ' ? breaker.spaceScale : 1f));

                width += textChar.width;

                // Measured at this character's own size, before the size reset; justifyLine uses
                // the tallest of these for the line advance.
                textChar.height = textPaint.getFontMetricsInt().bottom - textPaint.getFontMetricsInt().top;
                textPaint.setTextSize(defaultTextSize);

                tempTextLine.chars.add(textChar);
            }
            //last line
            if (!tempTextLine.chars.isEmpty()) {
                tempTextLine.height = bottom;
                breaker.justifyLine(tempTextLine, breaker.maxWidth, breaker.gravity, spaceCount, breaker.gravity != Gravity.START);
                tempLine.add(tempTextLine);
            }
            // paragraph line
            // delete NewLine
            if (!tempLine.isEmpty()) {
                boolean isImage = true;
                for (int k = tempLine.size() - 1; k >= 0; k--) {
                    Line l = tempLine.get(k);
                    if (l instanceof NewLine) {
                        if (isImage || k == 0) {
                            //invalid new line  OR  0
                            tempLine.remove(k);
                        }
                        isImage = true;
                        continue;
                    }
                    if (l instanceof ImageLine) {
                        isImage = true;
                    }
                    if (l instanceof TextLine) {
                        isImage = false;
                    }

                }
            }

            if (!tempLine.isEmpty()) {
                // Every non-empty paragraph ends with exactly one spacer, added after the cleanup
                // removed any trailing one.
                tempLine.add(new NewLine((int) (textHeight * breaker.paragraphSpacing)));
            }

            tempList.addAll(tempLine);
        }

        ArrayList<Object> pageList = new ArrayList<>();

        // Despite its name, width tracks the y already used on the current page; top is the y
        // assigned to the line being placed.
        int width = 0;
        int top = 0;
        int imageIndex = 0;
        int textPageCount = 0;
        List<Char> pageLine = new ArrayList<>();
        for (Line line : tempList) {
            // line.index is the line's vertical advance; for TextLines justifyLine sets it.
            int height = width + line.index;
            // An image flushes pending text to a TextPage, gets its own ImagePage and restarts y
            // at 0.
            if (line instanceof ImageLine) {
                if (!pageLine.isEmpty()) {
                    TextPage page = new TextPage();
                    page.lines = pageLine;
                    // page.index is pageHeight in mode 0, otherwise the y the page used.
                    if (startOffset == 0) {
                        page.index = pageHeight;
                    } else {
                        page.index = top;
                    }

                    textPageCount++;
                    pageList.add(page);
                }
                ImageLine il = (ImageLine) line;
                ImagePage imagePage = new ImagePage();
                imagePage.imageUrl = il.url;
                pageList.add(imagePage);
                imageIndex++;
                pageLine = new ArrayList<>();
                width = 0;
                continue;
            }
            // Overflow moves this line to a fresh page where it starts at its own advance; in mode
            // 0 an overflowing NewLine starts the page at 0, so the spacer takes no room.
            if (height > pageHeight && pageHeight > 0) {

                TextPage page = new TextPage();
                page.lines = pageLine;

                if (startOffset == 0) {
                    page.index = pageHeight;
                } else {
                    page.index = top;
                }

                pageList.add(page);

                height = line.index;
                pageLine = new ArrayList<>();
                textPageCount++;
                if (startOffset == 0 && line instanceof NewLine) {
                    top = 0;
                } else {
                    top = height;
                }

            } else {
                top = height;
            }

            if (line instanceof TextLine) {
                TextLine text = (TextLine) line;
                // Chars get y at the bottom of their line's advance, descent from the line height
                // and height from the advance; each page flattens its lines into one Char list.
                for (Char c : (List<Char>) text.chars) {
                    c.y = top;
                    c.descent = line.height;
                    c.height = line.index;
                }
                pageLine.addAll(text.chars);
            }
            width = top;

        }

        // Last partial page; its index is the final y unless in mode 0.
        if (!pageLine.isEmpty()) {
            TextPage page = new TextPage();
            page.lines = pageLine;
            if (startOffset == 0) {
                page.index = pageHeight;
            } else {
                page.index = width;
            }
            pageList.add(page);
        }

        // When an image occurred, exactly one page was closed by an image or an overflow, and the
        // final y is under a third of pageHeight, the first entry of pageList is removed. Example:
        // pageHeight 900 gives a threshold of 300.
        if (imageIndex > 0 && textPageCount == 1) {
            if (width < pageHeight / 3) {
                pageList.remove(0);
            }
        }

        return pageList;
    }

}
