/*
 * Drives the reader's settings screen under Robolectric and checks that each row writes its
 * preference and that a reader started afterwards obeys it. Each test opens an EPUB built in a
 * temporary folder, opens settings from that reader and clicks rows. It then checks
 * BookConfigPrefs' SharedPreferences, the reader's window flags, pager and overlay, or the chapter
 * cache table. Books.reset runs before each test and Glide.tearDown after it. The first test
 * leaves the reader and starts it again from its intent, so the saved settings are checked on a
 * new instance.
 */
package com.mibevan.truyencv.reader.core.views.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.database.Cursor;
import android.view.View;
import android.view.WindowManager;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.bumptech.glide.Glide;
import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.base.BlankActivity;
import com.mibevan.truyencv.reader.core.customviews.setting.EditTextLayout;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.chap.horizontal.HorizontalChapFragment;
import com.mibevan.truyencv.reader.core.views.config.Panels;
import com.mibevan.truyencv.reader.core.views.setting.music.BackgroundMusicFragment;
import com.mibevan.truyencv.reader.core.views.setting.name.NameTabFragment;
import com.mibevan.truyencv.reader.core.views.setting.skipword.TtsSkipWordFragment;
import com.mibevan.truyencv.reader.core.views.setting.trash.TrashFragment;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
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

    /**
     * Masks the window's layout flags with the keep-screen-on bit; a nonzero result means that
     * flag is set, whatever other flags the window carries.
     */
    static boolean keepsScreenOn(ReadActivity reader) {
        return (reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void eachRowSavesItsSettingAndTheReaderFollowsItNextTime() throws Exception {
        // The read mode is chosen before the book is opened, so the reader starts in this mode.
        Books.readMode(4);
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        // Baseline with default settings, so the false result after the restart shows that the
        // always-on click took effect.
        assertTrue(keepsScreenOn(reader));
        BlankActivity settings = Panels.settings(reader);
        // All the assertions below read this one preferences object, so each row must have written
        // its key by the time its click returns.
        SharedPreferences prefs = BookConfigPrefs.getInstance().prefs;

        Panels.choose(settings, R.id.orientation, 2);
        Panels.choose(settings, R.id.tapPage, 1);
        settings.findViewById(R.id.alwaysOn).performClick();
        settings.findViewById(R.id.doubleTap).performClick();
        settings.findViewById(R.id.twoColumn).performClick();
        settings.findViewById(R.id.allowTtsNetwork).performClick();
        Panels.type(settings, R.id.readAfterMinutes, "45");
        // Each default passed to a getter differs from the expected value, so an assertion passes
        // only if the click wrote the key. always.on defaults to true here and is expected false
        // because the click turned it off.
        assertEquals(2, prefs.getInt("screen.orientation", 0));
        assertEquals(1, prefs.getInt("tap.page", 0));
        assertFalse(prefs.getBoolean("always.on", true));
        assertTrue(prefs.getBoolean("double.tap", false));
        assertTrue(prefs.getBoolean("two.column", false));
        assertTrue(prefs.getBoolean("allow.tts.network", false));
        // The typed "45" comes back as 45L minutes from the prefs, and the field still shows "45".
        // The value has gone through both the preference and the view.
        assertEquals(45L, BookConfigPrefs.getInstance().getRemindRead());
        assertEquals("45", ((EditTextLayout) settings.findViewById(R.id.readAfterMinutes)).valueView.getText().toString());
        // Clicking the header closes the settings screen; isFinishing confirms this before the
        // reader is used again.
        settings.findViewById(R.id.header).performClick();
        assertTrue(settings.isFinishing());

        // Chapter 2 has no picture (pictures do not pair up into two-column pages).
        reader.nextChapter();
        // chapIndex is zero-based, so 1 is the second chapter. Waiting for it makes sure the move
        // has finished before the reader is left.
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 1);
        Books.leave(reader);
        // The device turns as the reader asks; two columns apply in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        // Starts a new reader from the old reader's intent, so it opens the same book with the
        // saved settings.
        ReadActivity again = Books.start(reader.getIntent());
        // Orientation choice 2, saved above, shows up here as a landscape request.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, again.getRequestedOrientation());
        assertTrue(Books.chapter(again).presenter.twoColumn);
        // always.on was switched off, so the restarted window lacks the keep-screen-on flag seen
        // at the start.
        assertFalse(keepsScreenOn(again));
        HorizontalChapFragment chapter = (HorizontalChapFragment) Books.chapter(again);
        // Top and bottom thirds turn pages now; with double tap on, a single middle tap no longer
        // opens the menu.
        Books.tap(again, 0.5f, 0.9f);
        // The tap at 90 percent of the height falls in the bottom third and moves from page 0 to
        // 1. The tap at 10 percent falls in the top third and moves back to 0.
        assertEquals(1, chapter.pager.getCurrentItem());
        Books.tap(again, 0.5f, 0.1f);
        assertEquals(0, chapter.pager.getCurrentItem());
        Books.tap(again, 0.5f, 0.5f);
        assertEquals(View.GONE, again.overlayView.getVisibility());
    }

    /** Volume keys turn pages forward on "down"; reversed, "up" turns forward; off, they do nothing. */
    @Test
    public void volumeKeysFollowTheirTwoRows() throws Exception {
        // Read mode 3 is set before opening, and the chapter is then cast to the horizontal pager
        // so its current page can be read.
        Books.readMode(3);
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        HorizontalChapFragment chapter = (HorizontalChapFragment) Books.chapter(reader);
        // onKeyDown is called directly with a matching key-down event. Books.frames lets the page
        // turn run before the index is checked, and the page goes from 0 to 1.
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        Books.frames(reader);
        assertEquals(1, chapter.pager.getCurrentItem());

        BlankActivity settings = Panels.settings(reader);
        settings.findViewById(R.id.volumeReverse).performClick();
        assertTrue(BookConfigPrefs.getInstance().prefs.getBoolean("volume.control.reverse", false));
        // With reverse on, volume up now moves forward, from page 1 to 2.
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Books.frames(reader);
        assertEquals(2, chapter.pager.getCurrentItem());

        settings.findViewById(R.id.volumeControl).performClick();
        assertFalse(BookConfigPrefs.getInstance().prefs.getBoolean("volume.control", true));
        // Turning volume control off also hides the reverse row.
        assertEquals(View.GONE, settings.findViewById(R.id.volumeReverse).getVisibility());
        // onKeyDown returns false, so the key is not consumed and the page stays at 2.
        assertFalse(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        Books.frames(reader);
        assertEquals(2, chapter.pager.getCurrentItem());
    }

    /** The sub-screen rows open their screens; the last row empties the chapter cache. */
    @Test
    public void subScreenRowsOpenTheirScreensAndTheCacheRowEmptiesTheCache() throws Exception {
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        BlankActivity settings = Panels.settings(reader);
        // rows and screens are parallel arrays: the row at index i must start a screen whose
        // fragment.name extra is the canonical name of screens[i].
        int[] rows = {R.id.tts, R.id.autoScroll, R.id.fifthButton, R.id.sixthButton};
        Class<?>[] screens = {BackgroundMusicFragment.class, TtsSkipWordFragment.class, TrashFragment.class,
                NameTabFragment.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getCanonicalName(), Panels.next().getStringExtra("fragment.name"));
        }

        // Writes straight into tb_caches through the database's open helper, so the cache row has
        // one entry to clear.
        SupportSQLiteDatabase db = BookDataSource.getInstance().database.getOpenHelper().getWritableDatabase();
        // The insert runs on Schedulers.io and blockingAwait waits for it, so the row exists
        // before the click. Its timestamp is one second in the past.
        Completable.fromAction(() -> db.execSQL("INSERT INTO tb_caches (id, text, timestamp) VALUES (?, ?, ?)",
                new Object[]{"book-1", "text", System.currentTimeMillis() - 1000})).subscribeOn(Schedulers.io()).blockingAwait();
        settings.findViewById(R.id.functionPanel).performClick();
        // Waits for the toast as the sign that clearing has finished before the rows are counted.
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(settings.getString(R.string.changed), ShadowToast.getTextOfLatestToast());
        // COUNT(*) is also read on the io scheduler. The (long) cast makes assertEquals compare
        // two longs rather than an int with a boxed Long, and zero shows the cached row was
        // removed.
        assertEquals(0, (long) Single.fromCallable(() -> {
            try (Cursor cursor = db.query("SELECT COUNT(*) FROM tb_caches")) {
                cursor.moveToFirst();
                return cursor.getLong(0);
            }
        }).subscribeOn(Schedulers.io()).blockingGet());
    }
}
