/*
 * Tests NovelEngine against a stub Client placed in the static Reader.client. source() builds a
 * stub that lists the given id and name pairs and returns fixed chapter text. Books are stored
 * with NovelBooks.create, and engine calls run through NovelBooks.onIo because Room refuses the
 * main thread. onIo wraps any failure in an AssertionError, which the second test unwraps. The
 * client present when the test instance is built is put back in tearDown, so later tests see the
 * program's own client.
 */
package com.mibevan.truyencv.reader.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.exceptions.LoadException;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.novel.api.Client;
import com.mibevan.truyencv.reader.novel.api.models.BookChapter;
import com.mibevan.truyencv.reader.novel.api.models.BookInformation;
import com.mibevan.truyencv.reader.novel.api.models.ChapterContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NovelEngineTest {

    /**
     * Captured when the test instance is constructed, before any test swaps in a stub.
     */
    private final Client programClient = Reader.client;

    @Before
    public void setUp() {
        NovelBooks.resetSources();
    }

    @After
    public void tearDown() {
        Reader.client = programClient;
        NovelBooks.resetSources();
    }

    /** A source that lists the given chapters (id, name pairs) and hands out the given text. */
    private static Client source(String text, String... chapters) {
        return new Client() {
            @Override
            public ArrayList getBookChapters() {
                // Returns an empty list; neither test reads it.
                return new ArrayList();
            }

            @Override
            public BookInformation getBookInformation(String url) {
                BookInformation information = new BookInformation();
                information.chapters = new ArrayList();
                // Arguments are read in pairs: ("c0", "New one", "c1", "New two") gives two
                // chapters. An odd count makes chapters[i + 1] throw.
                for (int i = 0; i < chapters.length; i += 2) {
                    BookChapter chapter = new BookChapter();
                    chapter.id = chapters[i];
                    chapter.name = chapters[i + 1];
                    information.chapters.add(chapter);
                }
                return information;
            }

            @Override
            public ChapterContent getChapterContent() {
                ChapterContent content = new ChapterContent();
                content.title = "Fetched";
                content.content = text;
                return content;
            }
        };
    }

    /**
     * Refreshing the chapter list from the source keeps each chapter's id, name and downloaded
     * flag, so stored text still loads by id afterwards.
     */
    @Test
    public void refreshedChapterListKeepsIdsAndStoredText() {
        NovelBooks.create("novel-r", "Refresh", new String[]{"Old one"}, new String[]{"<p>Kept.</p>"}, new String[0][]);
        // The source renames c0 and adds c1, and its fetched text is empty. The stored book has
        // only c0, named "Old one", with text.
        Reader.client = source("", "c0", "New one", "c1", "New two");
        NovelEngine engine = new NovelEngine("novel-r");
        // getDownloads touches Room, so it runs through onIo.
        List<ChapReference> chapters = NovelBooks.onIo(engine::getDownloads);

        assertEquals(2, chapters.size());
        assertEquals("New two", chapters.get(1).title);
        // c0 keeps the downloaded flag from its stored row, even though the source's chapter list
        // carries no such flag.
        assertTrue(chapters.get(0).downloaded);
        // The refreshed list has also been written to the book's database, with c1 in second
        // place.
        assertEquals("c1", NovelBooks.onIo(() -> engine.dataSource.chapterDao.getAll().get(1).getId()));
        String html = NovelBooks.onIo(() -> engine.loadContent("c0", false));
        // The title comes from the refreshed name, and the body is still the text stored for c0.
        assertTrue(html, html.contains("New one</h1><br><p>Kept.</p>"));
    }

    /**
     * Text that the name rules leave empty is not shown: the fetched text is tried, and when the
     * rules empty that too, loading fails with the empty-chapter message.
     */
    @Test
    public void textEmptiedByNameRulesFailsWithTheEmptyMessage() {
        // The stored text "Bob" is emptied by the literal rule. The fetched "BOB" passes the
        // literal rule but is emptied by the case-insensitive "bob" rule, so both sources end up
        // empty.
        NovelBooks.create("novel-e", "Emptied", new String[]{"One"}, new String[]{"Bob"}, new String[][]{{"Bob", "", ""}, {"bob", "", "i"}});
        Reader.client = source("BOB", "c0", "One");
        NovelEngine engine = new NovelEngine("novel-e");
        try {
            NovelBooks.onIo(() -> engine.loadContent("c0", false));
            fail("loaded an empty chapter");
        } catch (AssertionError e) {
            // The cause chain runs from the AssertionError of onIo, through the ExecutionException
            // from Future.get, to the engine's LoadException.
            assertTrue(e.getCause().getCause() instanceof LoadException);
            assertEquals("This chapter has no text", e.getCause().getCause().getMessage());
        }
    }
}
