/*
 * Tests the reading-mode panel, whose six buttons choose the scroll type stored in
 * NovelConfigPrefs. Choosing a type swaps the chapter fragment for the vertical or horizontal
 * kind. The horizontal pager shows only for the page-view types, with their page animation set,
 * and the chosen button is marked. The choice survives leaving and restarting the reader. Panels
 * opens the panel and clicks its buttons, Books opens, leaves and restarts the activity, and Glide
 * is torn down after each test.
 */
package com.mibevan.truyencv.reader.core.views.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bumptech.glide.Glide;
import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.customviews.SmoothCheckBox;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.tranforms.CoverPageAnim;
import com.mibevan.truyencv.reader.core.tranforms.NonePageAnim;
import com.mibevan.truyencv.reader.core.tranforms.SimulationPageAnim;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.chap.horizontal.HorizontalChapFragment;
import com.mibevan.truyencv.reader.core.views.chap.vertical.VerticalChapFragment;
import com.mibevan.truyencv.reader.core.views.config.Panels;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Button ids in panel order. The second test pairs each index with the scroll type, chapter
     * class and animation held at the same index in its own arrays.
     */
    private static final int[] BUTTONS = {R.id.mode_btn_1, R.id.mode_btn_2, R.id.mode_btn_3, R.id.mode_btn_4,
            R.id.mode_btn_5, R.id.mode_btn_6};

    @Before
    public void setUp() {
        // No read mode is set here; each test chooses its own before opening the book.
        Books.reset();
    }

    @After
    public void tearDown() {
        // Picture loads still running must not reach the next test's screens.
        Glide.tearDown();
    }

    @Test
    public void aModeButtonRelaysTheBookInThatModeAndKeepsItNextTime() throws Exception {
        Books.readMode(3);
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        View panel = Panels.modePanel(reader);

        Panels.click(reader, panel, R.id.mode_btn_1);
        assertTrue(Books.chapter(reader) instanceof VerticalChapFragment);
        // Button 1 stores scroll type 1, a vertical layout, so the horizontal pager is hidden.
        assertEquals(1, NovelConfigPrefs.getInstance().getScroll());
        assertEquals(View.GONE, reader.horizontalPager.getVisibility());
        // The header switches page-turn animations off.
        panel.findViewById(R.id.header_text).performClick();
        assertFalse(NovelConfigPrefs.getInstance().isAnimationPage());

        // The reader is left and restarted with the same intent, which shows the mode is read back
        // from storage and not just kept by the old activity.
        Books.leave(reader);
        ReadActivity again = Books.start(reader.getIntent());
        assertTrue(Books.chapter(again) instanceof VerticalChapFragment);
        View next = Panels.modePanel(again);
        assertTrue(next.findViewById(R.id.mode_btn_1).isSelected());
        // The restarted panel reflects the stored state: button 1 is marked and the auto-scroll
        // box is off.
        assertFalse(((SmoothCheckBox) next.findViewById(R.id.auto_scroll_checkbox)).isChecked());
    }

    /**
     * The buttons stand for scroll types 1, 4, 2, 5, 6 and 3: two scrolling modes, the pager's
     * slide, and the page view with cover, curl and no animation. Only the active button is marked.
     */
    @Test
    public void eachModeButtonSetsItsLayoutAndPageTurnAndMarksItself() throws Exception {
        Books.readMode(2);
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        View panel = Panels.modePanel(reader);
        int[] types = {1, 4, 2, 5, 6, 3};
        Class<?>[] chapters = {VerticalChapFragment.class, HorizontalChapFragment.class, VerticalChapFragment.class,
                HorizontalChapFragment.class, HorizontalChapFragment.class, HorizontalChapFragment.class};
        Class<?>[] turns = {null, null, null, CoverPageAnim.class, SimulationPageAnim.class, NonePageAnim.class};
        // The buttons are walked from last to first. For example, index 5 expects type 3, a
        // HorizontalChapFragment and NonePageAnim on a visible pager.
        for (int b = BUTTONS.length - 1; b >= 0; b--) {
            Panels.click(reader, panel, BUTTONS[b]);
            assertEquals(types[b], NovelConfigPrefs.getInstance().getScroll());
            assertEquals(chapters[b], Books.chapter(reader).getClass());
            // A null animation marks the scrolling and slide layouts, where the pager is hidden
            // and its animation is not checked.
            if (turns[b] == null) {
                assertEquals(View.GONE, reader.horizontalPager.getVisibility());
            } else {
                assertEquals(View.VISIBLE, reader.horizontalPager.getVisibility());
                assertEquals(turns[b], reader.horizontalPager.pageAnim.getClass());
            }
            // Every button is checked after each click, so exactly one is selected at a time.
            for (int other = 0; other < BUTTONS.length; other++) {
                assertEquals(other == b, panel.findViewById(BUTTONS[other]).isSelected());
            }
        }
    }
}
