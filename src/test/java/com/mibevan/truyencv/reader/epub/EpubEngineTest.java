/*
 * Checks that EpubEngine reads an EPUB 3 and an EPUB 2 sample book into the same shape: title and
 * author, four spine chapters with paths under OEBPS, and a two-part contents tree. assertChapters
 * and assertContents hold the checks both formats must pass, and each test adds what its format
 * does differently. The EPUB 3 nav leaves part spans without a link and nests a section, while the
 * EPUB 2 NCX links each part and names its first chapter after it. Further tests cover a chapter's
 * HTML and a file that is not a zip.
 */
package com.mibevan.truyencv.reader.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.reader.core.models.Book;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.models.TOCReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EpubEngineTest {
    /**
     * Each test gets a fresh directory, deleted afterwards, into which Books writes its sample
     * archive.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void epub3GivesMetadataSpineChaptersAndTheNestedNavContents() throws Exception {
        EpubEngine engine = new EpubEngine(Books.epub3(tmp.getRoot()).getPath());

        Book book = engine.getBook();
        assertEquals(Books.TITLE, book.name);
        assertEquals(List.of(Books.AUTHOR), book.authors);
        List<ChapReference> chapters = engine.getChapters();
        assertChapters(chapters);
        // Only the EPUB 3 test checks every title, because in the EPUB 2 book chapter 0 takes the
        // part's name instead.
        for (int i = 0; i < 4; i++) {
            assertEquals(Books.CHAPTERS[i], chapters.get(i).title);
        }
        List<TOCReference> parts = engine.getReferences();
        assertContents(parts);
        // The nav's spans carry no link, and its sub-entry keeps its anchor.
        assertEquals("", parts.get(0).href);
        // Ids join child positions with slashes from the root, so "1/1/0" is part 1, its child 1,
        // and that child's child 0.
        TOCReference section = (TOCReference) ((TOCReference) parts.get(1).children.get(1)).children.get(0);
        assertEquals("1/1/0", section.id);
        assertEquals("OEBPS/Text/ch4.xhtml#sec2", section.href);
        // A leaf entry has null children, not an empty list.
        assertNull(((TOCReference) parts.get(0).children.get(0)).children);
    }

    @Test
    public void epub2TakesItsContentsFromTheNcx() throws Exception {
        EpubEngine engine = new EpubEngine(Books.epub2(tmp.getRoot()).getPath());

        assertEquals(Books.TITLE, engine.getBook().name);
        List<ChapReference> chapters = engine.getChapters();
        assertChapters(chapters);
        List<TOCReference> parts = engine.getReferences();
        assertContents(parts);
        // Unlike the nav's span, the NCX part links to the first chapter's file.
        assertEquals("OEBPS/Text/ch1.xhtml", parts.get(0).href);
        // A part that points at its first chapter names that chapter.
        assertEquals("Part One", chapters.get(0).title);
        assertEquals(Books.CHAPTERS[1], chapters.get(1).title);
    }

    private static void assertChapters(List<ChapReference> chapters) {
        assertEquals(4, chapters.size());
        for (int i = 0; i < 4; i++) {
            assertEquals("OEBPS/Text/ch" + (i + 1) + ".xhtml", chapters.get(i).url);
            assertTrue(chapters.get(i).downloaded);
        }
    }

    private static void assertContents(List<TOCReference> parts) {
        assertEquals(2, parts.size());
        assertEquals("Part One", parts.get(0).title);
        assertEquals("Part Two", parts.get(1).title);
        // Children come back as a wider type, so each entry is cast to TOCReference to reach its
        // fields.
        TOCReference second = (TOCReference) parts.get(0).children.get(1);
        assertEquals(Books.CHAPTERS[1], second.title);
        assertEquals("OEBPS/Text/ch2.xhtml", second.href);
        // "0/1" is the second child of the first part.
        assertEquals("0/1", second.id);
        TOCReference fourth = (TOCReference) parts.get(1).children.get(1);
        assertEquals(Books.CHAPTERS[3], fourth.title);
        assertEquals("Section Two", ((TOCReference) fourth.children.get(0)).title);
    }

    @Test
    public void aChapterGetsItsStylesheetInlineAndAMarkBeforeEachAnchor() throws Exception {
        EpubEngine engine = new EpubEngine(Books.epub3(tmp.getRoot()).getPath());
        // The chapter list is read first and its result discarded; only its effect on the engine
        // matters before loadContent.
        engine.getChapters();

        String html = engine.loadContent("OEBPS/Text/ch4.xhtml", false);
        assertFalse(html, html.contains("<link"));
        assertTrue(html, html.contains("p { text-indent: 1em; }"));
        // Whitespace is removed before matching, so only the order counts: a chapter mark carrying
        // the anchor name comes right before the element with that id.
        assertTrue(html, html.replaceAll("\\s", "").contains("<chaptervalue=\"sec2\"/><h2id=\"sec2\">"));
        // A path relative to the package document's folder is found too.
        assertEquals(html, engine.loadContent("Text/ch4.xhtml", false));
    }

    @Test
    public void aFileThatIsNoEpubCannotBeRead() throws Exception {
        File broken = tmp.newFile("broken.epub");
        // The file has an .epub name but holds plain text, not a zip archive.
        Files.write(broken.toPath(), "not a zip".getBytes());
        EpubEngine engine = new EpubEngine(broken.getPath());

        // Construction succeeds on the broken file, and the failure only surfaces as a
        // RuntimeException from getChapters.
        assertThrows(RuntimeException.class, engine::getChapters);
    }
}
