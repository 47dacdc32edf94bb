/*
 * Tests auto-scroll started from the reader's bottom bar, in paged mode 3, where pages turn one
 * after another, and in scroll mode 2, where the page list moves down. Time advances only through
 * Books.frames, and the frames helper counts each call as a second, so every page turn is awaited
 * within a bounded budget. In paged mode the auto-scroll panel's slider writes the speed, its
 * toggle pauses and resumes, and stop hides the wipe and closes the panel. In scroll mode the
 * speed is stored before the reader opens, and reaching the book's last chapter ends the scroll by
 * itself.
 */
package com.mibevan.truyencv.reader.core.views.autoscroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.bumptech.glide.Glide;
import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.chap.horizontal.HorizontalChapFragment;
import com.mibevan.truyencv.reader.core.views.config.Panels;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AutoScrollFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Books.reset();
    }

    @After
    public void tearDown() {
        // Picture loads still running must not reach the next test's screens.
        Glide.tearDown();
    }

    /** Runs frames (a second each) until the condition holds; false after the given seconds. */
    static boolean frames(ReadActivity reader, int seconds, BooleanSupplier condition) {
        // The condition is checked before each one-second run and once more after the last, so
        // with 6 seconds it is tested up to 7 times and 6 runs happen.
        for (int i = 0; i < seconds; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Books.frames(reader);
        }
        return condition.getAsBoolean();
    }

    /**
     * The menu has to be open for the bottom bar's auto-scroll button to be clicked; one frame run
     * then lets the start take effect.
     */
    static void start(ReadActivity reader) {
        Panels.menu(reader);
        reader.bottomBarLayout.findViewById(R.id.autoScrollButton).performClick();
        Books.frames(reader);
    }

    @Test
    public void theWipeTurnsPageAfterPageUntilPausedAndStops() throws Exception {
        Books.readMode(3);
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        HorizontalChapFragment chapter = (HorizontalChapFragment) Books.chapter(reader);
        start(reader);
        assertTrue(reader.autoScrollController.isStarted());
        assertEquals(View.VISIBLE, reader.horizontalAutoScroll.getVisibility());
        assertEquals(1, chapter.pager.getCurrentItem());

        // A tap in the middle brings up the auto-scroll panel instead of the menu.
        Books.tap(reader, 0.5f, 0.5f);
        View panel = reader.autoScrollLayout;
        assertTrue(reader.autoScrollLayout.isShowing());
        ((Slider) panel.findViewById(R.id.speedSlider)).setValue(300f);
        assertEquals(300, BookConfigPrefs.getInstance().prefs.getInt("auto.scroll.speed", 0));
        assertEquals("300", ((TextView) panel.findViewById(R.id.speedValue)).getText().toString());
        // At speed 300 the next page has to come within six seconds.
        assertTrue(frames(reader, 6, () -> chapter.pager.getCurrentItem() == 2));

        panel.findViewById(R.id.toggleIcon).performClick();
        assertFalse(reader.autoScrollController.isRunning());
        // After the toggle, the label shows the string with that resource id.
        assertEquals(reader.getString(2131951946), ((TextView) panel.findViewById(R.id.toggleLabel)).getText().toString());
        // false here means the page stayed at 2 for all five seconds, so the pause holds.
        assertFalse(frames(reader, 5, () -> chapter.pager.getCurrentItem() != 2));
        // The label toggles as the icon does, so clicking it resumes the run.
        panel.findViewById(R.id.toggleLabel).performClick();
        assertTrue(reader.autoScrollController.isRunning());
        assertTrue(frames(reader, 6, () -> chapter.pager.getCurrentItem() == 3));

        panel.findViewById(R.id.stopIcon).performClick();
        assertFalse(reader.autoScrollController.isStarted());
        assertEquals(View.INVISIBLE, reader.horizontalAutoScroll.getVisibility());
        assertFalse(reader.autoScrollLayout.isShowing());
        // After stop, five seconds pass with no page turn.
        assertFalse(frames(reader, 5, () -> chapter.pager.getCurrentItem() != 3));
    }

    @Test
    public void inScrollModeThePageListScrollsDownAtTheSavedSpeed() throws Exception {
        Books.readMode(2);
        // commit writes the speed at once, before the reader opens and reads it.
        BookConfigPrefs.getInstance().prefs.edit().putInt("auto.scroll.speed", 300).commit();
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        RecyclerView pages = reader.getCurrentView().findViewById(R.id.pageList);
        assertEquals(0, pages.computeVerticalScrollOffset());
        Panels.menu(reader);
        reader.bottomBarLayout.findViewById(R.id.autoScrollButton).performClick();
        // Frames run the scroll on through the book's last page, where it stops.
        assertTrue(reader.autoScrollController.isStarted());
        // Within six seconds the list has moved at least one screen height.
        assertTrue(frames(reader, 6, () -> pages.computeVerticalScrollOffset() >= reader.getHeight()));
        // The scroll carries on into the book's last chapter and stops there by itself, so
        // isStarted is already false.
        assertEquals(Books.CHAPTERS.length - 1, Books.chapter(reader).chapIndex);
        assertFalse(reader.autoScrollController.isStarted());
        // Calling stop after the run has already ended must leave the list still: the offset does
        // not change over another frame run.
        reader.stopAutoScroll();
        int stopped = pages.computeVerticalScrollOffset();
        Books.frames(reader);
        assertEquals(stopped, pages.computeVerticalScrollOffset());
    }
}
