/*
 * Checks the online font list screen against a local FontServer that serves font files and a list
 * URL. The list address reaches the screen through the reader.font.list.url system property. That
 * property is set just before the screen opens and is cleared after each test, when the server is
 * also closed. One test places files in the font folder first and reads each row's check and lock
 * icons. The other points the screen at a document that is not a list and expects no fonts.
 */
package com.mibevan.truyencv.reader.core.views.setting.font;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.base.BlankActivity;
import com.mibevan.truyencv.reader.core.base.Navigator;
import com.mibevan.truyencv.reader.core.utils.FileUtils;
import com.mibevan.truyencv.reader.core.views.config.Panels;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import fontserver.FontServer;

@RunWith(RobolectricTestRunner.class)
public class FontOnlineFragmentTest {
    private FontServer server;

    @Before
    public void setUp() throws Exception {
        Books.reset();
        File dejavu = new File("/usr/share/fonts/truetype/dejavu");
        // Uses the DejaVu folder when it is a directory and src/main/assets otherwise, so the test
        // also runs on hosts without those fonts.
        server = new FontServer(dejavu.isDirectory() ? dejavu : new File("src/main/assets"), 2);
    }

    @After
    public void tearDown() {
        // Picture loads still running must not reach the next test's screens.
        Glide.tearDown();
        System.clearProperty("reader.font.list.url");
        server.close();
    }

    /**
     * The property must be set before openFragment so the screen loads from listUrl. A plain
     * Activity is built only to launch from, and the font screen is the first fragment of the
     * blank screen it starts.
     */
    private static FontOnlineFragment open(String listUrl) {
        System.setProperty("reader.font.list.url", listUrl);
        Navigator.openFragment(Robolectric.buildActivity(Activity.class).setup().get(), FontOnlineFragment.class);
        BlankActivity activity = Panels.blank();
        return (FontOnlineFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes only zero bytes, because the test varies the file's size and not its content.
            out.write(new byte[bytes]);
        }
    }

    /** A font file over 1 KB in the font folder counts as downloaded; a smaller one does not. */
    @Test
    public void fontsAlreadyInTheFontFolderShowAsDownloaded() throws Exception {
        // 2048 bytes is over 1 KB and 1024 is not. The first font therefore shows a check and no
        // lock, and the second shows the lock, so a size of exactly 1024 counts as not downloaded.
        write(FileUtils.getFile("/font/" + server.fonts[0].getName()), 2048);
        write(FileUtils.getFile("/font/" + server.fonts[1].getName()), 1024);
        FontOnlineFragment fragment = open(server.listUrl());
        RecyclerView list = fragment.requireView().findViewById(R.id.fbreader_font_list);
        Idle.until(() -> list.getChildCount() == 2);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.fbreader_font_item_check).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.fbreader_font_item_locked).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.fbreader_font_item_check).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.fbreader_font_item_locked).getVisibility());
    }

    /** A list that is no JSON array leaves the screen empty. */
    @Test
    public void aMalformedListShowsNoFonts() throws Exception {
        // Points the list URL at a font file, whose bytes are not a JSON array.
        FontOnlineFragment fragment = open(server.base() + "/fonts/" + server.fonts[0].getName());
        // When nothing loads there is no row count to wait for, so the test lets 1500 ms pass and
        // then checks that both the adapter and the presenter are empty.
        Idle.settle(1500);
        assertEquals(0, fragment.fontAdapter.getItemCount());
        assertEquals(0, fragment.presenter.fonts.size());
    }
}
