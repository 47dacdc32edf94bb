/*
 * Drives bookmarking in the reader under Robolectric. Each test opens a freshly reset sample EPUB,
 * adds or removes bookmarks with the header's bookmark button, and checks the BookmarkEntity list
 * on the reader's presenter and the drawer's bookmark tab, which it reaches through
 * Panels.drawerTab. The helper toggle is the only way the tests change bookmarks. A bookmark's
 * position is a fraction of its chapter, so the expected numbers come from the page index and the
 * presenter's page count.
 */
package com.mibevan.truyencv.reader.core.views.drawer.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.chap.horizontal.HorizontalChapFragment;
import com.mibevan.truyencv.reader.core.views.drawer.DrawerFragment;
import com.mibevan.truyencv.reader.core.views.header.HeaderFragment;
import com.mibevan.truyencv.reader.core.views.config.Panels;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReadActivity reader;
    private HeaderFragment header;
    private DrawerFragment drawer;

    /**
     * Books.reset clears what earlier tests left behind. Read mode 3 is set before the book opens
     * because the tests cast the chapter on screen to HorizontalChapFragment and read its pager.
     */
    @Before
    public void setUp() throws Exception {
        Books.reset();
        Books.readMode(3);
        reader = Books.open(Books.epub3(tmp.getRoot()));
        // The header and drawer fragments are looked up by their container ids and then used
        // directly, rather than through Panels.
        header = (HeaderFragment) reader.getSupportFragmentManager().findFragmentById(R.id.topBarLayout);
        drawer = (DrawerFragment) reader.getSupportFragmentManager().findFragmentById(R.id.chapterDrawer);
    }

    /**
     * Expects the menu to be hidden on entry, since it starts with a centre tap to bring the menu
     * up. The overlay click at the end puts the menu away, so the next page tap or toggle starts
     * from the same state.
     */
    private void toggle() {
        Books.tap(reader, 0.5f, 0.5f);
        boolean before = header.bookmarkButton.isSelected();
        header.bookmarkButton.performClick();
        // The state from before the click is captured so that one wait serves both adding and
        // removing. The test waits for the button to flip rather than trusting the click to change
        // it at once.
        Idle.until(() -> header.bookmarkButton.isSelected() != before);
        reader.overlayView.performClick();
        Books.frames(reader);
    }

    @Test
    public void theHeaderBookmarksThePageAndTheDrawerListsOpensAndDeletesIt() {
        // The second page of the second chapter.
        reader.goToChapter(1, 0f);
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 1);
        // A tap near the right edge turns one page forward, and pager item 1 is the second page.
        Books.tap(reader, 0.9f, 0.5f);
        HorizontalChapFragment chapter = (HorizontalChapFragment) Books.chapter(reader);
        assertEquals(1, chapter.pager.getCurrentItem());
        // The page count of the chapter on screen, used below to turn a page index into a stored
        // position.
        int pages = reader.presenter.pageCount;

        toggle();
        assertTrue(header.bookmarkButton.isSelected());
        assertEquals(reader.getString(2131951644), ShadowToast.getTextOfLatestToast());
        // The bookmark list can still be null before its first load, so the wait checks for null
        // before the size.
        Idle.until(() -> reader.presenter.bookmarks != null && reader.presenter.bookmarks.size() == 1);
        BookmarkEntity stored = reader.presenter.bookmarks.get(0);
        assertEquals(1, stored.getChapIndex());
        // The position is the page index over the page count: page 1 of 5 pages is stored as 0.2.
        assertEquals(1f / pages, stored.getPosition(), 1e-6);

        // Moving to the fourth chapter before opening the drawer shows that the row brings the
        // reader back from somewhere else.
        reader.goToChapter(3, 0f);
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 3);
        BookmarkFragment bookmarks = (BookmarkFragment) Panels.drawerTab(reader, 1);
        assertEquals(View.GONE, bookmarks.emptyView.getVisibility());
        assertEquals(1, bookmarks.recyclerView.getChildCount());
        View row = bookmarks.recyclerView.getChildAt(0);
        // With 5 pages, the percentage per the comment below is (1 + 0.2) / 4 * 100, shown as
        // "30.00%". The US locale keeps the decimal separator a dot.
        assertEquals(Books.CHAPTERS[1], Panels.text(row, R.id.txt_title));
        // Where it stands in the whole book: (chapter + place in it) / chapters.
        assertEquals(String.format(java.util.Locale.US, "%.2f%%", (1 + 1f / pages) / 4 * 100), Panels.text(row, R.id.txt_percent));

        // Waiting for pager item 1 checks that the page was restored as well as the chapter.
        row.performClick();
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 1);
        HorizontalChapFragment back = (HorizontalChapFragment) Books.chapter(reader);
        Idle.until(() -> back.pager.getCurrentItem() == 1);

        row.findViewById(R.id.txt_delete).performClick();
        Idle.until(() -> reader.presenter.bookmarks.isEmpty());
        // Lets the list lay out again before its empty view and child count are read.
        Books.frames(reader);
        assertEquals(View.VISIBLE, bookmarks.emptyView.getVisibility());
        assertEquals(0, bookmarks.recyclerView.getChildCount());
    }

    @Test
    public void theToggleRemovesTheBookmarkOfThePageAndOnlyThatPage() {
        // The first toggle marks page 0, and after a right tap the second toggle marks page 1.
        toggle();
        Books.tap(reader, 0.9f, 0.5f);
        toggle();
        Idle.until(() -> reader.presenter.bookmarks.size() == 2);

        // Back on the first page the toggle finds that page's bookmark and takes it away.
        Books.tap(reader, 0.1f, 0.5f);
        // The button already shows as selected on page 0, so this toggle deletes that page's
        // bookmark instead of adding one.
        toggle();
        assertFalse(header.bookmarkButton.isSelected());
        Idle.until(() -> reader.presenter.bookmarks.size() == 1);
        List<BookmarkEntity> left = reader.presenter.bookmarks;
        // The survivor's position is 1 / pageCount, page 1's bookmark, which tells it apart from
        // page 0's at position 0.
        assertEquals(1f / reader.presenter.pageCount, left.get(0).getPosition(), 1e-6);
    }

    /**
     * Child order need not match screen order once the list is reversed, so the row drawn higher
     * is chosen by its top. Needs at least two children.
     */
    private static View top(BookmarkFragment bookmarks) {
        View a = bookmarks.recyclerView.getChildAt(0), b = bookmarks.recyclerView.getChildAt(1);
        return a.getTop() < b.getTop() ? a : b;
    }

    @Test
    public void theReverseButtonTurnsTheBookmarkListOverNotTheContents() {
        // Bookmarks page 0 of the first chapter, then the third chapter, giving one older and one
        // newer entry.
        toggle();
        reader.goToChapter(2, 0f);
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 2);
        toggle();
        BookmarkFragment bookmarks = (BookmarkFragment) Panels.drawerTab(reader, 1);
        Idle.until(() -> bookmarks.recyclerView.getChildCount() == 2);

        // Newest first, until the list is turned over.
        assertEquals(Books.CHAPTERS[2], Panels.text(top(bookmarks), R.id.txt_title));
        // With the bookmark tab showing, the reverse button stores the bookmark flag under its raw
        // key and leaves the contents flag off.
        drawer.revertButton.performClick();
        Books.frames(reader);
        assertTrue(reader.presenter.prefs.prefs.getBoolean("key.revert.bookmark", false));
        assertFalse(reader.presenter.prefs.isRevertToc());
        assertEquals(Books.CHAPTERS[0], Panels.text(top(bookmarks), R.id.txt_title));
    }
}
