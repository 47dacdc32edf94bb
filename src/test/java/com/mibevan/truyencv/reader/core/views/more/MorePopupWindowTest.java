/*
 * Walks every row of the EPUB reader's more popup. setUp opens a fresh book and keeps the popup
 * from the activity. open() reaches the popup as a user would: it clears any panel through the
 * overlay, shows the menu with a centre tap and presses the header's more button. A row's click
 * closes the popup, so open() is called before each row, and the row that finishes the reader
 * comes last.
 */
package com.mibevan.truyencv.reader.core.views.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.dialogs.DownloadBookDialog;
import com.mibevan.truyencv.reader.core.dialogs.FileInfoDialog;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.header.HeaderFragment;
import com.mibevan.truyencv.reader.epub.EpubActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MorePopupWindowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReadActivity reader;
    private MorePopupWindow popup;

    @Before
    public void setUp() throws Exception {
        Books.reset();
        Books.readMode(3);
        reader = Books.openWith(Books.epub3(tmp.getRoot()));
        popup = ((EpubActivity) reader).morePopup;
    }

    /** Opens the popup the way a reader does: menu, then the header's "more" button. */
    private void open() {
        // The overlay click clears whatever the previous row left on screen.
        reader.overlayView.performClick();
        Books.frames(reader);
        Books.tap(reader, 0.5f, 0.5f);
        ((HeaderFragment) reader.getSupportFragmentManager().findFragmentById(R.id.topBarLayout)).moreButton.performClick();
        assertTrue(popup.isShowing());
    }

    @Test
    public void eachRowDoesWhatItsLabelSays() {
        open();
        popup.optionOneLayout.performClick();
        assertFalse(popup.isShowing());
        // Sharing starts a chooser. The send intent is nested in its EXTRA_INTENT and carries the
        // book path as text.
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(reader.bookPath, share.getStringExtra(Intent.EXTRA_TEXT));

        // Reload reads the chapter and lays it out again.
        open();
        // The page list is held by reference, so the wait below ends only once the reload has
        // built a new list object.
        Object pages = Books.chapter(reader).presenter.pages;
        popup.optionTwoLayout.performClick();
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).presenter.pages != pages);

        open();
        popup.optionThreeLayout.performClick();
        // The download dialog shows up later, so the test waits for it and then dismisses it
        // before reopening the popup.
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof DownloadBookDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // A book file has every chapter already.
        open();
        popup.optionFourLayout.performClick();
        // The test polls until the latest toast equals that string resource, because the toast
        // does not appear at once.
        Idle.until(() -> reader.getString(2131951898).equals(ShadowToast.getTextOfLatestToast()));

        open();
        popup.optionSixLayout.performClick();
        // Row six opens the file info dialog, whose name line includes the book's path.
        FileInfoDialog info = (FileInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertTrue(info.nameView.getText().toString().contains(reader.bookPath));
        info.dismiss();

        open();
        // Row five finishes the reader, so it is tried last.
        popup.optionFiveLayout.performClick();
        assertTrue(reader.isFinishing());
    }
}
