/*
 * Tests the selection popup of the EPUB reader on chapter index 1. Select.word long-presses a
 * word, which puts the touch view into selection mode and shows the popup. The first button copies
 * the text to the clipboard and ends the selection, and a tap away from the word ends it as well.
 * The fifth button opens AddTrashDialog, whose saved TrashEntity is written through trashDao in
 * the background. An enabled entry removes its word when the chapter is laid out again, a disabled
 * one leaves it, and an invalid pattern is refused with a toast and nothing stored.
 */
package com.mibevan.truyencv.reader.core.views.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.mibevan.truyencv.reader.core.views.config.Panels.chapterText;

import android.content.ClipboardManager;
import android.content.Context;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity;
import com.mibevan.truyencv.reader.core.dialogs.AddTrashDialog;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.epub.EpubActivity;
import com.mibevan.truyencv.reader.novel.NovelBooks;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class SelectionPopupViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReadActivity reader;
    private SelectionPopupView popup;

    @Before
    public void setUp() throws Exception {
        Books.reset();
        Books.readMode(3);
        reader = Books.open(Books.epub3(tmp.getRoot()));
        popup = ((EpubActivity) reader).selectionPopup;
        // Chapter index 1 shows "harbour" and "gulls" on its first page; Select.word fails if the
        // word is not on screen.
        reader.goToChapter(1, 0f);
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 1);
        Books.frames(reader);
    }


    @Test
    public void aLongPressSelectsAWordWhosePopupCopiesIt() {
        Select.word(reader, "harbour");
        assertTrue(reader.touchView.mIsSelecting);
        // getTextSelection returns the selected text, and the empty string once the selection has
        // ended.
        assertEquals("harbour", reader.touchView.getTextSelection());
        assertTrue(popup.isShowing());

        popup.firstButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy reaches the system clipboard and is read back as the first item of the primary
        // clip.
        assertEquals("harbour", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(reader.getString(2131951707), ShadowToast.getTextOfLatestToast());
        assertFalse(reader.touchView.mIsSelecting);
        assertFalse(popup.isShowing());
    }

    @Test
    public void aTapOutsideTheSelectionEndsIt() {
        Select.word(reader, "harbour");
        // A tap near the bottom edge, away from the selected word, ends the selection.
        Books.tap(reader, 0.5f, 0.97f);
        assertFalse(reader.touchView.mIsSelecting);
        assertFalse(popup.isShowing());
        assertEquals("", reader.touchView.getTextSelection());
    }

    @Test
    public void trashWordsFromTheSelectionLeaveTheChapter() {
        Select.word(reader, "gulls");
        popup.fifthButton.performClick();
        AddTrashDialog dialog = (AddTrashDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("gulls", dialog.trashInput.getText().toString());
        // Plain text unless the pattern box is ticked.
        assertFalse(dialog.deleteCheckBox.isChecked());

        // The secondary button saves the entry and closes the dialog.
        dialog.secondaryButton.performClick();
        assertFalse(dialog.isShowing());
        // the word is stored in the background
        Idle.until(() -> !NovelBooks.onIo(() -> BookDataSource.getInstance().trashDao.getAll()).isEmpty());
        // Database reads go through NovelBooks.onIo, and the wait above repeats them until the
        // saved row appears.
        TrashEntity trash = NovelBooks.onIo(() -> BookDataSource.getInstance().trashDao.getAll().get(0));
        assertEquals("gulls", trash.getFindWhat());
        assertTrue(trash.isEnable());
        // The entry is saved with the dialog's defaults: enabled and not a pattern.
        assertFalse(trash.isRegexp());
        // The chapter is laid out again without the word.
        Idle.until(() -> Books.loaded(reader) && !chapterText(Books.chapter(reader)).contains("gulls"));
        // Only the trash word goes; the rest of the chapter, such as "harbour", stays.
        assertTrue(chapterText(Books.chapter(reader)).contains("harbour"));
    }

    @Test
    public void aTrashWordSavedNotEnabledStaysInTheChapter() {
        Select.word(reader, "gulls");
        popup.fifthButton.performClick();
        AddTrashDialog dialog = (AddTrashDialog) ShadowDialog.getLatestDialog();
        // Clicking the hint beside the restore box unticks it, so the entry is saved disabled.
        dialog.restoreHintView.performClick();
        assertFalse(dialog.restoreCheckBox.isChecked());
        dialog.secondaryButton.performClick();
        Idle.until(() -> !NovelBooks.onIo(() -> BookDataSource.getInstance().trashDao.getAll()).isEmpty());
        assertFalse(NovelBooks.onIo(() -> BookDataSource.getInstance().trashDao.getAll().get(0)).isEnable());
        // The test waits for the chapter to be loaded before checking that the word is still
        // there.
        Idle.until(() -> Books.loaded(reader));
        assertTrue(chapterText(Books.chapter(reader)).contains("gulls"));
    }

    @Test
    public void anInvalidTrashPatternIsRefusedWithItsMessage() {
        Select.word(reader, "gulls");
        popup.fifthButton.performClick();
        AddTrashDialog dialog = (AddTrashDialog) ShadowDialog.getLatestDialog();
        dialog.trashInput.setText("gulls(");
        // Clicking the delete hint ticks the pattern box, and "gulls(" has an unclosed group, so
        // it cannot compile as a regular expression.
        dialog.deleteHintView.performClick();
        assertTrue(dialog.deleteCheckBox.isChecked());
        dialog.secondaryButton.performClick();
        assertTrue(dialog.isShowing());
        // The dialog stays open, and the toast's message contains the text that was typed.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gulls("));
        // Nothing is stored after the refusal.
        assertTrue(NovelBooks.onIo(() -> BookDataSource.getInstance().trashDao.getAll()).isEmpty());
    }
}
