/*
 * A test that selects a word in a book and shares it as a picture card, then saves the card.
 * Pictures is registered under MediaStore.AUTHORITY, so the app's MediaStore insert and file open
 * reach it. It records the inserted values and writes the picture into a temporary file. setUp
 * opens chapter 1 in read mode 3 and resets Pictures' static fields, so each run starts with no
 * insert seen. The test checks the share dialog's window size, its six card pages and the card's
 * text. It then goes through the permission screen to the saved PNG and the toast naming it.
 */
package com.mibevan.truyencv.reader.core.views.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.selection.Select;
import com.mibevan.truyencv.reader.epub.EpubActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The system's picture store, as far as the app uses it: one new picture, written to a file. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test reads these
         * fields to see what the app did. Null until the app inserts, which the test waits on.
         */
        static ContentValues inserted;
        /**
         * Every openFile call opens this one file, so whatever the app writes to the new picture
         * lands here.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // The new item's URI is the given URI with "1" appended.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // parseMode turns the mode string the app passes, such as "w", into the flags open
            // needs.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ReadActivity reader;

    @Before
    public void setUp() throws Exception {
        Books.reset();
        Books.readMode(3);
        reader = Books.open(Books.epub3(tmp.getRoot()));
        // Moves to chapter 1 and waits until the book is loaded and the shown chapter fragment
        // reports index 1 before layout frames are run.
        reader.goToChapter(1, 0f);
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 1);
        Books.frames(reader);
        Pictures.inserted = null;
        Pictures.file = tmp.newFile("picture.png");
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    }

    @Test
    public void aQuoteIsSharedAsAPictureCardSavedToPictures() throws IOException {
        // Selecting "harbour" and pressing the selection popup's third button opens the share
        // dialog.
        Select.word(reader, "harbour");
        ((EpubActivity) reader).selectionPopup.thirdButton.performClick();
        Idle.settle(200);
        // get() throws if no ShareDialogFragment was added, which fails the test.
        ShareDialogFragment share = (ShareDialogFragment) reader.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShareDialogFragment).findFirst().get();
        // Opening the share dialog leaves text selection mode.
        assertFalse(reader.touchView.mIsSelecting);
        // A full-screen window.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, share.getDialog().getWindow().getAttributes().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, share.getDialog().getWindow().getAttributes().height);
        // Six card styles, each with the quote, the book and the chapter.
        assertEquals(6, share.shareAdapter.getCount());
        // instantiateItem returns the card fragment for the page now shown.
        ShareFragment card = (ShareFragment) share.shareAdapter.instantiateItem(share.viewPager, share.viewPager.getCurrentItem());
        Idle.until(() -> card.contentView.getPage() != null);
        StringBuilder quote = new StringBuilder();
        // The card's quote is rebuilt by joining the text of every Char in its laid-out page.
        for (Object c : card.contentView.getPage().lines) {
            quote.append(((com.mibevan.truyencv.reader.core.pagination.models.Char) c).text);
        }
        assertEquals("harbour", quote.toString().trim());
        assertEquals(Books.TITLE, card.titleView.getText().toString());
        assertEquals(Books.AUTHOR, card.authorView.getText().toString());
        assertEquals(Books.CHAPTERS[1], card.chapterView.getText().toString());

        shadowOf(reader.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.saveButton.performClick();
        // The permission library asks through its own screen.
        Intent ask = shadowOf(reader).getNextStartedActivity();
        assertNotNull(ask);
        Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class, ask).setup();
        // The save is done once the insert is recorded and the file has bytes.
        Idle.until(() -> Pictures.inserted != null && Pictures.file.length() > 0);
        String name = Pictures.inserted.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        assertTrue(name.startsWith("Reader_" + Books.TITLE + "_") && name.endsWith(".png"));
        // The picture goes under the Pictures directory in a Reader folder.
        assertEquals(Environment.DIRECTORY_PICTURES + "/Reader", Pictures.inserted.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(Pictures.file)) {
            in.read(head);
        }
        // Bytes 1 to 3 of a PNG file's signature spell "PNG".
        assertEquals("PNG", new String(head, 1, 3));
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(name));

        share.closeButton.performClick();
        Idle.settle(200);
        assertFalse(share.isAdded());
    }
}
