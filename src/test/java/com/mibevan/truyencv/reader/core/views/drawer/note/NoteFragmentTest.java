/*
 * Checks notes from the selection through to the drawer. A word in the second chapter is selected,
 * and the popup's note action opens an AddNoteDialog filled with the chapter title and the word;
 * saving it stores a NoteEntity on the presenter. The drawer's notes tab then lists the note: a
 * long press edits it in place, a tap reopens its chapter, and its delete button empties the list.
 * The dialog's primary button closes without saving.
 */
package com.mibevan.truyencv.reader.core.views.drawer.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity;
import com.mibevan.truyencv.reader.core.dialogs.AddNoteDialog;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.selection.Select;
import com.mibevan.truyencv.reader.epub.EpubActivity;
import com.mibevan.truyencv.reader.core.views.config.Panels;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoteFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReadActivity reader;

    /**
     * Opens the book at chapter index 1, the second chapter, and waits for it to load. The extra
     * frames lay the text out so Select.word can find its word.
     */
    @Before
    public void setUp() throws Exception {
        Books.reset();
        Books.readMode(3);
        reader = Books.open(Books.epub3(tmp.getRoot()));
        reader.goToChapter(1, 0f);
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 1);
        Books.frames(reader);
    }

    /** Long-presses the word, takes the popup's note action and saves the dialog as it opens. */
    private AddNoteDialog noteOn(String word) {
        // The reader is cast to EpubActivity to reach its selection popup. The dialog is taken as
        // the latest one shown, so it must be the one the click just opened.
        Select.word(reader, word);
        ((EpubActivity) reader).selectionPopup.sixthButton.performClick();
        return (AddNoteDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNoteOnTheSelectionIsListedEditedOpenedAndDeleted() {
        AddNoteDialog dialog = noteOn("harbour");
        assertTrue(dialog.isShowing());
        // The content field holds the chapter title and the note field starts with the selected
        // word, which the test then overwrites.
        assertEquals(Books.CHAPTERS[1], dialog.contentInput.getText().toString());
        assertEquals("harbour", dialog.noteInput.getText().toString());
        dialog.noteInput.setText("harbour, as in the first chapter");
        // The secondary button saves and closes; the primary button closes without saving, as the
        // second test shows.
        dialog.secondaryButton.performClick();
        assertFalse(dialog.isShowing());
        // The note list can be null until it first loads, hence the null check before the size.
        Idle.until(() -> reader.presenter.notes != null && reader.presenter.notes.size() == 1);
        NoteEntity note = (NoteEntity) reader.presenter.notes.get(0);
        assertEquals(1, note.getChapIndex());
        // The note is tied to the open reader's book id and to the chapter it was taken in.
        assertEquals(reader.bookId, note.getBookId());

        // Moving to the fourth chapter first lets the later row tap prove that it opens the note's
        // own chapter.
        reader.goToChapter(3, 0f);
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 3);
        NoteFragment notes = (NoteFragment) Panels.drawerTab(reader, 2);
        assertEquals(View.GONE, notes.emptyView.getVisibility());
        View row = notes.recyclerView.getChildAt(0);
        assertEquals(Books.CHAPTERS[1], Panels.text(row, R.id.titleView));
        assertEquals("harbour, as in the first chapter", Panels.text(row, R.id.contentView));

        // A long press edits it: the same two fields, saved over the same note.
        row.performLongClick();
        // The long press opens a fresh dialog, again taken as the latest one shown.
        AddNoteDialog edit = (AddNoteDialog) ShadowDialog.getLatestDialog();
        assertEquals(Books.CHAPTERS[1], edit.contentInput.getText().toString());
        assertEquals("harbour, as in the first chapter", edit.noteInput.getText().toString());
        edit.noteInput.setText("the harbour at dawn");
        edit.secondaryButton.performClick();
        // Waiting on the changed content, then finding one note whose title is unchanged, shows
        // the edit overwrote the note instead of adding a second one.
        Idle.until(() -> "the harbour at dawn".equals(((NoteEntity) reader.presenter.notes.get(0)).getContent()));
        assertEquals(1, reader.presenter.notes.size());
        assertEquals(Books.CHAPTERS[1], ((NoteEntity) reader.presenter.notes.get(0)).getTitle());
        Books.frames(reader);
        // The row is looked up again after the frames, so the checks read the view as it is now
        // bound.
        row = notes.recyclerView.getChildAt(0);
        assertEquals(Books.CHAPTERS[1], Panels.text(row, R.id.titleView));
        assertEquals("the harbour at dawn", Panels.text(row, R.id.contentView));

        // A tap opens its chapter.
        row.performClick();
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 1);

        // After the tap, the same row view is used to reach the delete button.
        row.findViewById(R.id.deleteButton).performClick();
        Idle.until(() -> reader.presenter.notes.isEmpty());
        Books.frames(reader);
        assertEquals(View.VISIBLE, notes.emptyView.getVisibility());
    }

    @Test
    public void theDialogsCloseButtonSavesNothing() {
        AddNoteDialog dialog = noteOn("harbour");
        // The wait gives any save time to arrive before the test checks that the note list stayed
        // empty.
        dialog.primaryButton.performClick();
        assertFalse(dialog.isShowing());
        Idle.settle(300);
        assertTrue(reader.presenter.notes.isEmpty());
    }
}
