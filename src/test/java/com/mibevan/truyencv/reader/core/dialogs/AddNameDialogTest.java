/*
 * Tests for adding a name from a selected word, in both the online novel reader and the EPUB
 * reader. Each test long-presses a word, takes the popup's name action and fills in the
 * AddNameDialog. It then checks where the entry is stored: in the book's own OnlineDataSource when
 * the every-book box is unticked, or in the shared BookDataSource when it is ticked. It also
 * checks how the chapter text changes after storing. The before and after hooks reset the novel
 * sources, so databases and servers from one test do not reach the next.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.mibevan.truyencv.reader.core.views.config.Panels.chapterText;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.NameEntity;
import com.mibevan.truyencv.reader.core.utils.BookUtils;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.header.HeaderFragment;
import com.mibevan.truyencv.reader.core.views.selection.Select;
import com.mibevan.truyencv.reader.core.views.selection.SelectionPopupView;
import com.mibevan.truyencv.reader.epub.EpubActivity;
import com.mibevan.truyencv.reader.novel.NovelActivity;
import com.mibevan.truyencv.reader.novel.NovelBooks;
import com.mibevan.truyencv.reader.novel.database.OnlineDataSource;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineNameEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Adding a name from a selection: a name for every book, or a rule kept by the book's engine. */
@RunWith(RobolectricTestRunner.class)
public class AddNameDialogTest {
    /**
     * Each test gets a fresh folder for the EPUB file it builds; JUnit deletes the folder
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Novel sources are reset before books and the read mode are set, so every test starts
        // from empty online books.
        NovelBooks.resetSources();
        Books.reset();
        Books.readMode(3);
    }

    @After
    public void tearDown() {
        NovelBooks.resetSources();
    }


    /** Long-presses the word and takes the popup's name action. */
    private static AddNameDialog nameFrom(ReadActivity reader, SelectionPopupView popup, String word) {
        // Select.word selects the word by a long press, which brings up the selection popup. Its
        // second button opens the name dialog.
        Select.word(reader, word);
        popup.secondButton.performClick();
        // The dialog is found as the latest one Robolectric saw shown, so no other dialog may open
        // between the click and this line.
        AddNameDialog dialog = (AddNameDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The name field starts filled with the selected word, which the tests later edit or keep.
        assertEquals(word, dialog.nameInput.getText().toString());
        return dialog;
    }

    private static ReadActivity openEpub(TemporaryFolder tmp) throws Exception {
        // Opens an EPUB3 file written into the temporary folder and returns its reader activity.
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        // Jumps to chapter index 1 at the start of that chapter. The wait then requires both that
        // loading has finished and that the shown chapter really is index 1, not the one opened
        // first.
        reader.goToChapter(1, 0f);
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 1);
        Books.frames(reader);
        return reader;
    }

    @Test
    public void aBookRuleIsKeptByTheNovelAndItsChapterIsShownWithIt() {
        // Two chapters with given HTML bodies and no extra per-chapter data. Chapter one holds
        // "Bob went down", which the reload later rewrites.
        NovelBooks.create("novel-names", "Names", new String[]{"Day One", "Day Two"},
                new String[]{"<p>Hello there, said Sam. Bob went down to the harbour with Sam and the dog.</p>", "<p>Bob again.</p>"},
                new String[0][]);
        NovelActivity novel = NovelBooks.openFromShelf();
        Idle.until(() -> Books.loaded(novel));
        Books.frames(novel);

        // The novel reader's popup is used directly here, while the EPUB tests cast to
        // EpubActivity to reach theirs.
        AddNameDialog dialog = nameFrom(novel, novel.selectionPopup, "Bob");
        dialog.aliasInput.setText("Alice");
        // Untick "every book": the rule goes to this book alone.
        dialog.aliasHintView.performClick();
        // The every-book box starts ticked (the third test asserts this), so one click on its hint
        // unticks it.
        assertFalse(dialog.aliasCheckBox.isChecked());
        dialog.secondaryButton.performClick();
        assertFalse(dialog.isShowing());

        // The book's own database is keyed by the id BookUtils derives from the novel's string id.
        OnlineDataSource book = OnlineDataSource.getInstance(BookUtils.createId("novel-names"));
        // Saving happens off the main thread, so the test polls the DAO on the IO helper until a
        // row appears before reading it.
        Idle.until(() -> !NovelBooks.onIo(() -> book.nameDao.getAll()).isEmpty());
        OnlineNameEntity rule = NovelBooks.onIo(() -> book.nameDao.getAll().get(0));
        assertEquals("Bob", rule.getName());
        assertEquals("Alice", rule.getReplace());
        // The name hint was never clicked, so matching stays case-sensitive.
        assertFalse(rule.isIgnoreCase());
        // The shared database must stay empty, which shows the rule went only to this book.
        assertTrue(NovelBooks.onIo(() -> BookDataSource.getInstance().nameDao.getAll()).isEmpty());

        // The engine applies it when it loads the chapter's text again (the more menu's reload);
        // laying the text out again for the new rule keeps the text already loaded.
        Idle.until(() -> Books.loaded(novel));
        // Storing the rule does not rewrite text that is already loaded; "Bob went down" is still
        // shown.
        assertTrue(chapterText(Books.chapter(novel)).contains("Bob went down"));
        Books.tap(novel, 0.5f, 0.5f);
        ((HeaderFragment) novel.getSupportFragmentManager().findFragmentById(R.id.topBarLayout)).moreButton.performClick();
        // The more popup's second option reloads the chapter, and only that reload runs the text
        // through the new rule.
        novel.morePopup.optionTwoLayout.performClick();
        // After the reload every "Bob" in the chapter has become "Alice", so the old word is gone
        // completely.
        Idle.until(() -> Books.loaded(novel) && chapterText(Books.chapter(novel)).contains("Alice went down"));
        assertFalse(chapterText(Books.chapter(novel)).contains("Bob"));
    }

    @Test
    public void theEpubLeavesABookRuleAsWritten() throws Exception {
        ReadActivity reader = openEpub(tmp);
        AddNameDialog dialog = nameFrom(reader, ((EpubActivity) reader).selectionPopup, "harbour");
        dialog.aliasInput.setText("port");
        // Unticks the every-book box, so the rule goes to this book only, as in the novel test.
        dialog.aliasHintView.performClick();
        dialog.secondaryButton.performClick();
        assertFalse(dialog.isShowing());
        // Gives any save or relayout time to run before the text and database are checked, since
        // there is no event to wait for here.
        Idle.settle(500);
        Idle.until(() -> Books.loaded(reader));
        assertTrue(chapterText(Books.chapter(reader)).contains("harbour"));
        assertFalse(chapterText(Books.chapter(reader)).contains("port "));
        // A rule for the EPUB book alone writes nothing to the shared database.
        assertTrue(NovelBooks.onIo(() -> BookDataSource.getInstance().nameDao.getAll()).isEmpty());
    }

    @Test
    public void aNameForEveryBookIsStoredAndReplacesTheWordInTheChapter() throws Exception {
        ReadActivity reader = openEpub(tmp);
        AddNameDialog dialog = nameFrom(reader, ((EpubActivity) reader).selectionPopup, "harbour");
        // The every-book box is ticked when the dialog opens, so the entry goes to the shared
        // database.
        assertTrue(dialog.aliasCheckBox.isChecked());
        dialog.aliasInput.setText("port");
        // Ticked, the name is matched without case.
        dialog.nameHintView.performClick();
        // The name is typed in capitals while the chapter has lowercase "harbour". The match below
        // only succeeds because ignore-case was ticked on the previous line.
        dialog.nameInput.setText("HARBOUR");
        dialog.secondaryButton.performClick();

        // The wait ends once the chapter is loaded again with "harbour" replaced, for example
        // "left the port before".
        Idle.until(() -> Books.loaded(reader) && chapterText(Books.chapter(reader)).contains("left the port before"));
        assertFalse(chapterText(Books.chapter(reader)).contains("harbour"));
        NameEntity name = NovelBooks.onIo(() -> BookDataSource.getInstance().nameDao.getAll().get(0));
        assertEquals("HARBOUR", name.getName());
        assertEquals("port", name.getReplace());
        // The name is stored as typed, in capitals, together with the ignore-case flag, rather
        // than being changed to the text it matched.
        assertTrue(name.isIgnoreCase());
    }

    @Test
    public void anEmptyReplacementOrABadPatternKeepsTheDialogOpen() throws Exception {
        ReadActivity reader = openEpub(tmp);
        AddNameDialog dialog = nameFrom(reader, ((EpubActivity) reader).selectionPopup, "harbour");
        // With the replacement field empty, confirming keeps the dialog open.
        dialog.secondaryButton.performClick();
        assertTrue(dialog.isShowing());

        // "harbour(" opens a group it never closes, so it is not a valid regular expression.
        dialog.nameInput.setText("harbour(");
        dialog.aliasInput.setText("port");
        dialog.nameHintView.performClick();
        dialog.secondaryButton.performClick();
        assertTrue(dialog.isShowing());
        // The toast names the rejected pattern, and the dialog stays open for the user to fix it.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("harbour("));
        Idle.settle(300);
        // The wait lets any stray save finish before checking that neither attempt stored
        // anything.
        assertTrue(NovelBooks.onIo(() -> BookDataSource.getInstance().nameDao.getAll()).isEmpty());
    }
}
