/*
 * Robolectric tests that drive the trash-word settings through its real widgets. Each test opens a
 * sample book in the reader and presses the settings panel's fifth button. It then gets the blank
 * screen hosting the trash list and adds, edits, deletes, exports or imports rules through the
 * helpers below. The helpers click the add button and fill whichever dialog was shown last. Shared
 * state is reset by Books.reset before each test, and Glide is torn down after it. The checked
 * text fragments have no spaces, because that is how Panels.text returns the reader's text.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.base.BlankActivity;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.config.Panels;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TrashFragmentTest {
    /**
     * Holds the book file Books.epub3 writes, and the files later fed to import.
     */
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

    static RecyclerView list(BlankActivity screen) {
        return screen.findViewById(R.id.trash_list);
    }

    /**
     * A view holder exists only once the list has laid out that position, so this waits for it;
     * without the wait the lookup can return null right after an add or delete.
     */
    static View row(BlankActivity screen, int position) {
        RecyclerView list = list(screen);
        Idle.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fills the open trash dialog and saves it. */
    static void fill(String find, boolean regexp, boolean enabled) {
        // Takes the most recently shown dialog, so this must be called straight after a click that
        // opened the add or edit dialog.
        AddOrEditTrashDialog dialog = (AddOrEditTrashDialog) ShadowDialog.getLatestDialog();
        dialog.nameEditText.setText(find);
        // Each box is flipped by clicking its label, and only when its state differs from the
        // wanted one, so an edit that keeps a value never toggles it by mistake.
        if (dialog.optionCheckBox.isChecked() != regexp) {
            dialog.optionLabel.performClick();
        }
        if (dialog.enabledCheckBox.isChecked() != enabled) {
            dialog.enabledLabel.performClick();
        }
        dialog.findViewById(R.id.positiveButton).performClick();
        // Gives the save time to reach the list before the caller reads the adapter count or a
        // row.
        Idle.settle(100);
    }

    /**
     * Opens a new rule through the floating add button and always saves it enabled.
     */
    static void add(BlankActivity screen, String find, boolean regexp) {
        screen.findViewById(R.id.fab_add_trash).performClick();
        fill(find, regexp, true);
    }

    @Test
    public void trashWordsAddedEditedAndDeletedAreRemovedFromTheBooksText() throws Exception {
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        assertTrue(Panels.text(reader).contains("Theoldboatleft"));
        BlankActivity settings = Panels.settings(reader);
        settings.findViewById(R.id.fifthButton).performClick();
        BlankActivity screen = Panels.blank();

        // Four rules in this order: a long literal phrase, a regular expression where "s?" makes
        // the s optional, and two literal phrases.
        add(screen, "The old boat left the harbour before dawn and ", false);
        add(screen, "gulls? followed them", true);
        add(screen, "the sea", false);
        add(screen, "sailors sang", false);
        assertEquals(4, list(screen).getAdapter().getItemCount());
        // Edit: the last rule is switched off. Delete: the third goes.
        row(screen, 3).findViewById(R.id.content_view).performClick();
        fill("sailors sang", false, false);
        // Position 2 is "the sea"; deleting it takes the count from 4 to 3.
        row(screen, 2).findViewById(R.id.delete_button).performClick();
        Idle.settle(100);
        assertEquals(3, list(screen).getAdapter().getItemCount());
        Panels.close(screen);
        Panels.close(settings);

        // The reader is left and started again from the same intent, so the text checked below is
        // laid out with the saved rules.
        Books.leave(reader);
        ReadActivity again = Books.start(reader.getIntent());
        String text = Panels.text(again);
        // Worked result: the first rule removes the opening sentence, "the sea" survives because
        // its rule was deleted, the regular expression removes "gulls followed them", and the
        // disabled rule leaves "sailors sang".
        assertFalse(text.contains("Theoldboatleft"));
        assertTrue(text.contains("Chapter1paragraph1.theseawascalm"));
        assertFalse(text.contains("followedthem"));
        assertTrue(text.contains("sailorssang"));
    }

    /** Export writes the rules to a file in Downloads; import reads such a file back in its order. */
    @Test
    public void theListIsExportedToAFileAndImportedFromIt() throws Exception {
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        // Both storage permissions are granted before the export and the import run.
        shadowOf(reader.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BlankActivity settings = Panels.settings(reader);
        settings.findViewById(R.id.fifthButton).performClick();
        BlankActivity screen = Panels.blank();
        add(screen, "harbour", false);
        screen.findViewById(R.id.fab_add_trash).performClick();
        // The second rule is a disabled regular expression, so the exported flags differ between
        // the two entries.
        fill("gulls?", true, false);
        ByteArrayOutputStream exported = new ByteArrayOutputStream();
        // Whatever the app writes to the Downloads item with id 1 is captured in exported, which
        // the JSON check below reads.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), exported);

        Panels.more(screen, R.id.more_button, R.id.export_button);
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Download/Reader/trash_"));
        String json = exported.toString("UTF-8");
        // The rules come out as a JSON array in the order they were added, with the keys find,
        // regex and enable.
        assertEquals("[{\"find\":\"harbour\",\"regex\":false,\"enable\":true},"
                + "{\"find\":\"gulls?\",\"regex\":true,\"enable\":false}]", json);

        // Deleting position 0 twice empties the list, because after the first delete the remaining
        // rule moves up to position 0.
        row(screen, 0).findViewById(R.id.delete_button).performClick();
        Idle.settle(100);
        row(screen, 0).findViewById(R.id.delete_button).performClick();
        Idle.settle(100);
        assertEquals(0, list(screen).getAdapter().getItemCount());
        File file = tmp.newFile("trash.txt");
        // The exported JSON is written back to a file so that the import reads exactly what export
        // produced.
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        Panels.importFile(screen, R.id.more_button, file);
        assertEquals(2, list(screen).getAdapter().getItemCount());
        // The trash fragment is the first fragment in the screen's manager; its entries show that
        // order and both flags survived the round trip.
        TrashFragment fragment = (TrashFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals("harbour", fragment.trashEntries.get(0).getFindWhat());
        assertTrue(fragment.trashEntries.get(1).isRegexp());
        assertFalse(fragment.trashEntries.get(1).isEnable());
    }

    /** A file that is no list of rules is reported and leaves the list as it was. */
    @Test
    public void importingAMalformedFileShowsTheErrorAndKeepsTheList() throws Exception {
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        shadowOf(reader.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BlankActivity settings = Panels.settings(reader);
        settings.findViewById(R.id.fifthButton).performClick();
        BlankActivity screen = Panels.blank();
        add(screen, "harbour", false);
        File file = tmp.newFile("trash.txt");
        // Text that is not a JSON array of rules.
        Files.write(file.toPath(), "{ not a list".getBytes(StandardCharsets.UTF_8));
        Panels.importFile(screen, R.id.more_button, file);
        assertTrue(ShadowToast.shownToastCount() > 0);
        // The one rule added before the import is still the only row.
        assertEquals(1, list(screen).getAdapter().getItemCount());
    }

    /** A regular expression that does not compile keeps the dialog open with the error shown. */
    @Test
    public void aBrokenRegularExpressionIsRefused() throws Exception {
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        BlankActivity settings = Panels.settings(reader);
        settings.findViewById(R.id.fifthButton).performClick();
        BlankActivity screen = Panels.blank();
        screen.findViewById(R.id.fab_add_trash).performClick();
        // The dialog is taken before fill so that the same instance can be checked as still
        // showing after its save button was pressed.
        AddOrEditTrashDialog dialog = (AddOrEditTrashDialog) ShadowDialog.getLatestDialog();
        // An unclosed group, so the pattern cannot compile.
        fill("gulls(", true, true);
        assertTrue(dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gulls("));
        assertEquals(0, list(screen).getAdapter().getItemCount());
    }
}
