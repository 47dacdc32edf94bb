/*
 * Exercises the bottom menu of a paged EPUB reader. Each test opens a fresh book and takes the
 * menu fragment from the bottom-bar container. A centre tap shows the top bar, the bottom bar and
 * the left panel together. Chapter changes finish later, so waitForChapter polls until the chapter
 * fragment is loaded and carries the wanted index. menuAgain clears a panel through the overlay
 * and shows the menu again before the next button is pressed.
 */
package com.mibevan.truyencv.reader.core.views.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import androidx.fragment.app.Fragment;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.dialogs.TextToSpeechConfigDialog;
import com.mibevan.truyencv.reader.core.views.ReadActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReadActivity reader;
    private MenuFragment menu;

    @Before
    public void setUp() throws Exception {
        Books.reset();
        Books.readMode(3);
        reader = Books.openWith(Books.epub3(tmp.getRoot()));
        menu = (MenuFragment) reader.getSupportFragmentManager().findFragmentById(R.id.bottomBarLayout);
    }

    /**
     * Both conditions are polled together, so the test goes on only once a loaded chapter has that
     * index.
     */
    private void waitForChapter(int index) {
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == index);
    }

    /** Hides whatever shows by a tap on the dimmed page, then brings the menu back by a tap in the middle. */
    private void menuAgain() {
        reader.overlayView.performClick();
        Books.frames(reader);
        Books.tap(reader, 0.5f, 0.5f);
    }

    @Test
    public void aMiddleTapShowsTheMenuAndItsChapterControlsMove() {
        Books.tap(reader, 0.5f, 0.5f);
        assertTrue(reader.topBarLayout.isShowing());
        assertTrue(reader.bottomBarLayout.isShowing());
        assertTrue(reader.leftPanelLayout.isShowing());
        // The title starts on the first name in the helper's chapter list.
        assertEquals(Books.CHAPTERS[0], menu.chapterTitleText.getText().toString());

        menu.nextChapterText.performClick();
        waitForChapter(1);
        assertEquals(Books.CHAPTERS[1], menu.chapterTitleText.getText().toString());
        menu.prevChapterText.performClick();
        waitForChapter(0);

        // Letting go of the slider at chapter 4 opens it; the restore button goes back.
        menu.chapterSlider.setValue(3f);
        menu.onStopTrackingTouch(menu.chapterSlider);
        waitForChapter(3);
        // The loading indicator acts as the restore button. It returns to index 0, the chapter
        // read before the slider jump.
        menu.loadingIndicator.performClick();
        waitForChapter(0);
    }

    @Test
    public void theMenuButtonsOpenTheirPanels() {
        Books.tap(reader, 0.5f, 0.5f);
        menu.fontButton.performClick();
        assertTrue(reader.bottomMenuLayout.isShowing());
        menuAgain();
        menu.themeButton.performClick();
        // The theme button and the brightness button both bring up the brightness layout.
        assertTrue(reader.brightnessLayout.isShowing());
        menuAgain();
        menu.brightnessButton.performClick();
        assertTrue(reader.brightnessLayout.isShowing());
        menuAgain();
        menu.chapterListButton.performClick();
        Books.frames(reader);
        assertTrue(reader.drawerLayout.isDrawerOpen(Gravity.START));
        reader.drawerLayout.closeDrawer(Gravity.START);
        Books.frames(reader);

        Books.tap(reader, 0.5f, 0.5f);
        menu.autoScrollButton.performClick();
        assertTrue(reader.autoScrollController.isStarted());
        // Auto scroll is stopped here so it does not keep running through the steps that follow.
        reader.stopAutoScroll();
        Books.frames(reader);

        // No voice is chosen yet, so reading aloud starts with its settings.
        Books.tap(reader, 0.5f, 0.5f);
        menu.ttsButton.performClick();
        // Idle.settle(200) lets pending work run before the fragment manager is scanned. The
        // text-to-speech settings are shown as a fragment, so they are looked up there and not
        // through ShadowDialog.
        Idle.settle(200);
        boolean ttsSettings = false;
        for (Fragment fragment : reader.getSupportFragmentManager().getFragments()) {
            // The flag is OR-ed over every fragment, so the dialog counts wherever it sits in the
            // list.
            ttsSettings |= fragment instanceof TextToSpeechConfigDialog;
        }
        assertTrue(ttsSettings);
    }
}
