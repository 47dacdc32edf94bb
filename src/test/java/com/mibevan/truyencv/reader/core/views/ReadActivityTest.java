/*
 * Runs ReadActivity end to end on an EPUB imported through the Books helper. The first test pages
 * into chapter index 2, leaves and reads the stored BookEntity back on the io scheduler. It then
 * starts MainActivity again to see the reader reopen at that chapter and page, with the shelf
 * naming it. The second checks the sticky immersive flags, keep-screen-on, the battery and clock
 * labels fed by broadcasts, and the timed re-hiding of system bars, which the open menu holds off.
 */
package com.mibevan.truyencv.reader.core.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.activities.main.MainActivity;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.views.chap.horizontal.HorizontalChapFragment;
import com.mibevan.truyencv.reader.core.views.chap.vertical.VerticalChapFragment;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Books.reset();
    }

    /**
     * The cast only holds in a paged read mode, which is why the test using this sets mode 3
     * first.
     */
    private static int page(ReadActivity reader) {
        return ((HorizontalChapFragment) Books.chapter(reader)).pager.getCurrentItem();
    }

    /**
     * Depth-first search of the view tree; isShown is true only when the view and all its
     * ancestors are visible, so text in a hidden label does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void leavingSavesWhereReadingStoppedAndTheNextStartReopensThere() throws Exception {
        Books.readMode(3);
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        reader.nextChapter();
        reader.nextChapter();
        // Two nextChapter calls from chapter 0 reach index 2, and the wait lasts until that
        // chapter has finished loading.
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 2);
        // Taps at 90% of the width turn forward, so two of them move from page 0 to page 2.
        Books.tap(reader, 0.9f, 0.5f);
        Books.tap(reader, 0.9f, 0.5f);
        assertEquals(2, reader.presenter.chapIndex);
        float position = reader.presenter.chapProgress;
        // Progress in a chapter is page divided by page count: page 2 of, say, 8 pages gives 0.25.
        assertEquals(2f / reader.presenter.pageCount, position, 0.0001f);

        Books.leave(reader);
        // The DAO read runs on the io scheduler and blockingGet waits for it, keeping the query
        // off the test's main thread.
        BookEntity saved = Single.fromCallable(() -> BookDataSource.getInstance().bookDao.getBook(reader.bookId))
                .subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(2, saved.getLastReadIndex());
        assertEquals(position, saved.getLastReadPosition(), 0.0001f);
        // Book percent is chapter index plus in-chapter progress over the 4 chapters: with
        // progress 0.25 that is (2 + 0.25) / 4 = 0.5625.
        assertEquals((2 + position) / 4, saved.getPercent(), 0.0001f);
        assertEquals(Books.CHAPTERS[2], saved.getLastChapter());
        assertTrue(saved.getTotalReadingTime() > 0);

        // Left without its own exits, the book opens again where it was when the app starts.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReadActivity again = Books.startReader(main);
        // Pager item 2 is chapter index 2, the one saved on leaving.
        assertEquals(2, again.pager.getCurrentItem());
        Idle.until(() -> page(again) == 2);
        assertEquals(saved.getTotalReadingTime(), again.presenter.savedPosition);
        // The shelf names the chapter.
        assertTrue(shows(main.getWindow().getDecorView(), Books.CHAPTERS[2] + " (3/4)"));
    }

    @Test
    public void readsFullScreenWithClockAndBatteryAndTheBarsHideAgain() throws Exception {
        ReadActivity reader = Books.openWith(Books.epub3(tmp.getRoot()));
        View decor = reader.getWindow().getDecorView();
        // Masking with these three bits compares only the immersive flags and ignores any other
        // visibility bits.
        int fullScreen = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(fullScreen, decor.getSystemUiVisibility() & fullScreen);
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        VerticalChapFragment chapter = (VerticalChapFragment) Books.chapter(reader);
        reader.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 9).putExtra(BatteryManager.EXTRA_SCALE, 20));
        Idle.settle(100);
        assertEquals("45%", chapter.percentView.getText().toString());
        // The name view is emptied first so that the clock text after the tick can only come from
        // the tick.
        chapter.nameView.setText("");
        reader.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Idle.settle(100);
        // The tick writes a time of the form two digits, colon, two digits.
        assertTrue(chapter.nameView.getText().toString().matches("\\d\\d:\\d\\d"));

        // Bars pulled in from the edge go away again after a moment.
        decor.setSystemUiVisibility(0);
        reader.onSystemUiVisibilityChange(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(fullScreen, decor.getSystemUiVisibility() & fullScreen);

        // With the menu up they stay until the menu goes.
        Books.tap(reader, 0.5f, 0.5f);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        reader.onSystemUiVisibilityChange(decor.getSystemUiVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Tapping the overlay closes the menu and hides the bars again at once, with no delay run.
        reader.overlayView.performClick();
        assertEquals(fullScreen, decor.getSystemUiVisibility() & fullScreen);
    }
}
