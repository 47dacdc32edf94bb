/*
 * Robolectric tests for the file transfer tab: setUp builds MainActivity, switches the bottom
 * navigation to it and keeps the FileTransferFragment it shows. The import test follows a pick
 * from start to end. The click starts a chooser, the test feeds back a file URI as the result, and
 * the app copies the book into the cache directory, stores it and opens it in EpubActivity. The
 * other test flips the warning section twice and checks that the tutorial links start view
 * intents.
 */
package com.mibevan.truyencv.ui.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.activities.main.MainActivity;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.utils.BookUtils;
import com.mibevan.truyencv.reader.epub.EpubActivity;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The File transfer tab: import through the system picker, the warning toggle, the tutorial links. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private MainActivity activity;
    /**
     * Stays null if no FileTransferFragment is found after the tab switch; the tests would then
     * fail on their first binding access.
     */
    private FileTransferFragment fragment;

    @Before
    public void setUp() {
        Books.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the item shows the tab, and the short settle lets the fragment transaction
        // finish before the fragments are searched.
        activity.binding.bottomNavigation.setSelectedItemId(R.id.fileTransfer);
        Idle.settle(100);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FileTransferFragment) {
                fragment = (FileTransferFragment) f;
            }
        }
    }

    @Test
    public void pickedEpubIsImportedAndOpened() throws Exception {
        File epub = Books.epub3(tmp.getRoot());

        fragment.binding.importFile.performClick();
        // The import button starts a chooser for a result; the wrapped intent is a GET_CONTENT
        // pick limited to the EPUB MIME type.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("application/epub+zip", pick.getType());

        // The chooser is also recorded as a started activity; taking it here leaves the reader's
        // intent as the next one seen.
        assertEquals(request.intent, shadowOf(app).getNextStartedActivity());
        // Delivers RESULT_OK with a file URI to the book as if the user had picked it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(epub)));
        // A one-slot array lets the waiting lambda store the intent it finds.
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(EpubActivity.class.getName(), next[0].getComponent().getClassName());
        // The reader gets a copy named "voyage" plus digits with the .epub suffix in the app's
        // cache directory, not the picked file.
        File copy = new File(next[0].getStringExtra("book.path"));
        assertEquals(app.getCacheDir().getAbsolutePath(), copy.getParent());
        assertTrue(copy.getName(), copy.getName().matches("voyage\\d+\\.epub"));
        // The stored row is found by the id BookUtils derives from the copy's path, read on an IO
        // thread; type 3 is what this EPUB is stored as.
        BookEntity book = Single.fromCallable(() -> BookDataSource.getInstance().bookDao.getBook(BookUtils.getBookId(copy.getPath())))
                .subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(Books.TITLE, book.getName());
        assertEquals(3, book.getBookType());
    }

    @Test
    public void warningToggleAndTutorialLinks() {
        assertEquals(activity.getString(R.string.widget_filetransfer_fragment_warning), fragment.binding.warningTitle.getText().toString());
        assertEquals(View.VISIBLE, fragment.binding.warningText.getVisibility());

        // Hiding the warning swaps the title text, hides the body and stores SHOW_APP_MESSAGE_1 as
        // false.
        fragment.binding.warningTitle.performClick();
        assertEquals(activity.getString(R.string.widget_filetransfer_fragment_warning_toggle), fragment.binding.warningTitle.getText().toString());
        assertEquals(View.GONE, fragment.binding.warningText.getVisibility());
        assertFalse(app.getSharedPreferences("APP_CONFIG_", Context.MODE_PRIVATE).getBoolean("SHOW_APP_MESSAGE_1", true));

        fragment.binding.warningTitle.performClick();
        assertEquals(activity.getString(R.string.widget_filetransfer_fragment_warning), fragment.binding.warningTitle.getText().toString());
        assertEquals(View.VISIBLE, fragment.binding.warningText.getVisibility());

        // Each link button starts an ACTION_VIEW intent for its fixed video address.
        fragment.binding.loadFileTutorial.performClick();
        Intent tutorial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tutorial.getAction());
        assertEquals(Uri.parse("https://youtu.be/8VrEZGA3xSo"), tutorial.getData());
        fragment.binding.openFileSourceWeb.performClick();
        Intent sources = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sources.getAction());
        assertEquals(Uri.parse("https://youtu.be/y_waSr80a1c"), sources.getData());
    }
}
