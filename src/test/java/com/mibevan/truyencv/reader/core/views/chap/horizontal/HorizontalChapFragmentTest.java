/*
 * Runs one page-turning script in each horizontal read mode from 3 to 6, each with a fresh book
 * store and its own book folder. Modes 3, 5 and 6 must install NonePageAnim, CoverPageAnim and
 * SimulationPageAnim; mode 4 has no page-animation class check. Taps at the right and left edge
 * and swipes each move one page, and a back tap on page 0 stays there. From the last page a
 * forward tap opens chapter 1 at page 0, and a back tap from there returns to chapter 0 at its
 * last page.
 */
package com.mibevan.truyencv.reader.core.views.chap.horizontal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;


import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.reader.core.tranforms.CoverPageAnim;
import com.mibevan.truyencv.reader.core.tranforms.NonePageAnim;
import com.mibevan.truyencv.reader.core.tranforms.SimulationPageAnim;
import com.mibevan.truyencv.reader.core.views.ReadActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HorizontalChapFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static int page(ReadActivity reader) {
        return ((HorizontalChapFragment) Books.chapter(reader)).pager.getCurrentItem();
    }

    /**
     * Both conditions must hold, so a chapter still loading with the right index does not end the
     * wait.
     */
    private static void waitForChapter(ReadActivity reader, int index) {
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == index);
    }

    /** Taps on the right and left edge and swipes turn pages; past a chapter's end the next one opens. */
    @Test
    public void tapsAndSwipesTurnPagesWithEachAnimationAndCrossIntoNextAndPreviousChapter() throws Exception {
        // Indexed by mode minus 3; the null for mode 4 skips the class check.
        Class<?>[] animations = {NonePageAnim.class, null, CoverPageAnim.class, SimulationPageAnim.class};
        for (int mode = 3; mode <= 6; mode++) {
            Books.reset();
            Books.readMode(mode);
            // newFolder with no name gives a new unique folder, so each mode imports its own copy
            // of the book.
            ReadActivity reader = Books.openWith(Books.epub3(tmp.newFolder()));
            String name = "mode " + mode;
            if (animations[mode - 3] != null) {
                assertSame(name, animations[mode - 3], reader.horizontalPager.pageAnim.getClass());
            }

            Books.tap(reader, 0.9f, 0.5f);
            assertEquals(name, 1, page(reader));
            Books.swipe(reader, 0.8f, 0.5f, 0.2f, 0.5f);
            assertEquals(name, 2, page(reader));
            Books.tap(reader, 0.1f, 0.5f);
            assertEquals(name, 1, page(reader));
            Books.swipe(reader, 0.2f, 0.5f, 0.8f, 0.5f);
            assertEquals(name, 0, page(reader));
            // The presenter's page follows the pager, here back at 0.
            assertEquals(name, 0, reader.presenter.page);
            Books.tap(reader, 0.1f, 0.5f);
            assertEquals(name, 0, page(reader));
            if (mode == 4) {
                // Without a page-turn view the tap goes through the reader, which says where it is.
                assertEquals(name, reader.getString(2131951780), ShadowToast.getTextOfLatestToast());
            }

            // The adapter's count less one is the index of the chapter's last page.
            int last = ((HorizontalChapFragment) Books.chapter(reader)).adapter.getItemCount() - 1;
            reader.scrollChapter(last);
            // The jump is given time to finish so the next tap starts from the last page.
            Idle.settle(200);
            Books.tap(reader, 0.9f, 0.5f);
            waitForChapter(reader, 1);
            assertEquals(name, 1, reader.presenter.chapIndex);
            assertEquals(name, 0, page(reader));
            Books.tap(reader, 0.1f, 0.5f);
            waitForChapter(reader, 0);
            // Back in chapter 0 the pager opens at the same last index it left from.
            assertEquals(name, last, page(reader));
            reader.finish();
        }
    }
}
