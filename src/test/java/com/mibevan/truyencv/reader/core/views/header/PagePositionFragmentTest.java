/*
 * Checks the side panel's page label in a paged EPUB reader. The label shows the current page over
 * the page count. A tap on it opens ChangePageDialog, which refuses a page past the end; a valid
 * page moves the chapter's pager and the presenter to that page and refreshes the label.
 */
package com.mibevan.truyencv.reader.core.views.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.dialogs.ChangePageDialog;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.chap.horizontal.HorizontalChapFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagePositionFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The page label shows "page/total"; a tap asks for a page and goes there. */
    @Test
    public void thePageLabelJumpsToTheTypedPage() throws Exception {
        Books.reset();
        Books.readMode(3);
        ReadActivity reader = Books.openWith(Books.epub3(tmp.getRoot()));
        // A tap near the right edge turns one page, so the reader stands on page index 1, shown as
        // "2". The centre tap then shows the menu with the label.
        Books.tap(reader, 0.9f, 0.5f);
        Books.tap(reader, 0.5f, 0.5f);
        PagePositionFragment position = (PagePositionFragment) reader.getSupportFragmentManager().findFragmentById(R.id.leftPanelLayout);
        int total = reader.presenter.pageCount;
        // More than three pages are needed so that page 4 exists for the jump below.
        assertTrue(total > 3);
        assertEquals("2/" + total, position.positionText.getText().toString());

        position.positionText.performClick();
        ChangePageDialog dialog = (ChangePageDialog) ShadowDialog.getLatestDialog();
        // The dialog opens on the current 1-based page, with the count shown separately after a
        // slash.
        assertEquals("2", dialog.pageInput.getText().toString());
        assertEquals("/" + total, dialog.pageCountView.getText().toString());
        // A page past the end keeps the dialog open.
        dialog.pageInput.setText(String.valueOf(total + 1));
        dialog.secondaryButton.performClick();
        assertTrue(dialog.isShowing());
        // Typed pages count from 1, while the pager and the presenter count from 0, so "4" lands
        // on index 3.
        dialog.pageInput.setText("4");
        dialog.secondaryButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, ((HorizontalChapFragment) Books.chapter(reader)).pager.getCurrentItem());
        assertEquals(3, reader.presenter.page);
        assertEquals("4/" + total, position.positionText.getText().toString());
    }
}
