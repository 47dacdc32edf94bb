/*
 * Opens an EPUB3 book and reaches the file-info dialog through the reader's more popup. It then
 * checks each text line of the dialog against the book file's name, path, format and size, and
 * checks that the secondary button closes it.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.header.HeaderFragment;
import com.mibevan.truyencv.reader.epub.EpubActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FileInfoDialogTest {
    /**
     * Holds the generated EPUB file; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theMoreMenusInfoRowShowsTheBookFilesNameTypeSizeAndPath() throws Exception {
        Books.reset();
        File epub = Books.epub3(tmp.getRoot());
        ReadActivity reader = Books.open(epub);
        // A tap at the centre of the page shows the reader's controls, including the top bar whose
        // more button is clicked next.
        Books.tap(reader, 0.5f, 0.5f);
        ((HeaderFragment) reader.getSupportFragmentManager().findFragmentById(R.id.topBarLayout)).moreButton.performClick();
        ((EpubActivity) reader).morePopup.optionSixLayout.performClick();

        // The latest dialog shown is the one that option opened.
        FileInfoDialog info = (FileInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // Each line in the view the layout labels for it.
        File shown = new File(reader.bookPath);
        assertEquals(shown.getName(), info.titleView.getText().toString());
        assertEquals("Path: " + shown.getAbsolutePath(), text(info, R.id.fileNameText));
        assertEquals("Format: EPUB", text(info, R.id.fileSizeText));
        // The size is the file length divided by 1024, with one decimal: a 2560-byte file reads
        // "Size: 2.5 KB". The default locale keeps the decimal mark the same as the dialog's.
        assertEquals(String.format(Locale.getDefault(), "Size: %.1f KB", shown.length() / 1024f), text(info, R.id.filePathText));

        info.secondaryButton.performClick();
        assertFalse(info.isShowing());
    }

    /**
     * Reads the text of a TextView in the dialog by its id.
     */
    private static String text(FileInfoDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
