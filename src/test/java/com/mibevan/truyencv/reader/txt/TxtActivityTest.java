package com.mibevan.truyencv.reader.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.config.Panels;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TxtActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anImportedTextFileOpensInTheTextReaderChapterByChapter() throws Exception {
        Books.reset();
        Books.readMode(3);
        ReadActivity reader = Books.open(Books.txt(tmp.getRoot()));

        assertTrue(reader instanceof TxtActivity);
        assertEquals(4, reader.presenter.book.getBookType());
        assertEquals(5, reader.presenter.chapters.size());
        assertEquals("Ashortprefacebeforethefirstchapter.", Panels.pageText(reader));

        Books.tap(reader, 0.9f, 0.5f);
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 1);
        assertEquals("Chapter 1: Chapter One", Books.chapter(reader).titleText.getText().toString());
        assertTrue(Panels.pageText(reader).startsWith("Chapter1:ChapterOneChapter1paragraph1."));
    }
}
