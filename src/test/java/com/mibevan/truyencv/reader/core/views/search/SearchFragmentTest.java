/*
 * Tests the search panel in the end drawer of a paged EPUB reader. setUp opens the book, takes
 * SearchFragment from the search drawer and moves to chapter index 1, waiting until it loads. A
 * search starts from the selection popup, the keyboard's search key or the search icon, and runs
 * with a progress indicator that turns GONE when it ends; waitForTheSearch polls for that. Each
 * hit in the adapter carries a chapter index and uses the chapter title as its keyword, and
 * clicking a hit's row opens the reader at the match.
 */
package com.mibevan.truyencv.reader.core.views.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.models.Search;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.config.Panels;
import com.mibevan.truyencv.reader.core.views.chap.horizontal.HorizontalChapFragment;
import com.mibevan.truyencv.reader.core.views.selection.Select;
import com.mibevan.truyencv.reader.epub.EpubActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReadActivity reader;
    private SearchFragment search;

    @Before
    public void setUp() throws Exception {
        Books.reset();
        Books.readMode(3);
        reader = Books.open(Books.epub3(tmp.getRoot()));
        search = (SearchFragment) reader.getSupportFragmentManager().findFragmentById(R.id.searchDrawer);
        // Chapter index 1 puts a page containing "harbour" on screen, which Select.word needs.
        reader.goToChapter(1, 0f);
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 1);
        Books.frames(reader);
    }

    private void waitForTheSearch() {
        Idle.until(() -> search.progressIndicator.getVisibility() == View.GONE);
        Books.frames(reader);
    }

    @Test
    public void theSelectionsSearchListsHitsWithContextAndAHitOpensItsPlace() {
        Select.word(reader, "harbour");
        ((EpubActivity) reader).selectionPopup.fourthButton.performClick();
        Books.frames(reader);
        assertTrue(reader.drawerLayout.isDrawerOpen(Gravity.END));
        assertEquals("harbour", search.searchInput.getText().toString());
        waitForTheSearch();
        // Every paragraph of every chapter has the word once.
        assertEquals(48, search.resultsAdapter.items.size());
        // The count label is built from the number of hits: 48 hits give "48 results".
        assertEquals("48 results", search.resultCountText.getText().toString());

        // A new query typed in the panel, run from the keyboard's search key.
        search.searchInput.setText("paragraph 12");
        search.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitForTheSearch();
        // Four hits come back, and item 2 belongs to chapter index 2, so the hits are listed in
        // chapter order.
        assertEquals(4, search.resultsAdapter.items.size());
        Search hit = search.resultsAdapter.items.get(2);
        assertEquals(2, hit.index);
        assertEquals(Books.CHAPTERS[2], hit.keyword);
        View row = search.resultsList.getChildAt(2);
        // The row's title is the chapter title, the same value as the hit's keyword.
        assertEquals(Books.CHAPTERS[2], ((TextView) row.findViewById(R.id.title_view)).getText().toString());
        // The match with a few words before it and the text after it, cut at a space.
        assertEquals("blue. Chapter 3 paragraph 12. The old boat left the harbour before",
                ((TextView) row.findViewById(R.id.search_item_highlight)).getText().toString());

        // Clicking a hit closes the drawer and loads its chapter. The pager then moves past the
        // first page to the page that holds the match.
        row.performClick();
        Books.frames(reader);
        assertFalse(reader.drawerLayout.isDrawerOpen(Gravity.END));
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 2);
        HorizontalChapFragment chapter = (HorizontalChapFragment) Books.chapter(reader);
        Idle.until(() -> chapter.pager.getCurrentItem() > 0);
        // The expected text has no spaces, matching the form in which Panels.pageText returns the
        // page.
        assertTrue(Panels.pageText(reader).contains("Chapter3paragraph12"));
    }

    @Test
    public void aQueryWithNoHitsShowsNoneAndLetsAnotherSearchStart() {
        reader.drawerLayout.openDrawer(Gravity.END);
        search.searchInput.setText("whale");
        search.searchIcon.performClick();
        // The indicator is visible right after the click, because the search finishes later.
        assertEquals(View.VISIBLE, search.progressIndicator.getVisibility());
        waitForTheSearch();
        assertEquals(0, search.resultsAdapter.getItemCount());
        assertEquals("0 results", search.resultCountText.getText().toString());
        // With no hits, the search icon shows again so that another search can be started.
        assertEquals(View.VISIBLE, search.searchIcon.getVisibility());
    }

    @Test
    public void theClearButtonEmptiesTheQueryThenClosesThePanel() {
        reader.drawerLayout.openDrawer(Gravity.END);
        Books.frames(reader);
        search.searchInput.setText("whale");
        // The first clear only empties the text and leaves the drawer open.
        search.clearButton.performClick();
        assertEquals("", search.searchInput.getText().toString());
        assertTrue(reader.drawerLayout.isDrawerOpen(Gravity.END));
        // With nothing to search for, it closes the panel.
        search.clearButton.performClick();
        Books.frames(reader);
        assertFalse(reader.drawerLayout.isDrawerOpen(Gravity.END));
    }

    @Test
    public void aQueryIsARegularExpressionMatchedWithoutCase() {
        reader.drawerLayout.openDrawer(Gravity.END);
        // In this string literal, [24] matches chapter 2 or 4, and \b, a word boundary, keeps
        // "paragraph 1" from matching paragraphs 10 to 12. The query is in upper case yet still
        // matches, so the two hits are chapter indices 1 and 3.
        search.searchInput.setText("CHAPTER [24] PARAGRAPH 1\\b");
        search.searchIcon.performClick();
        waitForTheSearch();
        assertEquals(2, search.resultsAdapter.getItemCount());
        assertEquals(1, search.resultsAdapter.items.get(0).index);
        assertEquals(3, search.resultsAdapter.items.get(1).index);
    }
}
