/*
 * Tests the name dictionary screen reached from the reader's settings: names are added, edited,
 * deleted, imported and exported there, and they change the book's text. The helpers open the
 * screen on a given tab and wait until its current NameFragment has loaded its names. They then
 * reach rows, the add button and the add/edit dialog through that current fragment. Tab 0 holds
 * the general names and tab 1 the book's own, and one test checks that the two stay apart. Changes
 * to the text are checked on a reader started again from the old reader's intent after the screen
 * closes.
 */
package com.mibevan.truyencv.reader.core.views.setting.name;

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
import com.mibevan.truyencv.reader.core.views.setting.name.model.Name;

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
public class NameFragmentTest {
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

    /** Opens the name dictionary from the reader's settings, on the given tab. */
    static BlankActivity names(ReadActivity reader, int tab) {
        // The sixth settings row opens the name tabs as a new blank screen whose first fragment is
        // the tab host.
        BlankActivity settings = Panels.settings(reader);
        settings.findViewById(R.id.sixthButton).performClick();
        BlankActivity screen = Panels.blank();
        NameTabFragment tabs = (NameTabFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // tabAdapter starts out null, so the tab is selected only once it exists. The second wait
        // also requires the selected fragment's names to be non-null.
        Idle.until(() -> tabs.tabAdapter != null);
        tabs.tabLayout.getTabAt(tab).select();
        Idle.until(() -> tabs.tabAdapter.currentFragment instanceof NameFragment
                && ((NameFragment) tabs.tabAdapter.currentFragment).names != null);
        return screen;
    }

    static NameFragment current(BlankActivity screen) {
        NameTabFragment tabs = (NameTabFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // Always reads the adapter's current fragment, so after a tab switch it returns the
        // fragment of the tab now selected.
        return (NameFragment) tabs.tabAdapter.currentFragment;
    }

    static View row(BlankActivity screen, int position) {
        RecyclerView list = current(screen).recyclerView;
        // Waits until the row's holder is bound, then returns its item view.
        Idle.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fills the open name dialog and saves it. */
    static void fill(String name, String replace) {
        // The latest dialog is the one opened by the add or edit click just before. The
        // replacement goes into the description field.
        AddOrEditNameDialog dialog = (AddOrEditNameDialog) ShadowDialog.getLatestDialog();
        dialog.nameEditText.setText(name);
        dialog.descriptionEditText.setText(replace);
        dialog.findViewById(R.id.positiveButton).performClick();
        // Gives the save 100 ms to reach the list.
        Idle.settle(100);
    }

    static void add(BlankActivity screen, String name, String replace) {
        current(screen).addButton.performClick();
        fill(name, replace);
    }

    @Test
    public void namesAddedEditedAndDeletedAreReplacedInTheBooksText() throws Exception {
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        BlankActivity screen = names(reader, 0);
        add(screen, "boat", "ship");
        add(screen, "sailors", "crew");
        add(screen, "gulls", "terns");
        // Row 1 is sailors, added second, and editing it changes its replacement to mariners. Row
        // 2 is gulls, and deleting it leaves 2 rows.
        row(screen, 1).findViewById(R.id.item_name_edit_button).performClick();
        fill("sailors", "mariners");
        row(screen, 2).findViewById(R.id.item_name_delete_button).performClick();
        Idle.settle(100);
        assertEquals(2, current(screen).adapter.getItemCount());
        Panels.close(screen);

        Books.leave(reader);
        ReadActivity again = Books.start(reader.getIntent());
        // The expected pieces have no spaces, as Panels.text returns them. boat becomes ship,
        // sailors takes the edited mariners, and the deleted gulls stays as written.
        String text = Panels.text(again);
        assertTrue(text.contains("Theoldshipleft"));
        assertTrue(text.contains("themarinerssang"));
        assertTrue(text.contains("thegullsfollowed"));
        assertFalse(text.contains("boat"));
    }

    /**
     * Imported names show in the list and are kept when the screen closes; a bad file changes
     * nothing. Export writes the list to a file in Downloads in the same form.
     */
    @Test
    public void namesAreImportedFromAFileAndExportedToOne() throws Exception {
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        shadowOf(reader.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BlankActivity screen = names(reader, 0);
        add(screen, "boat", "ship");
        File bad = tmp.newFile("bad.txt");
        // A truncated JSON array; importing it must leave the one added name, boat, in place.
        Files.write(bad.toPath(), "[{\"name\": ".getBytes(StandardCharsets.UTF_8));
        Panels.importFile(screen, R.id.fragment_name_tab_more_button, bad);
        assertEquals(1, current(screen).adapter.getItemCount());

        File file = tmp.newFile("names.txt");
        // Each entry has name, replace and ignore_case. There is 1 name before the import, 2 in
        // the file and 2 after it, so the import replaced boat rather than adding to it.
        Files.write(file.toPath(), ("[{\"name\":\"harbour\",\"replace\":\"port\",\"ignore_case\":false},"
                + "{\"name\":\"sea\",\"replace\":\"ocean\",\"ignore_case\":true}]").getBytes(StandardCharsets.UTF_8));
        Panels.importFile(screen, R.id.fragment_name_tab_more_button, file);
        assertEquals(2, current(screen).adapter.getItemCount());
        assertEquals("port", ((Name) current(screen).names.get(0)).getReplace());
        ByteArrayOutputStream exported = new ByteArrayOutputStream();
        // The export's Downloads entry is expected at id 1, so an output stream is registered for
        // that URI and collects what the screen writes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), exported);
        Panels.more(screen, R.id.fragment_name_tab_more_button, R.id.export_button);
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Download/Reader/name_"));
        // The export must produce the same JSON, byte for byte, as the file that was imported,
        // with the same keys and order.
        assertEquals(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), exported.toString("UTF-8"));
        Panels.close(screen);

        // Reopening the screen shows the import was kept after closing, including ignore_case
        // false for harbour.
        BlankActivity again = names(reader, 0);
        assertEquals(2, current(again).adapter.getItemCount());
        assertEquals("harbour", ((Name) current(again).names.get(0)).getName());
        assertFalse(((Name) current(again).names.get(0)).getIgnoreCase());
    }

    /** The book's own tab keeps its names apart from the general ones. */
    @Test
    public void theBooksOwnNamesAreKeptApart() throws Exception {
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        // Tab 1 holds the book's own names. Adding Ada there must leave tab 0 empty and keep Ana
        // as the replacement on tab 1.
        BlankActivity screen = names(reader, 1);
        add(screen, "Ada", "Ana");
        Panels.close(screen);

        BlankActivity general = names(reader, 0);
        assertEquals(0, current(general).adapter.getItemCount());
        Panels.close(general);
        BlankActivity own = names(reader, 1);
        assertEquals(1, current(own).adapter.getItemCount());
        assertEquals("Ana", ((Name) current(own).names.get(0)).getReplace());
    }
}
