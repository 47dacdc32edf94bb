/*
 * Drives the comic reader's panels as a user would. Each test builds a ComicFixture, opens the
 * book from the shelf and acts by clicks, taps and moving the main looper's clock forward. It then
 * checks what the reader left behind: preferences in ComicConfigPrefs, rows in the book databases,
 * started activities and services, toasts and view state. Some tests swap Reader.client for the
 * fixture's source; tearDown restores it and closes the fixture, which also resets the app
 * singletons between tests.
 */
package com.mibevan.truyencv.reader.comic;

import static com.mibevan.truyencv.reader.comic.ComicFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.novel.api.Client;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.comic.views.chap.page.PageFragment;
import com.mibevan.truyencv.reader.comic.views.chap.webtoon.WebtoonFragment;
import com.mibevan.truyencv.reader.comic.views.chap.webtoon.WebtoonViewHolder;
import com.mibevan.truyencv.reader.comic.views.setting.SettingFragment;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.base.BlankActivity;
import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity;
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity;
import com.mibevan.truyencv.reader.core.dialogs.DownloadBookDialog;
import com.mibevan.truyencv.reader.core.download.DownloadService;
import com.mibevan.truyencv.reader.core.customviews.setting.ListLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The comic reader's panels: chapter list, downloads, auto-scroll, colour filter, more popup, settings. */
@RunWith(RobolectricTestRunner.class)
public class ComicPanelsTest {

    private ComicFixture comic;

    /**
     * Captured when each test instance is built, before any test replaces the global client, so
     * tearDown can put the program's own client back.
     */
    private final Client programClient = Reader.client;

    @After
    public void tearDown() {
        // The client is restored before the fixture closes, so a later test never sees a source
        // tied to a stopped server.
        Reader.client = programClient;
        if (comic != null) {
            comic.close();
        }
    }

    /**
     * The controls must be showing before the search button is clicked. Each 300 ms step lets a
     * panel animation finish before the next click or check. Returns the same activity so calls
     * can be chained.
     */
    private static ComicActivity openChapterList(ComicActivity activity) {
        activity.showControls();
        advance(300);
        click(activity.findViewById(R.id.search_button));
        advance(300);
        assertTrue(activity.chapterLayout.isShowing());
        return activity;
    }

    /** The menu's auto-scroll control. */
    private static void startAutoScroll(ComicActivity activity) {
        // Same order as the chapter list: show the controls, let them animate in, then click the
        // auto-scroll button in the menu layout.
        activity.showControls();
        advance(300);
        click(activity.menuLayout.findViewById(R.id.autoScrollButton));
    }

    /**
     * The book row says 3 chapters while the replaced source returns 4, so the check finds one new
     * chapter.
     */
    @Test
    public void checkingForNewChaptersReloadsTheChapterListFromTheSource() throws Exception {
        comic = new ComicFixture(3, 2, 0, 0f);
        // the source lists a fourth chapter
        Reader.client = comic.source(4);
        ComicActivity activity = openChapterList(comic.openFromShelf());
        click(activity.findViewById(R.id.backButton));
        // One toast appears at the start of the check. After the adapter reaches 4, a second toast
        // is built with the argument 1, matching the single chapter the source adds.
        assertTrue(ShadowToast.showedToast(activity.getString(2131951659)));
        Idle.until(() -> activity.adapter.getCount() == 4);
        assertTrue(ShadowToast.showedToast(activity.getString(2131951896, 1)));
        assertFalse(activity.presenter.isLoading);
        // The new count reaches the tb_books row and the table-of-contents fragment's own list,
        // not just the reader's adapter.
        assertEquals(4, comic.storedBook().getChapterCount());
        com.mibevan.truyencv.reader.comic.views.tableofcontent.TableOfContentFragment contents =
                (com.mibevan.truyencv.reader.comic.views.tableofcontent.TableOfContentFragment)
                        activity.getSupportFragmentManager().findFragmentById(R.id.comic_toc_fragment);
        assertEquals(4, contents.presenter.chapters.size());
        // nothing new: the list stays as it is
        click(activity.findViewById(R.id.backButton));
        // The second check finds no new chapter. The test waits for a different toast, and the
        // chapter list keeps its 4 entries.
        Idle.until(() -> activity.getString(2131951898).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, activity.presenter.chapters.size());
    }

    @Test
    public void downloadingTheComicQueuesItAndStartsTheDownloadService() throws Exception {
        comic = new ComicFixture(3, 2, 0, 0f);
        ComicActivity activity = openChapterList(comic.openFromShelf());
        TextView count = activity.findViewById(R.id.countText);
        Idle.until(() -> activity.findViewById(R.id.countLayout).getVisibility() == View.VISIBLE);
        // The count label is formatted with 2. Of the fixture's 3 chapters, only chapter 0 is
        // marked downloaded.
        assertEquals(activity.getString(2131951725, 2), count.getText().toString());
        click(activity.findViewById(R.id.countLayout));
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof DownloadBookDialog);
        DownloadBookDialog dialog = (DownloadBookDialog) ShadowDialog.getLatestDialog();
        // The dialog's secondary button confirms the download. The reader then starts
        // DownloadService with the check action and stores a download row.
        click(dialog.secondaryButton);
        Idle.until(() -> shadowOf(activity.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("action.check.download", service.getAction());
        DownloadEntity download = offMain(() -> BookDataSource.getInstance().downloadDao.getDownloadById(comic.bookId));
        // The queued download row is stored with status 3 under the book's id and name.
        assertEquals(3, download.getDownloadStatus());
        assertEquals("Local Comic", download.getName());
        // asking again while it is queued says it is already there
        click(activity.findViewById(R.id.countLayout));
        Idle.until(() -> activity.getString(2131951660).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDownloadedChapterIsReadWithoutTheImageServer() throws Exception {
        comic = new ComicFixture(2, 2, 0, 0f);
        // Chapter 1's text is removed, so reading it later depends on what the download stored.
        comic.forgetChapterText(1);
        Reader.client = comic.source(2);
        ComicActivity activity = openChapterList(comic.openFromShelf());
        Idle.until(() -> activity.findViewById(R.id.countLayout).getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.countLayout));
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof DownloadBookDialog);
        click(((DownloadBookDialog) ShadowDialog.getLatestDialog()).secondaryButton);
        Idle.until(() -> shadowOf(activity.getApplication()).peekNextStartedService() != null);
        // Robolectric only records started services, so the service is built from the recorded
        // intent and started by hand. The test then waits until the service stops itself.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                shadowOf(activity.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        Idle.until(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // The image server saw chapter 1's last page, which shows the download fetched images and
        // not only chapter texts.
        assertTrue(comic.requests.contains("/img/c1p1.png"));
        // offline: the reader opened again reads chapter 2's pages from the download
        comic.server.stop(0);
        comic.controller.pause().stop().destroy();
        ComicActivity again = comic.openFromShelf();
        // Index 1 is the second chapter, the one whose text was forgotten.
        again.openChapter(1);
        Idle.until(() -> again.adapter.currentFragment instanceof WebtoonFragment
                && ((WebtoonFragment) again.adapter.currentFragment).presenter.pages != null);
        RecyclerView list = ((WebtoonFragment) again.adapter.currentFragment).recyclerView;
        // Each position is scrolled to so its view holder gets bound. The test then waits for the
        // image container to show with an image view, with the server stopped.
        for (int p = 0; p < 2; p++) {
            int position = p;
            list.scrollToPosition(position);
            Idle.until(() -> list.findViewHolderForAdapterPosition(position) != null);
            WebtoonViewHolder page = (WebtoonViewHolder) list.findViewHolderForAdapterPosition(p);
            Idle.until(() -> page.imageContainer.getVisibility() == View.VISIBLE && page.imageView != null);
        }
    }

    @Test
    public void chapterListJumpsSortsAndScrollsToTheCurrentChapter() throws Exception {
        // Forty one-page chapters with reading stopped at chapter 20, enough rows that the list
        // must scroll to reach the current one.
        comic = new ComicFixture(40, 1, 20, 0f);
        ComicActivity activity = openChapterList(comic.openFromShelf());
        RecyclerView list = activity.findViewById(R.id.chapterList);
        Idle.until(() -> list.getAdapter().getItemCount() == 40);
        // The book title is read from a view found by its raw resource id.
        assertEquals("Local Comic", ((TextView) activity.findViewById(2131362678)).getText().toString());
        // the list opens at the chapter being read, its row marked
        Idle.until(() -> list.findViewHolderForAdapterPosition(20) != null);
        TextView current = list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.tocItemText);
        // The current chapter's row is marked by a colour taken from a resource.
        assertEquals(activity.getColor(2131099717), current.getCurrentTextColor());
        // a row jumps to its chapter
        Idle.until(() -> list.findViewHolderForAdapterPosition(21) != null);
        // Clicking row 21 moves the pager to chapter 21 and closes the chapter panel.
        click(list.findViewHolderForAdapterPosition(21).itemView);
        assertEquals(21, activity.pager.getCurrentItem());
        assertFalse(activity.chapterLayout.isShowing());
        // sort flips the list, shows its other end, and is kept
        openChapterList(activity);
        // Sorting stores the reversed order in ComicConfigPrefs and flips the layout manager.
        // After 100 ms the first visible row lies past 21, at the list's other end.
        click(activity.findViewById(R.id.sortButton));
        assertTrue(ComicConfigPrefs.getInstance().isRevertTocKey());
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).getReverseLayout());
        advance(100);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(rows.findFirstVisibleItemPosition() > 21);
        // the round button brings the current chapter back
        click(activity.findViewById(R.id.scrollFab));
        advance(100);
        assertTrue(rows.findFirstVisibleItemPosition() <= 21 && 21 <= rows.findLastVisibleItemPosition());
    }

    @Test
    public void autoScrollRunsPausesChangesSpeedAndStops() throws Exception {
        comic = new ComicFixture(3, 8, 0, 0f);
        // Scroll type 0 opens chapters as WebtoonFragment, which the cast below relies on.
        setScrollType(0);
        ComicActivity activity = comic.openFromShelf();
        WebtoonFragment chapter = (WebtoonFragment) activity.adapter.currentFragment;
        Idle.until(() -> chapter.adapter.getItemCount() == 8);
        startAutoScroll(activity);
        assertTrue(activity.autoScroll.isStarted());
        // After 200 ms of clock the list's vertical offset is above 0, so scrolling moved it.
        advance(200);
        assertTrue(chapter.recyclerView.computeVerticalScrollOffset() > 0);
        // a tap in the middle brings up the auto-scroll panel
        tap(activity, activity.getWidth() / 2f, activity.getHeight() / 2f);
        advance(300);
        assertTrue(activity.autoScrollLayout.isShowing());
        Slider speed = activity.findViewById(R.id.speedSlider);
        // Moving the speed slider saves the value right away under "auto.scroll.speed".
        speed.setValue(200f);
        assertEquals(200, ComicConfigPrefs.getInstance().preferences.getInt("auto.scroll.speed", 0));
        // The toggle pauses and resumes: isRunning turns false while isStarted stays true. Only
        // the stop icon ends the run.
        click(activity.findViewById(R.id.toggleIcon));
        assertFalse(activity.autoScroll.isRunning());
        assertEquals(activity.getString(2131951946), ((TextView) activity.findViewById(R.id.toggleLabel)).getText().toString());
        click(activity.findViewById(R.id.toggleIcon));
        assertTrue(activity.autoScroll.isRunning());
        click(activity.findViewById(R.id.stopIcon));
        assertFalse(activity.autoScroll.isStarted());
    }

    @Test
    public void autoScrollInPageModeWipesAwayASnapshotOfEachPage() throws Exception {
        comic = new ComicFixture(2, 3, 0, 0f);
        // Scroll type 2 opens chapters as PageFragment, here with 3 pages.
        setScrollType(2);
        ComicActivity activity = comic.openFromShelf();
        PageFragment chapter = pageChapter(activity, 0, 3);
        startAutoScroll(activity);
        // the next page is turned at once, under a picture of the one before
        assertEquals(1, chapter.pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.horizontalScrollView.getVisibility());
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(
                activity.getWidth(), activity.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        // At most 24 steps of 500 ms, or 12 seconds of clock. The window is drawn into an
        // off-screen bitmap at each step, and the loop ends early once the last page, 2, is
        // current.
        for (int i = 0; i < 24 && chapter.pager.getCurrentItem() < 2; i++) {
            advance(500);
            activity.getWindow().getDecorView().draw(new android.graphics.Canvas(frame));
        }
        assertEquals(2, chapter.pager.getCurrentItem());
        click(activity.findViewById(R.id.stopIcon));
        assertFalse(activity.autoScroll.isStarted());
        // Stopping hides the overlay as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.horizontalScrollView.getVisibility());
    }

    @Test
    public void colourFilterAndBrightnessAreAppliedAndSaved() throws Exception {
        comic = new ComicFixture(2, 2, 0, 0f);
        ComicActivity activity = comic.openFromShelf();
        activity.showControls();
        advance(300);
        click(activity.menuLayout.findViewById(R.id.info));
        advance(300);
        assertTrue(activity.moreLayout.isShowing());
        com.mibevan.truyencv.reader.comic.views.colorfilter.ColorFilterFragment panel =
                (com.mibevan.truyencv.reader.comic.views.colorfilter.ColorFilterFragment)
                        activity.getSupportFragmentManager().findFragmentById(R.id.comic_color_filter_fragment);
        // The switch stores "color.filter" and shows the filter view together.
        click(panel.filterSwitch);
        assertTrue(ComicConfigPrefs.getInstance().preferences.getBoolean("color.filter", false));
        assertEquals(View.VISIBLE, activity.colorFilterView.getVisibility());
        // Red 200 and alpha 100 are packed into one ARGB int. That int is both the saved
        // "color.filter.value" and the filter view's paint colour.
        panel.redSlider.setValue(200f);
        panel.alphaSlider.setValue(100f);
        int saved = ComicConfigPrefs.getInstance().preferences.getInt("color.filter.value", 0);
        assertEquals(200, Color.red(saved));
        assertEquals(100, Color.alpha(saved));
        assertEquals(saved, activity.colorFilterView.paint.getColor());
        // the blend mode comes from a popup list under the mode text
        click(panel.modeText);
        android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        RecyclerView modes = popup.getContentView().findViewById(R.id.list_item);
        // The popup's list gets no layout pass on its own here, so it is measured and laid out at
        // 300 by 600 to create row holders before row 2 is clicked.
        modes.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        modes.layout(0, 0, 300, 600);
        click(modes.findViewHolderForAdapterPosition(2).itemView);
        assertFalse(popup.isShowing());
        assertEquals(2, ComicConfigPrefs.getInstance().preferences.getInt("color.filter.mode", 0));
        // The mode text shows entry 2 of a string array resource, the same index that was saved.
        assertEquals(activity.getResources().getStringArray(2130903040)[2], panel.modeText.getText().toString());
        // Clicking the box turns automatic brightness off. Only then does the slider value act on
        // the window.
        panel.autoBrightnessBox.performClick();
        assertFalse(ComicConfigPrefs.getInstance().preferences.getBoolean("auto.brightness", true));
        panel.brightnessSlider.setValue(128f);
        assertEquals(128, ComicConfigPrefs.getInstance().preferences.getInt("brightness", 0));
        // 128 on the 0 to 255 slider becomes a window screenBrightness of 128/255, about 0.502.
        assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    @Test
    public void morePopupOpensSettingsBookmarksSharesAndExits() throws Exception {
        // Reading stopped at chapter 1, so the bookmark made from the popup is expected on chapter
        // index 1.
        comic = new ComicFixture(3, 2, 1, 0f);
        ComicActivity activity = comic.openFromShelf();
        activity.showControls();
        advance(300);
        click(activity.findViewById(R.id.menu_button));
        assertTrue(activity.morePopup.isShowing());
        click(activity.morePopup.getContentView().findViewById(R.id.fourthItemLayout));
        // Each poll reads the bookmarks off the main thread. A checked exception is rethrown as
        // AssertionError, since the condition cannot throw it.
        Idle.until(() -> {
            try {
                List<BookmarkEntity> marks = offMain(() -> BookDataSource.getInstance().bookmarkDao.getBookmarks(comic.bookId).blockingFirst());
                return marks.size() == 1 && marks.get(0).getChapIndex() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        click(activity.findViewById(R.id.menu_button));
        // The share item starts a chooser whose wrapped intent carries the book path as its text.
        click(activity.morePopup.getContentView().findViewById(R.id.secondItemLayout));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(comic.bookPath, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        click(activity.findViewById(R.id.menu_button));
        // The settings item opens BlankActivity with SettingFragment's canonical name in
        // "fragment.name".
        click(activity.morePopup.getContentView().findViewById(R.id.thirdItemLayout));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlankActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(SettingFragment.class.getCanonicalName(), settings.getStringExtra("fragment.name"));
        click(activity.findViewById(R.id.menu_button));
        // The fifth item finishes the reader.
        click(activity.morePopup.getContentView().findViewById(R.id.fifthItemLayout));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsScreenSavesEachReaderSetting() throws Exception {
        comic = new ComicFixture(2, 2, 0, 0f);
        setScrollType(2);
        ComicActivity activity = comic.openFromShelf();
        PageFragment chapter = pageChapter(activity, 0, 2);
        // showSetting only records an intent, so the settings screen is built from that intent.
        // Its switches then act on the shared ComicConfigPrefs instance the open reader uses.
        activity.showSetting();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        BlankActivity screen = Robolectric.buildActivity(BlankActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ComicConfigPrefs prefs = ComicConfigPrefs.getInstance();
        click(screen.findViewById(R.id.alwaysOnLayout));
        assertFalse(prefs.preferences.getBoolean("always.on", true));
        click(screen.findViewById(R.id.doubleTapLayout));
        assertTrue(prefs.preferences.getBoolean("double.tap", false));
        click(screen.findViewById(R.id.backTwiceLayout));
        assertTrue(prefs.preferences.getBoolean("back.twice.exit", false));
        click(screen.findViewById(R.id.pageInfoLayout));
        assertFalse(prefs.preferences.getBoolean("page.info", true));
        // swapped volume keys: volume up turns on, volume down turns back
        click(screen.findViewById(R.id.volumeReverseLayout));
        assertTrue(prefs.preferences.getBoolean("volume.control.reverse", false));
        // With the keys swapped and page 0 showing, volume up turns to page 1 and volume down
        // turns back to 0. Each key is followed by an idle so the page change lands first.
        for (int key : new int[]{android.view.KeyEvent.KEYCODE_VOLUME_UP, android.view.KeyEvent.KEYCODE_VOLUME_DOWN}) {
            activity.onKeyDown(key, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(key == android.view.KeyEvent.KEYCODE_VOLUME_UP ? 1 : 0, chapter.pager.getCurrentItem());
        }
        // Turning volume control off saves false and hides the swap row, which only applies while
        // keys control pages.
        click(screen.findViewById(R.id.volumeControlLayout));
        assertFalse(prefs.preferences.getBoolean("volume.control", true));
        assertEquals(View.GONE, screen.findViewById(R.id.volumeReverseLayout).getVisibility());
        ((ListLayout) screen.findViewById(R.id.tapPageList)).onSelectChangeListener.onSelectChanged(2);
        assertEquals(2, prefs.preferences.getInt("tap.page", 0));
        ((ListLayout) screen.findViewById(R.id.cacheSizeList)).onSelectChangeListener.onSelectChanged(2);
        assertEquals(2, prefs.preferences.getInt("cache.size", 0));
        ((com.mibevan.truyencv.reader.core.customviews.setting.EditTextLayout) screen.findViewById(R.id.remindReadLayout))
                .onValueChangeListener.onValueChanged("15");
        assertEquals(15L, prefs.getRemindRead());
        click(screen.findViewById(R.id.settingsBackButton));
        assertTrue(screen.isFinishing());
    }
}
