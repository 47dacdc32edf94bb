/*
 * Covers reading with chapters that scroll vertically. In the default mode, upward swipes advance
 * currentPage in step with the presenter's page and page count, and a middle tap shows the
 * position label. There, once hasNextPage is false, a sideways swipe opens chapter 1 at page 0. In
 * mode 1 the outer pager stays at item 0 while upward swipes scroll within the chapter, and only
 * the upward swipe after its end brings chapter 1.
 */
package com.mibevan.truyencv.reader.core.views.chap.vertical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.views.ReadActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerticalChapFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Books.reset();
    }

    private static VerticalChapFragment chapter(ReadActivity reader) {
        return (VerticalChapFragment) Books.chapter(reader);
    }

    /** Swiping up scrolls the chapter and reports the page; at its end a sideways swipe opens the next. */
    @Test
    public void swipesScrollTheChapterReportTheProgressAndMoveOnToTheNextChapter() throws Exception {
        ReadActivity reader = Books.openWith(Books.epub3(tmp.getRoot()));
        // With no readMode call after reset, the prefs report scroll mode 2.
        assertEquals(2, reader.presenter.prefs.getScroll());

        Books.swipe(reader, 0.5f, 0.8f, 0.5f, 0.3f);
        int page = chapter(reader).currentPage;
        assertTrue(page > 0);
        assertEquals(page, reader.presenter.page);
        assertEquals(chapter(reader).adapter.getItemCount(), reader.presenter.pageCount);
        Books.tap(reader, 0.5f, 0.5f);
        TextView position = reader.findViewById(R.id.comicPositionText);
        // The label counts from one: page index 3 of 10 shows as "4/10".
        assertEquals((page + 1) + "/" + reader.presenter.pageCount, position.getText().toString());
        reader.hideControlsIfVisible();

        // The loop stops once no next page is left, and at most 30 swipes bound it if the end
        // never comes.
        for (int i = 0; i < 30 && chapter(reader).hasNextPage(); i++) {
            Books.swipe(reader, 0.5f, 0.8f, 0.5f, 0.3f);
        }
        // A right-to-left swipe across the middle of the screen.
        Books.swipe(reader, 0.9f, 0.5f, 0.1f, 0.5f);
        Idle.until(() -> Books.loaded(reader) && chapter(reader).chapIndex == 1);
        assertEquals(1, reader.presenter.chapIndex);
        assertEquals(0, chapter(reader).currentPage);
    }

    /** With chapters stacked vertically a swipe up scrolls the chapter first, then goes on to the next. */
    @Test
    public void inTheVerticalPagerTheChapterScrollsBeforeTheNextChapterComes() throws Exception {
        Books.readMode(1);
        ReadActivity reader = Books.openWith(Books.epub3(tmp.getRoot()));

        Books.swipe(reader, 0.5f, 0.8f, 0.5f, 0.3f);
        assertEquals(0, reader.pager.getCurrentItem());
        assertTrue(chapter(reader).currentPage > 0);
        for (int i = 0; i < 30 && chapter(reader).hasNextPage(); i++) {
            Books.swipe(reader, 0.5f, 0.8f, 0.5f, 0.3f);
        }
        // Still item 0 after reaching the chapter's end, so the swipes so far only scrolled within
        // it.
        assertEquals(0, reader.pager.getCurrentItem());
        Books.swipe(reader, 0.5f, 0.8f, 0.5f, 0.3f);
        Idle.until(() -> Books.loaded(reader) && chapter(reader).chapIndex == 1);
        assertEquals(1, reader.presenter.chapIndex);
    }
}
