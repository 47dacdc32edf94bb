/*
 * Unit tests of TxtEngine with no activity. They cover splitting at headings, with the text before
 * the first heading as chapter "0", and chapter HTML and raw text looked up by index keys. They
 * also cover cutting text without headings into parts of about PART_LENGTH at line ends, and
 * decoding by byte order mark.
 */
package com.mibevan.truyencv.reader.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.reader.core.models.ChapReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TxtEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void splitsAtHeadingsWithTheTextBeforeTheFirstAsAChapter() throws Exception {
        TxtEngine engine = new TxtEngine(Books.txt(tmp.getRoot()).getPath());
        List<ChapReference> chapters = engine.getChapters();

        assertEquals(5, chapters.size());
        // The preface has no heading, so its first line serves as its title.
        assertEquals("A short preface before the first chapter.", chapters.get(0).title);
        assertEquals("Chapter 2: Chapter Two", chapters.get(2).title);
        // Chapter keys are index strings, so the third chapter's url is "2".
        assertEquals("2", chapters.get(2).url);
        assertEquals(5, engine.getReferences().size());
        // In loadContent's HTML the heading becomes an h3 and each line becomes a p element.
        String html = engine.loadContent("2", false);
        assertTrue(html, html.startsWith("<h3>Chapter 2: Chapter Two</h3>\n<p>" + Books.paragraph(2, 1) + "</p>"));
        // readChapter gives the raw text, which for chapter 4 ends with its twelfth paragraph.
        assertTrue(engine.readChapter("4", false).trim().endsWith(Books.paragraph(4, 12)));
        // The preface has no heading of its own, so all of it is paragraphs.
        assertTrue(engine.loadContent("0", false).startsWith("<p>A short preface"));
        // A key past the five chapters gives an empty string rather than an exception.
        assertEquals("", engine.loadContent("9", false));
    }

    @Test
    public void aTextWithoutHeadingsIsCutIntoPartsAtLineEnds() throws Exception {
        StringBuilder text = new StringBuilder();
        // Text is added until it reaches 2.5 × PART_LENGTH. Removing "Chapter 1 " from each
        // paragraph keeps the file free of headings.
        for (int n = 0; text.length() < 2.5 * TxtEngine.PART_LENGTH; n++) {
            text.append(Books.paragraph(1, n).replace("Chapter 1 ", "")).append('\n');
        }
        File file = new File(tmp.getRoot(), "plain.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        TxtEngine engine = new TxtEngine(file.getPath());

        // Two and a half parts' worth of text gives three parts, the last one short.
        assertEquals(3, engine.getChapters().size());
        StringBuilder joined = new StringBuilder();
        for (String key : engine.chapterKeys) {
            String part = engine.readChapter(key, false);
            // Every part ends with a newline, so no cut falls inside a line.
            assertTrue(part.endsWith("\n"));
            joined.append(part);
        }
        // Joining the parts rebuilds the file exactly, so no text is lost or repeated at the cuts.
        assertEquals(text.toString(), joined.toString());
    }

    @Test
    public void decodesByTheByteOrderMark() {
        // The UTF-16LE bytes start with a BOM, which is dropped, and the CRLF ending comes back as
        // a plain newline.
        byte[] utf16 = "\uFEFFChương 1\r\nmột".getBytes(StandardCharsets.UTF_16LE);
        assertEquals("Chương 1\nmột", TxtEngine.decode(utf16));
        // A UTF-8 BOM is recognised too, and a lone carriage return also becomes a newline.
        byte[] utf8 = "\uFEFFChapter 1\rtext".getBytes(StandardCharsets.UTF_8);
        assertEquals("Chapter 1\ntext", TxtEngine.decode(utf8));
    }
}
