/*
 * Robolectric tests that open a comic through ComicFixture and drive ComicActivity with taps,
 * clicks and direct calls, then check pager positions, menu state, view visibility and toasts.
 * Each test builds its own fixture and keeps it in the field so tearDown can close it. Chapter
 * parsing and image loading finish asynchronously, so the tests wait with Idle.until polls and
 * main-looper idling before reading views. Chapter, mode and tap behaviour depend on preferences
 * written before the activity opens.
 */
package com.mibevan.truyencv.reader.comic;

import static com.mibevan.truyencv.reader.comic.ComicFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.comic.views.chap.page.EndViewHolder;
import com.mibevan.truyencv.reader.comic.views.chap.page.PageFragment;
import com.mibevan.truyencv.reader.comic.views.chap.page.PageViewHolder;
import com.mibevan.truyencv.reader.comic.views.chap.webtoon.WebtoonFragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules under the reader's jobs: tap decisions, mode changes, and what happens when loading fails. */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderRulesTest {

    private ComicFixture comic;

    @After
    public void tearDown() {
        // Stays null if a test threw before constructing its fixture, so there is nothing to
        // close.
        if (comic != null) {
            comic.close();
        }
    }

    @Test
    public void tapsAtTheEndsOfTheBookSayThereIsNoFurtherChapter() throws Exception {
        comic = new ComicFixture(2, 2, 0, 0f);
        setScrollType(2);
        ComicActivity activity = comic.openFromShelf();
        pageChapter(activity, 0, 2);
        // Vertical middle of the screen, so the following taps differ only by how far left or
        // right they land.
        float h = activity.getHeight() / 2f;
        // Tap 10 px from the left edge while on the first chapter, where there is no earlier
        // chapter to open.
        tap(activity, 10, h);
        assertEquals(activity.getString(2131951780), ShadowToast.getTextOfLatestToast());
        // openChapter takes a zero-based index, so 1 is the second chapter.
        activity.openChapter(1);
        // the last chapter ends with the end page; its button checks for new chapters
        PageFragment last = pageChapter(activity, 1, 3);
        // Two steps forward move the inner pager from item 0 to item 2.
        last.goNext(false);
        last.goNext(false);
        // Runs queued main-thread work so the page change is applied before view holders are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The inner pager's first child is cast to RecyclerView so holders can be fetched by
        // adapter position.
        RecyclerView items = (RecyclerView) last.pager.getChildAt(0);
        // Tapping before the end page is bound and laid out with a real width would miss its
        // views, so both are awaited.
        Idle.until(() -> items.findViewHolderForAdapterPosition(2) instanceof EndViewHolder
                && items.findViewHolderForAdapterPosition(2).itemView.getWidth() > 0);
        tap(activity, activity.getWidth() - 10, h);
        assertEquals(activity.getString(2131951781), ShadowToast.getTextOfLatestToast());
        // Presses the button on the end page itself, not a screen edge.
        tapOn(activity, ((EndViewHolder) items.findViewHolderForAdapterPosition(2)).actionButton);
        // showedToast searches every toast shown, not only the latest one.
        assertTrue(ShadowToast.showedToast(activity.getString(2131951659)));
    }

    @Test
    public void tapLayoutSettingSplitsTheScreenTopToBottom() throws Exception {
        comic = new ComicFixture(1, 3, 0, 0f);
        setScrollType(1);
        // Written with commit before the activity opens, so the reader reads tap.page = 1 at
        // start.
        ComicConfigPrefs.getInstance().preferences.edit().putInt("tap.page", 1).commit();
        ComicActivity activity = comic.openFromShelf();
        PageFragment chapter = pageChapter(activity, 0, 4);
        // A tap near the bottom of the left edge moves forward to item 1, and the next tap near
        // the top of the right edge moves back to 0, so height, not side, picks the direction.
        tap(activity, 10, activity.getHeight() - 40);
        assertEquals(1, chapter.pager.getCurrentItem());
        tap(activity, activity.getWidth() - 10, 40);
        assertEquals(0, chapter.pager.getCurrentItem());
    }

    @Test
    public void webtoonIgnoresTapsOnItsSidesAndTheMiddleOpensTheMenu() throws Exception {
        comic = new ComicFixture(2, 2, 0, 0f);
        setScrollType(0);
        ComicActivity activity = comic.openFromShelf();
        // Waits until the webtoon chapter holds its two items so the taps land on loaded content.
        Idle.until(() -> ((WebtoonFragment) activity.adapter.currentFragment).adapter.getItemCount() == 2);
        tap(activity, activity.getWidth() - 10, activity.getHeight() / 2f);
        // The chapter pager stays at 0, so the tap on the right side changed nothing.
        assertEquals(0, activity.pager.getCurrentItem());
        assertFalse(activity.menuLayout.isShowing());
        tap(activity, activity.getWidth() / 2f, activity.getHeight() / 2f);
        assertTrue(activity.menuLayout.isShowing());
    }

    @Test
    public void choosingTheSameModeKeepsThePagesAndTheModeOutlivesTheReader() throws Exception {
        comic = new ComicFixture(2, 2, 1, 0f);
        setScrollType(1);
        ComicActivity activity = comic.openFromShelf();
        ComicAdapter before = activity.adapter;
        // Clicking the mode that is already active keeps the same adapter instance.
        click(activity.findViewById(R.id.page_swipe));
        assertSame(before, activity.adapter);
        // right to left only turns pages round when they run sideways
        click(activity.findViewById(R.id.horizontal_scroll));
        // With horizontal scroll chosen, the chapter pager is not right to left.
        assertFalse(activity.pager.isRightToLeft());
        PageFragment chapter = pageChapter(activity, 1, 3);
        assertEquals(View.LAYOUT_DIRECTION_LTR, chapter.pager.getLayoutDirection());
        // Choosing page_tap turns the chapter pager right to left.
        click(activity.findViewById(R.id.page_tap));
        assertTrue(activity.pager.isRightToLeft());
        // (a page image arriving after the reader is gone would reach Glide with a dead activity)
        Idle.until(() -> com.mibevan.truyencv.reader.comic.helpers.HttpImageFetcher.getInstance().pendingRequests.isEmpty());
        // Extra quiet time after the image queue empties, before the activity is torn down.
        Idle.settle(200);
        // Ends the activity through its full lifecycle so the next open starts fresh from stored
        // state.
        comic.controller.pause().stop().destroy();
        ComicActivity again = comic.openFromShelf();
        // The reopened reader expects mode 2, right to left and chapter 1 again, so both the mode
        // and the chapter opened earlier were kept.
        assertEquals(2, again.adapter.mode);
        assertTrue(again.pager.isRightToLeft());
        assertEquals(1, again.pager.getCurrentItem());
    }

    @Test
    public void aChapterThatCannotBeReadOffersRetry() throws Exception {
        comic = new ComicFixture(2, 2, 0, 0f);
        // Text that is not a JSON array, so the chapter's image list cannot be parsed.
        comic.setChapterText(0, "this is no image list");
        setScrollType(2);
        ComicActivity activity = comic.openFromShelf();
        // The end panel showing is the sign that loading gave up.
        Idle.until(() -> activity.adapter.currentFragment instanceof PageFragment
                && ((PageFragment) activity.adapter.currentFragment).endPanel.getVisibility() == View.VISIBLE);
        PageFragment chapter = (PageFragment) activity.adapter.currentFragment;
        assertEquals(activity.getString(R.string.reader_chap_link), chapter.messageText.getText().toString());
        assertEquals(View.GONE, chapter.pageContainer.getVisibility());
        // A one-element JSON array with the first image URL, so the retry should produce exactly
        // one page.
        comic.setChapterText(0, "[\"" + comic.imageUrl(0, 0) + "\"]");
        tapOn(activity, chapter.retryButton);
        Idle.until(() -> chapter.adapter.getItemCount() == 1 && chapter.pageContainer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chapter.endPanel.getVisibility());
    }

    @Test
    public void aPageImageThatFailsToLoadCanBeFetchedAgain() throws Exception {
        comic = new ComicFixture(2, 2, 0, 0f);
        // Requests for this path fail until the set is cleared.
        comic.missing.add("/img/c0p0.png");
        setScrollType(2);
        ComicActivity activity = comic.openFromShelf();
        PageFragment chapter = pageChapter(activity, 0, 2);
        RecyclerView items = (RecyclerView) chapter.pager.getChildAt(0);
        Idle.until(() -> items.findViewHolderForAdapterPosition(0) != null
                && ((PageViewHolder) items.findViewHolderForAdapterPosition(0)).errorContainer.getVisibility() == View.VISIBLE);
        PageViewHolder page = (PageViewHolder) items.findViewHolderForAdapterPosition(0);
        // Cleared before retrying so the second request succeeds.
        comic.missing.clear();
        tapOn(activity, page.retryButton);
        Idle.until(() -> page.imageContainer.getVisibility() == View.VISIBLE);
        // Exactly two requests: the failed first fetch and the retry; a third would mean a
        // duplicate fetch.
        assertEquals(2, comic.requests.stream().filter("/img/c0p0.png"::equals).count());
    }

    @Test
    public void aComicWithoutItsBookRowClosesWithAMessage() throws Exception {
        comic = new ComicFixture(1, 1, 0, 0f);
        // Built directly with a book.path that has no stored book, instead of going through the
        // shelf.
        Intent intent = new Intent(Reader.appContext, ComicActivity.class).putExtra("book.path", comic.base + "/comic/unknown");
        ComicActivity activity = Robolectric.buildActivity(ComicActivity.class, intent).setup().get();
        // The activity is expected to finish itself once the lookup fails.
        Idle.until(activity::isFinishing);
        assertEquals(activity.getString(2131951736), ShadowToast.getTextOfLatestToast());
    }
}
