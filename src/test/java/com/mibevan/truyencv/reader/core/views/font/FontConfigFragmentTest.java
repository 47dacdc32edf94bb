/*
 * Tests fonts against a local FontServer that serves files from the machine's font folder or the
 * app's assets. Its list URL reaches the app through a system property. One test downloads a
 * listed font on the online font screen, then chooses it in the reader's font panel. It checks
 * that the stored typeface changes how many characters a page holds, and that this survives
 * reopening the book. The other test imports a font file through the system picker and checks that
 * it joins the panel. tearDown stops Glide, clears the property and closes the server.
 */
package com.mibevan.truyencv.reader.core.views.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.base.BlankActivity;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.FileUtils;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.config.Panels;
import com.mibevan.truyencv.reader.core.views.setting.font.FontOnlineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import fontserver.FontServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontConfigFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FontServer server;

    /** This machine's fonts, or the font the app ships where the machine has none there. */
    static File machineFonts() {
        // The fallback is a relative path, so it resolves only when the tests run from the
        // module's folder.
        File dejavu = new File("/usr/share/fonts/truetype/dejavu");
        return dejavu.isDirectory() ? dejavu : new File("src/main/assets");
    }

    @Before
    public void setUp() throws Exception {
        Books.reset();
        server = new FontServer(machineFonts(), 2);
        // The property is set before any screen opens, so the app's font list requests reach this
        // server.
        System.setProperty("reader.font.list.url", server.listUrl());
    }

    @After
    public void tearDown() {
        // Picture loads still running must not reach the next test's screens.
        Glide.tearDown();
        System.clearProperty("reader.font.list.url");
        server.close();
    }

    /**
     * Waits both for adapter items and for laid-out children, because callers read view holders
     * right after this returns.
     */
    static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        Idle.until(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void aFontFromTheOnlineListIsDownloadedThenChosenForTheBook() throws Exception {
        Books.readMode(3);
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        View panel = Panels.fontPanel(reader);
        assertEquals(2, list(panel, R.id.fontList).getAdapter().getItemCount());

        // This button starts the online font screen, and Panels.blank builds that started screen
        // and lets it load.
        panel.findViewById(R.id.flatColorButton).performClick();
        BlankActivity online = Panels.blank();
        FontOnlineFragment fragment = (FontOnlineFragment) online.getSupportFragmentManager().getFragments().get(0);
        RecyclerView fonts = list(fragment.requireView(), R.id.fbreader_font_list);
        assertEquals(2, fonts.getAdapter().getItemCount());
        String name = server.fonts[0].getName();
        View item = fonts.findViewHolderForAdapterPosition(0).itemView;
        // Clicking the locked icon downloads the font to /font under its server name. The check
        // icon appearing marks the download as finished.
        item.findViewById(R.id.fbreader_font_item_locked).performClick();
        File file = FileUtils.getFile("/font/" + name);
        Idle.until(() -> item.findViewById(R.id.fbreader_font_item_check).getVisibility() == View.VISIBLE);
        // Matching lengths show the whole file was written, not just a part of it.
        assertEquals(server.fonts[0].length(), file.length());
        online.finish();

        // Back in the reader, once the panels are closed and the font panel is opened again, it
        // lists the new font; choosing it sets the book's font.
        reader.overlayView.performClick();
        Books.frames(reader);
        panel = Panels.fontPanel(reader);
        RecyclerView local = list(panel, R.id.fontList);
        // The downloaded font is the third entry, after the two the panel listed before, so it
        // sits at adapter position 2.
        Idle.until(() -> local.getAdapter().getItemCount() == 3);
        // The page's character count is measured with the old font before the new one is chosen.
        int chars = Panels.pageChars(reader);
        Books.frames(reader);
        local.findViewHolderForAdapterPosition(2).itemView.performClick();
        Idle.settle(100);
        // Choosing a font lays the chapter out again, so the test waits for the pages to return
        // before counting.
        Idle.until(() -> Books.loaded(reader));
        assertEquals(file.getAbsolutePath(), NovelConfigPrefs.getInstance().getTypeface());
        int withFont = Panels.pageChars(reader);
        // A different count shows the pages were laid out with the new font, not only that the
        // setting was stored.
        assertNotEquals(chars, withFont);

        Books.leave(reader);
        // Restarting with the same intent checks that the stored font is applied when the book
        // opens again.
        ReadActivity again = Books.start(reader.getIntent());
        assertEquals(withFont, Panels.pageChars(again));
    }

    @Test
    public void aFontFileAddedOnTheOnlineScreenJoinsTheFontPanel() throws Exception {
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        Panels.fontPanel(reader).findViewById(R.id.flatColorButton).performClick();
        BlankActivity online = Panels.blank();
        // The storage permission is granted first so the import click goes on to start the file
        // picker.
        shadowOf(online.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        online.findViewById(R.id.fbreader_font_import_btn).performClick();
        Idle.settle(200);
        ShadowActivity.IntentForResult pick = shadowOf(online).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File font = tmp.newFile("Picked.ttf");
        // The server's second font is copied under a new name, and the app keeps that name in its
        // font folder.
        Files.copy(server.fonts[1].toPath(), font.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(online).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(font)));
        File added = FileUtils.getFile("/font/Picked.ttf");
        // the copy is written while the test waits: done once it has the picked file's length
        Idle.until(() -> added.length() == font.length());
        online.finish();

        reader.overlayView.performClick();
        Books.frames(reader);
        RecyclerView local = list(Panels.fontPanel(reader), R.id.fontList);
        Idle.until(() -> local.getAdapter().getItemCount() == 3);
    }
}
