/*
 * Drives the comic reader through ComicFixture: each test builds a fixture, may set the saved
 * scroll type, opens the comic from the shelf, then acts by taps, clicks, keys or direct calls and
 * checks the chapter pager, the current chapter fragment and the saved preferences. Results that
 * come from network fetches or image decoding are awaited with Idle.until, while plain main-thread
 * changes are flushed by idling the main looper. The fixture is kept in a field so tearDown closes
 * it after each test that built one, failed or not.
 */
package com.mibevan.truyencv.reader.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mibevan.truyencv.reader.comic.ComicFixture.*;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.comic.views.chap.models.EndPage;
import com.mibevan.truyencv.reader.comic.views.chap.models.ImagePage;
import com.mibevan.truyencv.reader.comic.views.chap.page.EndViewHolder;
import com.mibevan.truyencv.reader.comic.views.chap.page.PageFragment;
import com.mibevan.truyencv.reader.comic.views.chap.page.PageViewHolder;
import com.mibevan.truyencv.reader.comic.views.chap.webtoon.WebtoonFragment;
import com.mibevan.truyencv.reader.comic.views.chap.webtoon.WebtoonViewHolder;
import com.mibevan.truyencv.reader.core.customviews.ZoomRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The comic reader's jobs, each run from the shelf on a comic served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ComicActivityTest {

    /**
     * JUnit makes a new instance per test, so this is null unless the current test built a
     * fixture.
     */
    private ComicFixture comic;

    @After
    public void tearDown() {
        if (comic != null) {
            comic.close();
        }
    }

    @Test
    public void opensFromTheShelfAtTheChapterWhereReadingStopped() throws Exception {
        comic = new ComicFixture(4, 3, 2, 0f);
        ComicActivity activity = comic.openFromShelf();
        // With this fixture the adapter holds four chapters and the pager opens at item 2, whose
        // title reads "Chapter 3".
        assertEquals(4, activity.adapter.getCount());
        assertEquals(2, activity.pager.getCurrentItem());
        // With no scroll type set the chapter shows as a WebtoonFragment; the test waits for one
        // bound to chapter index 2 before reading its title.
        Idle.until(() -> activity.adapter.currentFragment instanceof WebtoonFragment
                && ((WebtoonFragment) activity.adapter.currentFragment).chapIndex == 2);
        assertEquals("Chapter 3", ((WebtoonFragment) activity.adapter.currentFragment).titleView.getText().toString());
    }

    @Test
    public void readsAChaptersImageListAndFetchesItsPages() throws Exception {
        comic = new ComicFixture(3, 3, 0, 0f);
        ComicActivity activity = comic.openFromShelf();
        WebtoonFragment chapter = (WebtoonFragment) activity.adapter.currentFragment;
        // pages stays null until the chapter's image list has been read, so it is polled.
        Idle.until(() -> chapter.presenter.pages != null);
        List<?> pages = chapter.presenter.pages;
        assertEquals(3, pages.size());
        // Each ImagePage keeps the fixture's image URL and, as its referer, the chapter's URL.
        assertEquals(comic.imageUrl(0, 0), ((ImagePage) pages.get(0)).imageUrl);
        assertEquals(comic.chapterUrl(0), ((ImagePage) pages.get(0)).referer);
        RecyclerView list = chapter.recyclerView;
        // View holders exist only once the list has laid out on later looper passes, so the first
        // one is awaited.
        Idle.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        WebtoonViewHolder first = (WebtoonViewHolder) list.findViewHolderForAdapterPosition(0);
        // The first page counts as shown once its container is visible and its image view has been
        // set.
        Idle.until(() -> first.imageContainer.getVisibility() == View.VISIBLE && first.imageView != null);
        // the chapter's last page is a GIF: it goes to the plain image view
        list.scrollToPosition(2);
        // The scrolled-to holder is bound later, so the wait covers both the holder and its
        // fallback image view.
        Idle.until(() -> list.findViewHolderForAdapterPosition(2) != null
                && ((WebtoonViewHolder) list.findViewHolderForAdapterPosition(2)).fallbackImageView != null);
        WebtoonViewHolder gif = (WebtoonViewHolder) list.findViewHolderForAdapterPosition(2);
        Idle.until(() -> gif.fallbackImageView.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable);
        // The GIF's path in the fixture's request log shows it was fetched from the server.
        assertTrue(comic.requests.contains("/img/c0p2.gif"));
    }

    @Test
    public void pageModeSwipesThroughPagesAndEndsTheLastChapterWithAnEndPage() throws Exception {
        comic = new ComicFixture(1, 3, 0, 0f);
        // Scroll type 2 gives page mode, so chapters appear as PageFragments.
        setScrollType(2);
        ComicActivity activity = comic.openFromShelf();
        PageFragment chapter = pageChapter(activity, 0, 4);
        // The single chapter holds four items: three pages and, at index 3, the EndPage that
        // closes the last chapter.
        assertTrue(chapter.adapter.items.get(3) instanceof EndPage);
        assertEquals(androidx.viewpager2.widget.ViewPager2.ORIENTATION_HORIZONTAL, chapter.pager.getOrientation());
        // The counter shows position over item count, so the end page is counted: 1/4, then 2/4.
        assertEquals("1/4", chapter.pageCountText.getText().toString());
        chapter.goNext(false);
        // Idling applies the page change before the counter and presenter are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chapter.pager.getCurrentItem());
        assertEquals("2/4", chapter.pageCountText.getText().toString());
        // The presenter's currentPage matches the zero-based pager index.
        assertEquals(1, chapter.presenter.currentPage);
        // the GIF page is shown in the zoomable image view
        chapter.goNext(false);
        // ViewPager2 hosts its pages in an internal RecyclerView as child 0, which is how the page
        // holders are reached.
        RecyclerView items = (RecyclerView) chapter.pager.getChildAt(0);
        // Glide decodes the GIF off the main thread, so the test waits for a GifDrawable in the
        // holder's photoView.
        Idle.until(() -> items.findViewHolderForAdapterPosition(2) instanceof PageViewHolder
                && ((PageViewHolder) items.findViewHolderForAdapterPosition(2)).photoView != null
                && ((PageViewHolder) items.findViewHolderForAdapterPosition(2)).photoView.getDrawable()
                instanceof com.bumptech.glide.load.resource.gif.GifDrawable);
        chapter.goNext(false);
        shadowOf(Looper.getMainLooper()).idle();
        Idle.until(() -> items.findViewHolderForAdapterPosition(3) instanceof EndViewHolder);
        // After the third page the EndViewHolder shows, and with one chapter there is nothing
        // next.
        assertFalse(chapter.hasNext());
    }

    @Test
    public void webtoonModeShowsTheChapterInAZoomableList() throws Exception {
        comic = new ComicFixture(2, 3, 0, 0f);
        setScrollType(0);
        ComicActivity activity = comic.openFromShelf();
        WebtoonFragment chapter = (WebtoonFragment) activity.adapter.currentFragment;
        // In webtoon mode the chapter list is a ZoomRecyclerView.
        assertTrue(chapter.recyclerView instanceof ZoomRecyclerView);
        // The adapter reaches three items only once the page list arrives; a positive child count
        // then shows rows were laid out.
        Idle.until(() -> chapter.adapter.getItemCount() == 3);
        assertTrue(chapter.recyclerView.getChildCount() > 0);
    }

    @Test
    public void switchingTheReadingModeRerendersAndIsSaved() throws Exception {
        comic = new ComicFixture(3, 3, 1, 0f);
        setScrollType(0);
        ComicActivity activity = comic.openFromShelf();
        click(activity.findViewById(R.id.page_tap));
        // Clicking page_tap saves scroll type 2 and sets the adapter's mode to 2, both checked
        // straight after the click.
        assertEquals(2, ComicConfigPrefs.getInstance().getScrollType());
        assertEquals(2, activity.adapter.mode);
        // The current chapter is rebuilt as a PageFragment while the chapter pager stays on item
        // 1.
        Idle.until(() -> activity.adapter.currentFragment instanceof PageFragment);
        assertEquals(1, activity.pager.getCurrentItem());
        click(activity.findViewById(R.id.page_swipe));
        // page_swipe keeps page mode but turns the chapter's pager vertical, and saves scroll type
        // 1.
        Idle.until(() -> activity.adapter.currentFragment instanceof PageFragment
                && ((PageFragment) activity.adapter.currentFragment).pager.getOrientation()
                == androidx.viewpager2.widget.ViewPager2.ORIENTATION_VERTICAL);
        assertEquals(1, ComicConfigPrefs.getInstance().getScrollType());
    }

    @Test
    public void rightToLeftReadingMirrorsTheChapterPagerAndTheTapZones() throws Exception {
        comic = new ComicFixture(3, 2, 0, 0f);
        setScrollType(2);
        ComicActivity activity = comic.openFromShelf();
        click(activity.findViewById(R.id.horizontal_scroll));
        // horizontal_scroll turns right-to-left reading on: the saved direction flag and the
        // chapter pager both report it.
        assertTrue(ComicConfigPrefs.getInstance().isDirection());
        assertTrue(activity.pager.isRightToLeft());
        assertEquals(0, activity.pager.getCurrentItem());
        PageFragment chapter = pageChapter(activity, 0, 2);
        // The chapter's own ViewPager2 is laid out right to left as well.
        assertEquals(View.LAYOUT_DIRECTION_RTL, chapter.pager.getLayoutDirection());
        // in right-to-left reading the left third moves forward
        tap(activity, 10, activity.getHeight() / 2f);
        // A tap ten pixels from the left edge, halfway down, moved the chapter from page 0 to page
        // 1.
        assertEquals(1, chapter.pager.getCurrentItem());
    }

    @Test
    public void tapZonesDoubleTapAndVolumeKeysTurnPagesOrShowTheMenu() throws Exception {
        comic = new ComicFixture(2, 2, 0, 0f);
        setScrollType(2);
        ComicActivity activity = comic.openFromShelf();
        PageFragment chapter = pageChapter(activity, 0, 2);
        float w = activity.getWidth();
        float h = activity.getHeight() / 2f;
        // Ten pixels from the right edge at mid-height; in left-to-right reading this turns
        // forward, from page 0 to 1.
        tap(activity, w - 10, h);
        assertEquals(1, chapter.pager.getCurrentItem());
        // at the chapter's last page the next tap moves the chapter pager on
        tap(activity, w - 10, h);
        // The chapter has two pages, so this tap lands on its last page and the outer pager moves
        // to chapter item 1 instead.
        assertEquals(1, activity.pager.getCurrentItem());
        // onKeyDown is called directly; after idling, volume up has taken the chapter pager back
        // from item 1 to 0.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.pager.getCurrentItem());
        // centre tap opens the menu
        tap(activity, w / 2, h);
        assertTrue(activity.menuLayout.isShowing());
        advance(300);
        // dismissOverlays returns true while the menu is open.
        assertTrue(activity.dismissOverlays());
        advance(300);
        // with double tap on, one tap in the middle does nothing, two open the menu
        ComicConfigPrefs.getInstance().preferences.edit().putBoolean("double.tap", true).commit();
        tap(activity, w / 2, h);
        // One centre tap now leaves the menu closed; quickTap's pair of taps opens it.
        assertFalse(activity.menuLayout.isShowing());
        quickTap(activity, w / 2, h);
        assertTrue(activity.menuLayout.isShowing());
    }

    @Test
    public void menuShowsTheChapterAndMovesToPreviousAndNextChapters() throws Exception {
        comic = new ComicFixture(4, 2, 1, 0f);
        ComicActivity activity = comic.openFromShelf();
        // showControls opens the menu without a tap.
        activity.showControls();
        advance(300);
        android.widget.TextView title = activity.findViewById(R.id.chapter_title);
        assertEquals("Chapter 2", title.getText().toString());
        com.google.android.material.slider.Slider slider = activity.findViewById(R.id.progress_slider);
        // For four chapters the slider runs over indexes 0 to 3 and starts at 1, the open chapter,
        // titled "Chapter 2".
        assertEquals(3f, slider.getValueTo(), 0f);
        assertEquals(1f, slider.getValue(), 0f);
        // moving the slider previews a chapter; letting go opens it
        slider.setValue(3f);
        assertEquals("Chapter 4", title.getText().toString());
        // Slider.setValue does not call the touch listener, so the menu fragment is looked up and
        // onStopTrackingTouch is called by hand.
        com.mibevan.truyencv.reader.comic.views.menu.MenuFragment menu = (com.mibevan.truyencv.reader.comic.views.menu.MenuFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.menu_layout);
        menu.onStopTrackingTouch(slider);
        shadowOf(Looper.getMainLooper()).idle();
        // Letting go moved the pager to item 3, the chapter the slider chose.
        assertEquals(3, activity.pager.getCurrentItem());
        // the icon the jump shows goes back to the chapter on screen when the menu showed
        View back = activity.findViewById(R.id.back_button);
        assertEquals(View.VISIBLE, back.getVisibility());
        click(back);
        assertEquals(1, activity.pager.getCurrentItem());
        // The back button returned to item 1 and became INVISIBLE, which keeps its layout space.
        assertEquals(View.INVISIBLE, back.getVisibility());
        click(activity.findViewById(R.id.next_chapter));
        // next_chapter moved one item on, from 1 to 2, and the title follows.
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals("Chapter 3", title.getText().toString());
        click(activity.findViewById(R.id.prev_chapter));
        click(activity.findViewById(R.id.prev_chapter));
        assertEquals(0, activity.pager.getCurrentItem());
        // Two prev_chapter clicks go from item 2 to 0, and at the first chapter prev_chapter is
        // disabled.
        assertFalse(activity.findViewById(R.id.prev_chapter).isEnabled());
    }
}
