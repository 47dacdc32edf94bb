/*
 * Drives the reader's top bar under Robolectric. Each test opens a fresh EPUB 3 book in read mode
 * 3 through the Books helper, takes the header fragment from the top-bar container and taps the
 * middle of the screen so the menu is up. The tests then press header buttons and check what
 * follows on the activity: the start drawer, the next started intent, the bookmark state and its
 * toast, the more popup, and the stored last-book id that reopens a book at the next start.
 */
package com.mibevan.truyencv.reader.core.views.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.base.BlankActivity;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.setting.SettingFragment;
import com.mibevan.truyencv.reader.epub.EpubActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeaderFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReadActivity reader;
    private HeaderFragment header;

    @Before
    public void setUp() throws Exception {
        // The helper is reset before the mode is chosen and the book opened. The book file goes
        // under the per-test temporary folder, which JUnit deletes after each test.
        Books.reset();
        Books.readMode(3);
        reader = Books.openWith(Books.epub3(tmp.getRoot()));
        // The header is found by the id of the container it sits in. If it moved to another
        // container, the lookup would return null and the tests would fail on their first use of
        // it.
        header = (HeaderFragment) reader.getSupportFragmentManager().findFragmentById(R.id.topBarLayout);
        // A centre tap (half the width, half the height) brings up the menu, so the header's
        // buttons are on screen for every test.
        Books.tap(reader, 0.5f, 0.5f);
    }

    @Test
    public void theHeaderButtonsOpenContentsSettingsMoreAndToggleABookmark() {
        assertTrue(header.backButton.isShown());
        header.chapterListButton.performClick();
        // Frames are run before the check so the drawer's opening can finish.
        Books.frames(reader);
        assertTrue(reader.drawerLayout.isDrawerOpen(Gravity.START));
        reader.drawerLayout.closeDrawer(Gravity.START);
        Books.frames(reader);
        // The centre tap is repeated so the menu is showing again before the settings button is
        // pressed.
        Books.tap(reader, 0.5f, 0.5f);

        header.settingsButton.performClick();
        // Settings open as a separate activity. The intent targets BlankActivity, names the
        // fragment to host and carries the book id; the test reads it back from Robolectric's
        // record of started activities.
        Intent settings = shadowOf(reader).getNextStartedActivity();
        assertEquals(BlankActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(SettingFragment.class.getCanonicalName(), settings.getStringExtra("fragment.name"));
        assertEquals(reader.bookId, settings.getStringExtra("book.id"));

        header.bookmarkButton.performClick();
        // The selected state is not set at once, so the test waits for it with Idle.until before
        // reading the latest toast.
        Idle.until(() -> header.bookmarkButton.isSelected());
        assertEquals(reader.getString(2131951644), ShadowToast.getTextOfLatestToast());

        header.moreButton.performClick();
        // The more popup is a field of the EPUB activity, hence the cast.
        assertTrue(((EpubActivity) reader).morePopup.isShowing());
    }

    @Test
    public void theHeadersBackButtonClosesTheReader() {
        // Opening the book stored its id under last.book.id. The test reads the shared preferences
        // directly, before and after leaving.
        assertEquals(reader.bookId, BookConfigPrefs.getInstance().prefs.getString("last.book.id", ""));
        header.backButton.performClick();
        assertTrue(reader.isFinishing());
        // Closed through its own exit, the book is not reopened when the app starts next.
        assertEquals("", BookConfigPrefs.getInstance().prefs.getString("last.book.id", null));
    }

    @Test
    public void theBackKeyFirstPutsTheMenuAwayThenLeaves() {
        // The menu is up from setUp, so the first back press only hides the top bar and the
        // activity keeps running.
        reader.onBackPressed();
        assertFalse(reader.topBarLayout.isShowing());
        assertFalse(reader.isFinishing());
        // Frames run between the presses so the hide can finish. The second press then finishes
        // the reader and clears the stored id, as the back button does.
        Books.frames(reader);
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        assertEquals("", BookConfigPrefs.getInstance().prefs.getString("last.book.id", null));
    }
}
