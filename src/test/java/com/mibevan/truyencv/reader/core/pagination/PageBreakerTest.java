/*
 * Tests PageBreaker on chapter text built the way the reader builds it, on a 150 by 240 page. The
 * tests check that every character is laid out exactly once, in offset order, inside the page box.
 * They also check that nested bold and italic give a single combined style, that an image gets a
 * page of its own between text pages, and that scrolled pages record how far down they are filled.
 * paginate returns a raw list of TextPage and ImagePage objects, which the tests cast item by
 * item.
 */
package com.mibevan.truyencv.reader.core.pagination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.Spanned;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.reader.core.pagination.models.Char;
import com.mibevan.truyencv.reader.core.pagination.models.ImagePage;
import com.mibevan.truyencv.reader.core.pagination.models.TextPage;
import com.mibevan.truyencv.reader.core.pagination.taghandler.LinkTagHandler;
import com.mibevan.truyencv.reader.core.pagination.taghandler.MarkTagHandler;

import net.nightwhistler.htmlspanner.HtmlSpanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageBreakerTest {
    /**
     * The page box that every character's coordinates are checked against.
     */
    private static final int WIDTH = 150;
    private static final int HEIGHT = 240;

    /** The chapter text as the reader builds it (ChapterPresenter's spanner and handlers). */
    private static Spanned spans(String html) {
        HtmlSpanner spanner = new HtmlSpanner();
        spanner.registerHandler("chapter", new MarkTagHandler());
        spanner.registerHandler("a", new LinkTagHandler());
        // The HTML is cleaned into a tag tree first, then turned into spans with the chapter and
        // link handlers registered above.
        return spanner.fromTagNode(spanner.htmlCleaner.clean(html));
    }

    private static String paragraphs(int from, int to) {
        StringBuilder html = new StringBuilder();
        for (int n = from; n <= to; n++) {
            html.append("<p>").append(Books.paragraph(1, n)).append("</p>");
        }
        return html.toString();
    }

    private static ArrayList paginate(Spanned text, int startOffset) {
        // The last argument is passed as 0 in the sideways-paging tests and 1 in the scrolled
        // test; the other layout values are the same for every test.
        return new PageBreaker(20f, Typeface.DEFAULT, 2f, text, 1.2f, 0.5f, 1.1f, WIDTH, HEIGHT, startOffset).paginate();
    }

    private static String letters(CharSequence text) {
        // Line breaking may add or drop spaces and newlines, so text is compared on its letters
        // alone.
        return text.toString().replaceAll("\\s", "");
    }

    @Test
    public void everyCharacterLandsOnOnePageInsideThePageBox() {
        // The last paragraph is one word longer than several lines.
        Spanned text = spans(paragraphs(1, 20) + "<p>" + "abcdefghijklmnopqrstuvwxyz".repeat(16) + "</p>");
        List pages = paginate(text, 0);

        // Twenty paragraphs plus a 416-letter word cannot fit on three 150 by 240 pages.
        assertTrue(pages.size() > 3);
        StringBuilder laidOut = new StringBuilder();
        int lastOffset = -1;
        for (Object page : pages) {
            TextPage textPage = (TextPage) page;
            // Pages paged sideways all take the full height.
            assertEquals(HEIGHT, textPage.index);
            for (Char c : textPage.lines) {
                laidOut.append(c.text);
                // Lines cut at a space and laid out again keep each character once, in order.
                assertTrue(c.offset > lastOffset);
                lastOffset = c.offset;
                // Characters of zero width, such as line breaks, have no box to check.
                if (c.width > 0) {
                    assertTrue(c.x >= 0 && c.x + c.width <= WIDTH);
                    // y is the baseline, so the character's top is y minus its height.
                    assertTrue(c.y - c.height >= 0 && c.y <= HEIGHT);
                }
            }
        }
        assertEquals(letters(text), letters(laidOut));
    }

    @Test
    public void boldInsideItalicAndItalicInsideBoldAreBothBoldItalic() {
        TextPage page = (TextPage) paginate(spans("<p><b><i>Both</i></b> <i><b>Also</b></i></p>"), 0).get(0);
        for (Char c : page.lines) {
            // The space between the two words is skipped; only letters must carry the style.
            if (Character.isLetter(c.text.charAt(0))) {
                // A style of 3 is bold and italic combined, matching Typeface.BOLD_ITALIC.
                assertEquals(c.text, 3, c.style);
            }
        }
    }

    @Test
    public void anImageEndsThePageAndTakesOneOfItsOwn() {
        List pages = paginate(spans(paragraphs(1, 3) + "<img src=\"../Images/pic.png\"/>" + paragraphs(4, 20)), 0);

        int image = -1;
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) instanceof ImagePage) {
                // There must be exactly one image page; a second one would find image already set.
                assertEquals(-1, image);
                image = i;
            }
        }
        // The image source is kept exactly as written in the HTML, not resolved to a full path.
        assertEquals("../Images/pic.png", ((ImagePage) pages.get(image)).imageUrl);
        List<Char> before = ((TextPage) pages.get(image - 1)).lines;
        List<Char> after = ((TextPage) pages.get(image + 1)).lines;
        StringBuilder end = new StringBuilder();
        for (Char c : before) {
            end.append(c.text);
        }
        // The page before the image ends with paragraph 3, and the page after it starts with
        // paragraph 4, so the image splits the text at the place it appears.
        assertTrue(letters(end).endsWith(letters(Books.paragraph(1, 3))));
        StringBuilder start = new StringBuilder();
        for (Char c : after) {
            start.append(c.text);
        }
        assertTrue(letters(start).startsWith(letters("Chapter 1 paragraph 4.")));
    }

    @Test
    public void scrolledPagesRecordHowFarTheyAreFilled() {
        // Passing 1 lays the chapter out for scrolling.
        List pages = paginate(spans(paragraphs(1, 7)), 1);

        assertTrue(pages.size() > 1);
        for (Object page : pages) {
            TextPage textPage = (TextPage) page;
            int bottom = 0;
            for (Char c : textPage.lines) {
                bottom = Math.max(bottom, c.y);
            }
            // In scrolled mode, index holds how far the page is filled: no less than its lowest
            // baseline and no more than the page height.
            assertTrue(textPage.index >= bottom && textPage.index <= HEIGHT);
        }
        TextPage last = (TextPage) pages.get(pages.size() - 1);
        // The last page holds only what is left over, so it stops short of the full height.
        assertTrue(last.index < HEIGHT);
    }
}
