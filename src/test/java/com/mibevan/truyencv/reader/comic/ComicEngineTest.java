/*
 * Checks how a comic chapter's stored text becomes pages. The static parser turns a JSON list into
 * pages and stamps each page with the chapter URL as referer. ComicEngine.loadContent, run off the
 * main thread against a fixture book, returns the stored text of the chapter whose URL matches, or
 * null. Only the test that builds a fixture needs tearDown to close it.
 */
package com.mibevan.truyencv.reader.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.mibevan.truyencv.reader.comic.views.chap.models.ImagePage;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** How a comic chapter's stored text becomes its pages. */
@RunWith(RobolectricTestRunner.class)
public class ComicEngineTest {

    private ComicFixture comic;

    /**
     * The two parsing tests build no fixture, so the field can stay null here.
     */
    @After
    public void tearDown() {
        if (comic != null) {
            comic.close();
        }
    }

    @Test
    public void imageListTakesUrlsAndLinkObjectsAndSkipsEmptyOnes() throws Exception {
        String json = "[\"http://h/a.png\", \"\", \"//cdn/b.png\", {\"link\":\"//cdn/c.png\"}, {\"link\":\"\"},"
                + " {\"other\":1}, 7, {\"link\":\"http://h/d.gif\"}]";
        List<ImagePage> pages = ComicEngine.parseImagePages("http://h/chap/1", json);
        assertEquals(4, pages.size());
        assertEquals("http://h/a.png", pages.get(0).imageUrl);
        assertEquals(0, pages.get(0).pageNumber);
        // protocol-relative urls get https; an empty string takes no page number
        assertEquals("https://cdn/b.png", pages.get(1).imageUrl);
        assertEquals(1, pages.get(1).pageNumber);
        assertEquals("https://cdn/c.png", pages.get(2).imageUrl);
        assertEquals(2, pages.get(2).pageNumber);
        // objects without a link add no page but use up a number; other values use none
        assertEquals("http://h/d.gif", pages.get(3).imageUrl);
        // Trace of page numbers: "a" gets 0, the empty string gets none, "b" gets 1, "c" gets 2,
        // the empty link uses 3, {"other":1} uses 4, the bare 7 uses none, so "d" gets 5.
        assertEquals(5, pages.get(3).pageNumber);
        for (ImagePage page : pages) {
            assertEquals("http://h/chap/1", page.referer);
        }
    }

    @Test
    public void aChapterTextThatIsNoListFailsTheChapter() {
        // Both an object and text that is not JSON at all throw JSONException instead of giving an
        // empty list.
        assertThrows(JSONException.class, () -> ComicEngine.parseImagePages("r", "{\"link\":\"a\"}"));
        assertThrows(JSONException.class, () -> ComicEngine.parseImagePages("r", "not json"));
    }

    @Test
    public void chapterContentIsTheStoredTextOfTheChapterWithThatUrl() throws Exception {
        // Three chapters of two pages each; only chapter 1 is stored as link objects, so chapter
        // 2's text is a plain array of URL strings.
        comic = new ComicFixture(3, 2, 0, 0f);
        ComicEngine engine = new ComicEngine(comic.bookPath);
        engine.reset();
        // loadContent reads the book's database, so it runs through offMain and the test waits for
        // its result.
        String text = ComicFixture.offMain(() -> engine.loadContent(comic.chapterUrl(2), true));
        assertEquals("[\"" + comic.imageUrl(2, 0) + "\",\"" + comic.imageUrl(2, 1) + "\"]", text);
        // no chapter has that url
        assertNull(ComicFixture.offMain(() -> engine.loadContent(comic.base + "/chap/9", true)));
        engine.close();
    }
}
