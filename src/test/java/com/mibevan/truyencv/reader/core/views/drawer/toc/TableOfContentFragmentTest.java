/*
 * Exercises the drawer's contents tab on the sample EPUB, whose contents hold two parts over four
 * chapters and one section under the fourth chapter. setUp opens the drawer on tab 0. rows() reads
 * the visible rows in screen order and turns each row's indent margin into a depth, so assertions
 * compare plain indented strings. The tests cover row display and highlighting, which rows open
 * chapters, the reverse button and its stored flag, the scroll button on a short screen, and the
 * presenter's flattening of nested entries into depth-tagged links.
 */
package com.mibevan.truyencv.reader.core.views.drawer.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.drawer.DrawerFragment;
import com.mibevan.truyencv.reader.core.views.drawer.toc.models.TocLink;
import com.mibevan.truyencv.reader.core.views.config.Panels;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// Tall enough for the whole contents to show at once.
@Config(qualifiers = "w360dp-h900dp")
public class TableOfContentFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReadActivity reader;
    private DrawerFragment drawer;
    private TableOfContentFragment toc;

    @Before
    public void setUp() throws Exception {
        Books.reset();
        Books.readMode(3);
        reader = Books.open(Books.epub3(tmp.getRoot()));
        drawer = (DrawerFragment) reader.getSupportFragmentManager().findFragmentById(R.id.chapterDrawer);
        toc = (TableOfContentFragment) Panels.drawerTab(reader, 0);
    }

    /** The rows on screen from the top: their text, indented by depth (two spaces a level). */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // The indent is the per-level padding, so depth is the left margin divided by it. A margin
        // of twice the padding gives depth 2, shown as four leading spaces.
        int indent = reader.getResources().getDimensionPixelOffset(R.dimen.toc_item_padding_left);
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < toc.recyclerView.getChildCount(); i++) {
            shown.add(toc.recyclerView.getChildAt(i));
        }
        // Children are sorted by their top edge because child order need not follow screen order
        // in a reversed list, and the reverse test reads the first entry as the topmost row.
        shown.sort((a, b) -> a.getTop() - b.getTop());
        for (View row : shown) {
            int depth = ((LinearLayout.LayoutParams) row.findViewById(R.id.indentSpace).getLayoutParams()).leftMargin / indent;
            rows.add("  ".repeat(depth) + ((TextView) row.findViewById(R.id.tocTitleView)).getText());
        }
        return rows;
    }

    /**
     * Searches only the rows currently laid out and fails with the title if none matches, so a row
     * scrolled off screen fails loudly instead of returning null.
     */
    private TextView row(String title) {
        for (int i = 0; i < toc.recyclerView.getChildCount(); i++) {
            TextView text = toc.recyclerView.getChildAt(i).findViewById(R.id.tocTitleView);
            if (text.getText().toString().equals(title)) {
                return text;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void theHeaderOpensTheNestedContentsWhoseRowsOpenTheirChapter() {
        // The drawer is already open because setUp went through Panels.drawerTab.
        assertTrue(reader.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(Books.TITLE, drawer.titleView.getText().toString());
        assertEquals(Books.AUTHOR, drawer.authorView.getText().toString());
        assertEquals(List.of("Part One", "  Chapter One", "  Chapter Two", "Part Two", "  Chapter Three",
                "  Chapter Four", "    Section Two"), rows());
        // Every entry is open: a part shows the collapse arrow, a chapter without sections no arrow.
        View part = toc.recyclerView.findContainingItemView(row("Part One"));
        // findContainingItemView climbs from the title text to the whole row, where the arrow
        // icons live.
        View leaf = toc.recyclerView.findContainingItemView(row("Chapter One"));
        assertEquals(View.VISIBLE, part.findViewById(R.id.collapseIcon).getVisibility());
        assertEquals(View.GONE, part.findViewById(R.id.expandIcon).getVisibility());
        assertEquals(View.GONE, leaf.findViewById(R.id.collapseIcon).getVisibility());
        assertEquals(View.GONE, leaf.findViewById(R.id.expandIcon).getVisibility());
        // The chapter being read stands out.
        assertEquals(reader.getResources().getColor(R.color.colorAccent), row("Chapter One").getCurrentTextColor());

        // Chapter Three is chapter index 2, because indexes count from zero in reading order.
        row("Chapter Three").performClick();
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 2);
        assertEquals(2, reader.presenter.chapIndex);
        // The contents follow: now the third chapter is the current row.
        Idle.until(() -> row("Chapter Three").getCurrentTextColor() == reader.getResources().getColor(R.color.colorAccent));
        // Only the new current row keeps the accent colour; Chapter One has lost it.
        assertTrue(row("Chapter One").getCurrentTextColor() != reader.getResources().getColor(R.color.colorAccent));

        // The drawer's menu button puts it away.
        drawer.menuButton.performClick();
        Books.frames(reader);
        assertFalse(reader.drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void aPartWithoutALinkOpensNothingAndASectionOpensItsChapter() {
        // Part Two has no link, so clicking it leaves the reader on chapter 0.
        row("Part Two").performClick();
        Books.frames(reader);
        assertEquals(0, reader.presenter.chapIndex);

        // Section Two sits under the fourth chapter, so its click loads chapter index 3.
        row("Section Two").performClick();
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 3);
    }

    @Test
    public void theReverseButtonTurnsTheListOverAndBack() {
        // One click stores the flag and reverses the layout manager, so the deepest and last
        // entry, Section Two, is drawn at the top.
        drawer.revertButton.performClick();
        Books.frames(reader);
        assertTrue(reader.presenter.prefs.isRevertToc());
        assertTrue(toc.layoutManager.getReverseLayout());
        // Reversed, the last row is drawn at the top.
        assertEquals("    Section Two", rows().get(0));

        drawer.revertButton.performClick();
        Books.frames(reader);
        assertFalse(reader.presenter.prefs.isRevertToc());
        assertFalse(toc.layoutManager.getReverseLayout());
        assertEquals("Part One", rows().get(0));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theScrollButtonBringsTheCurrentChaptersRowBackIntoView() {
        reader.goToChapter(3, 0f);
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 3);
        Books.frames(reader);
        toc.recyclerView.scrollToPosition(0);
        Books.frames(reader);
        assertFalse(rows().contains("  Chapter Four"));
        assertEquals(View.VISIBLE, toc.scrollFab.getVisibility());

        toc.scrollFab.performClick();
        Books.frames(reader);
        assertTrue(rows().contains("  Chapter Four"));
    }

    @Test
    public void flatteningKeepsParentsBeforeChildrenOneLevelDeeper() {
        // Flattening starts at depth 0 for each top-level entry, and each call returns the entry
        // followed by its descendants one level deeper.
        List<TocLink> links = new ArrayList<>();
        for (Object reference : reader.presenter.tocItems) {
            links.addAll(toc.presenter.flattenLinks((com.mibevan.truyencv.reader.core.models.TOCReference) reference, 0));
        }
        StringBuilder shape = new StringBuilder();
        for (TocLink link : links) {
            // Each link is written as its depth plus "+" for children or "-" for none. For
            // example, "1+ 2-" near the end is Chapter Four followed by its Section Two.
            shape.append(link.depth).append(link.hasChildren ? "+" : "-").append(' ');
        }
        // Link 6, the last one, is Section Two, and its title holds the file path and anchor it
        // points at.
        assertEquals("0+ 1- 1- 0+ 1- 1+ 2- ", shape.toString());
        // The row opens the chapter file the entry points at.
        assertEquals("OEBPS/Text/ch4.xhtml#sec2", links.get(6).title);
    }
}
