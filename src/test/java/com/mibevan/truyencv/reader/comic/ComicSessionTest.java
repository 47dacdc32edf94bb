/*
 * Robolectric tests of one reading session: theme and orientation buttons, the timed reading
 * reminder, saving and restoring the place read, and how back and the system bars behave. For the
 * reminder, a TestScheduler replaces the RxJava computation scheduler so minutes pass only when
 * the test advances the clock. Settings go through ComicConfigPrefs before or during the session,
 * and stored progress is read back through the fixture. tearDown resets RxJava hooks and closes
 * the fixture.
 */
package com.mibevan.truyencv.reader.comic;

import static com.mibevan.truyencv.reader.comic.ComicFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;

import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.comic.views.chap.page.PageFragment;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.dialogs.RemindReadDialog;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;

import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Theme, orientation, the reading reminder, saving the place read, leaving the reader. */
@RunWith(RobolectricTestRunner.class)
public class ComicSessionTest {

    /**
     * Kept in a field so tearDown can close it after any test.
     */
    private ComicFixture comic;

    @After
    public void tearDown() {
        // Reset first, so no later test inherits the virtual clock even if closing the fixture
        // throws.
        RxJavaPlugins.reset();
        if (comic != null) {
            comic.close();
        }
    }

    @Test
    public void darkAndLightThemeRecolourTheReaderAndAreSaved() throws Exception {
        comic = new ComicFixture(2, 2, 0, 0f);
        ComicActivity activity = comic.openFromShelf();
        // Dark theme is expected by default when a book opens.
        assertTrue(ComicConfigPrefs.getInstance().isDarkTheme());
        click(activity.findViewById(R.id.light_theme));
        assertFalse(ComicConfigPrefs.getInstance().isDarkTheme());
        // Lets the background transition run before its colours are read.
        advance(500);
        Drawable background = activity.contentView.getBackground();
        // The content background is a TransitionDrawable whose second layer is the colour it moves
        // to.
        assertEquals(Color.WHITE, ((ColorDrawable) ((TransitionDrawable) background).getDrawable(1)).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) activity.menuLayout.getBackground()).getColor());
        click(activity.findViewById(R.id.dark_theme));
        assertTrue(ComicConfigPrefs.getInstance().isDarkTheme());
        assertEquals(Color.BLACK, ((ColorDrawable) activity.menuLayout.getBackground()).getColor());
    }

    @Test
    public void screenOrientationIsAppliedAndSaved() throws Exception {
        comic = new ComicFixture(2, 2, 0, 0f);
        ComicActivity activity = comic.openFromShelf();
        click(activity.findViewById(R.id.landscape));
        // Landscape is stored as 2 under screen.orientation and applied to the activity at once.
        assertEquals(2, ComicConfigPrefs.getInstance().preferences.getInt("screen.orientation", 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        click(activity.findViewById(R.id.portrait));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        click(activity.findViewById(R.id.auto_orientation));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void readingReminderShowsAfterTheSetMinutesAndStartsAgain() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Installed before the activity opens so the reminder timer is built on the virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        comic = new ComicFixture(2, 2, 0, 0f);
        // Reminder interval set to 2; the test advances in minutes around that value.
        ComicConfigPrefs.getInstance().preferences.edit().putLong("remind.read", 2L).commit();
        ComicActivity activity = comic.openFromShelf();
        // Kept to show later that a new timer replaced this one.
        LambdaObserver first = activity.presenter.loadObserver;
        // After 1 minute, still under the interval of 2, no reminder may show.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        Idle.settle(100);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RemindReadDialog);
        // 1 + 3 = 4 minutes in total, past the interval, so the reminder dialog must appear.
        clock.advanceTimeBy(3, TimeUnit.MINUTES);
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof RemindReadDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing starts a fresh, live observer, so the reminder counts again from zero.
        assertNotSame(first, activity.presenter.loadObserver);
        assertFalse(activity.presenter.loadObserver.isDisposed());
    }

    @Test
    public void placeReadAndReadingTimeAreSavedAndRestored() throws Exception {
        comic = new ComicFixture(4, 4, 1, 0f);
        setScrollType(2);
        ComicActivity activity = comic.openFromShelf();
        pageChapter(activity, 1, 4);
        activity.openChapter(2);
        pageChapter(activity, 2, 4);
        // a chapter change is written at once: position in the chapter, then the book's share read
        Idle.until(() -> {
            try {
                return comic.storedBook().getLastReadIndex() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Opening a chapter stores position 0 and share (2 + 0) / 4 = 0.5.
        assertEquals(0f, comic.storedBook().getLastReadPosition(), 0.001f);
        assertEquals(0.5f, comic.storedBook().getPercent(), 0.001f);
        PageFragment chapter = (PageFragment) activity.adapter.currentFragment;
        // Two steps forward put the inner pager on item 2.
        chapter.goNext(false);
        chapter.goNext(false);
        shadowOf(Looper.getMainLooper()).idle();
        BookEntity saved = comic.storedBook();
        assertEquals(2, saved.getLastReadIndex());
        // Zero-based chapter index 2 is stored under the name Chapter 3.
        assertEquals("Chapter 3", saved.getLastChapter());
        // Lets pending image loads finish before the activity goes away.
        ComicFixture.waitForImages();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Reading time is only expected to be stored once the activity has been paused, stopped
        // and destroyed.
        comic.controller.pause().stop().destroy();
        Idle.until(() -> {
            try {
                return comic.storedBook().getTotalReadingTime() > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        saved = comic.storedBook();
        assertEquals(2, saved.getLastReadIndex());
        assertEquals(0.5f, saved.getLastReadPosition(), 0.001f);
        // The share read is chapter index plus position over 4: (2 + 0.5) / 4 = 0.625.
        assertEquals((2 + 0.5f) / 4, saved.getPercent(), 0.001f);
        ComicActivity again = comic.openFromShelf();
        // Reopening lands on chapter 2, then the chapter itself returns to item 2.
        assertEquals(2, again.pager.getCurrentItem());
        Idle.until(() -> again.adapter.currentFragment instanceof PageFragment
                && ((PageFragment) again.adapter.currentFragment).pager.getCurrentItem() == 2);
    }

    @Test
    public void backClosesPanelsThenLeavesAndHidesTheSystemBarsAgain() throws Exception {
        comic = new ComicFixture(2, 2, 0, 0f);
        ComicActivity activity = comic.openFromShelf();
        // Both flags must be set for the reader to count as immersive; masking ignores any other
        // UI flags.
        int immersive = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        View decor = activity.getWindow().getDecorView();
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        // Showing the controls clears both flags so the bars appear.
        activity.showControls();
        advance(300);
        assertEquals(0, decor.getSystemUiVisibility() & immersive);
        // The first back only closes the open menu and hides the bars again.
        activity.onBackPressed();
        advance(300);
        assertFalse(activity.menuLayout.isShowing());
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        // bars brought back by the system hide again after two seconds
        decor.setSystemUiVisibility(0);
        activity.onSystemUiVisibilityChange(0);
        // Just past the two-second delay.
        advance(2100);
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        // back twice to leave
        ComicConfigPrefs.getInstance().preferences.edit().putBoolean("back.twice.exit", true).commit();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(2131951989), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
