/*
 * Opens text books through Books.open and checks the text reader. The imported sample becomes book
 * type 4 with five chapters, and a tap near the right edge moves it to chapter 1. A search hit
 * that comes right after a long word is labelled with its chapter. Each test resets the app state
 * with Books.reset and sets read mode 3 before opening a book.
 */
package com.mibevan.truyencv.reader.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.config.Panels;
import com.mibevan.truyencv.reader.core.views.search.SearchFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TxtActivityTest {
    /**
     * Holds the text files each test writes, deleted after the test.
     */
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
        // The page text is compared with its whitespace removed, which is why the words run
        // together.
        assertEquals("Ashortprefacebeforethefirstchapter.", Panels.pageText(reader));

        // The tap lands at 90% of the width and half the height, on the right side of the page.
        Books.tap(reader, 0.9f, 0.5f);
        // Waits for both the load and the index, since the old chapter may still report as loaded.
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 1);
        assertEquals("Chapter 1: Chapter One", Books.chapter(reader).titleText.getText().toString());
        // The title view keeps its spaces, while the page text has them stripped.
        assertTrue(Panels.pageText(reader).startsWith("Chapter1:ChapterOneChapter1paragraph1."));
    }

    @Test
    public void aSearchHitAfterALongWordIsListedUnderItsChapter() throws Exception {
        Books.reset();
        Books.readMode(3);
        File book = tmp.newFile("long.txt");
        Files.write(book.toPath(), "Chapter 1\n\nSupercalifragilisticexpialidocious word tail\n".getBytes(StandardCharsets.UTF_8));
        ReadActivity reader = Books.open(book);
        SearchFragment search = (SearchFragment) reader.getSupportFragmentManager().findFragmentById(R.id.searchDrawer);

        // The hit starts with a space and the 20 characters before it have none.
        search.searchInput.setText(" word");
        search.searchIcon.performClick();
        Idle.until(() -> search.progressIndicator.getVisibility() == View.GONE);
        // Exactly one entry is expected for the single match.
        assertEquals(1, search.resultsAdapter.items.size());
        // The entry's keyword is the search_chapter_number string formatted with 1, not the
        // matched text.
        assertEquals(reader.getString(R.string.search_chapter_number, 1), search.resultsAdapter.items.get(0).keyword);
    }
}
