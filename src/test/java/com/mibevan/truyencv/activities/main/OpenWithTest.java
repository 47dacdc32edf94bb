/*
 * Starts MainActivity with ACTION_VIEW intents whose data is a file or content URI, then checks
 * what the app does with it: a byte copy in the cache directory named after the source, a database
 * row for that copy, and the matching reader activity as the next started activity, carrying the
 * copy's path in "book.path". A file whose bytes are not an EPUB starts nothing. Content URIs are
 * served by DocumentProvider, which each test that needs it fills with a file and registers under
 * an authority before launching.
 */
package com.mibevan.truyencv.activities.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.utils.BookUtils;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.epub.EpubActivity;
import com.mibevan.truyencv.reader.txt.TxtActivity;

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

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** "Open with": a file handed to MainActivity as its launch data is copied to the cache, imported and read. */
@RunWith(RobolectricTestRunner.class)
public class OpenWithTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so source files never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The Robolectric application; the activities the app starts are read from its shadow's queue.
     */
    private Application app;

    /** A document provider as another app would offer one: a display name and the file's bytes. */
    public static class DocumentProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets it before
         * registering the provider, and every query and open reads it.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.SIZE, OpenableColumns.DISPLAY_NAME});
            // One row whatever URI or projection is asked for: the real file size and a fixed
            // display name, which becomes the prefix of the cached copy's name.
            cursor.addRow(new Object[]{file.length(), "Sea Story.epub"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only whatever mode the caller passes.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/epub+zip";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing here: insert returns null, and delete and update report zero rows.
            return null;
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

    @Before
    public void setUp() {
        Books.reset();
        app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before MainActivity is built, so the app finds the
        // permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private Intent launch(Uri data) {
        // Most cases expect the EPUB reader.
        return launch(data, EpubActivity.class);
    }

    private Intent launch(Uri data, Class<? extends ReadActivity> reader) {
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, data)).setup();
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each launch consumes the start
        // it waited for and a second launch in the same test sees only its own.
        Idle.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // An intent without a component, such as a system screen, makes getComponent() return null
        // and the test fail with a NullPointerException.
        assertEquals(reader.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static BookEntity stored(String path) {
        // The row is keyed by BookUtils.getBookId of the path; the lookup runs on an Rx io thread
        // and blocks for its result, keeping the query off the test's main thread.
        return Single.fromCallable(() -> BookDataSource.getInstance().bookDao.getBook(BookUtils.getBookId(path)))
                .subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void fileUriOpensTheCachedCopyInTheEpubReader() throws Exception {
        File epub = Books.epub3(tmp.getRoot());
        // The system offers the app for an EPUB.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(epub), "application/epub+zip");
        // Resolving the intent through the package manager checks that the manifest offers
        // MainActivity for EPUB files, before anything is launched.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.name);

        Intent intent = launch(Uri.fromFile(epub));

        File copy = new File(intent.getStringExtra("book.path"));
        // The copy sits directly in the cache directory; its name is the source's base name,
        // digits, then the extension, as in voyage123.epub.
        assertEquals(app.getCacheDir().getAbsolutePath(), copy.getParent());
        assertTrue(copy.getName(), copy.getName().matches("voyage\\d+\\.epub"));
        // Byte-identical to the source.
        assertArrayEquals(Files.readAllBytes(epub.toPath()), Files.readAllBytes(copy.toPath()));
        BookEntity book = stored(copy.getPath());
        // The stored name is the book's title, Books.TITLE, not the file name.
        assertEquals(Books.TITLE, book.getName());
        assertEquals(3, book.getBookType());
        assertEquals(1, book.getLocation());

        // The reader started from the returned intent reads the cached copy, not the original
        // file.
        ReadActivity reader = Books.start(intent);
        assertEquals(copy.getPath(), reader.bookPath);
    }

    @Test
    public void contentUriIsNamedByTheProvidersDisplayName() throws Exception {
        DocumentProvider.file = Books.epub3(tmp.getRoot());
        // The authority must match the host of the content URI below, or the resolver finds no
        // provider.
        Robolectric.setupContentProvider(DocumentProvider.class, "org.example.documents");

        // The provider ignores the path, so "document/42" never reaches the copy's name.
        Intent intent = launch(Uri.parse("content://org.example.documents/document/42"));

        File copy = new File(intent.getStringExtra("book.path"));
        // The name comes from the display name with its space kept: "Sea Story", digits, ".epub".
        assertTrue(copy.getName(), copy.getName().matches("Sea Story\\d+\\.epub"));
        assertArrayEquals(Files.readAllBytes(DocumentProvider.file.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aFileThatIsNoEpubOpensNothing() throws Exception {
        File broken = tmp.newFile("notes.epub");
        // An .epub name over plain-text bytes.
        Files.write(broken.toPath(), "plain words".getBytes(StandardCharsets.UTF_8));

        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(broken))).setup();
        // A failed import gives no condition to wait on, so the looper runs for half a second
        // before the check.
        Idle.settle(500);

        // MainActivity was built, not started through startActivity, so it is not in this queue;
        // null means no reader was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tempCopyNamesFollowTheGivenName() throws Exception {
        // A name without ".epub" gets it as the suffix.
        File bare = new File(tmp.getRoot(), "voyage");
        // renameTo moves the fixture file, so the later step renames bare rather than the original
        // path.
        assertTrue(Books.epub3(tmp.getRoot()).renameTo(bare));
        // "voyage" has no extension, yet the copy still ends in ".epub".
        File copy = new File(launch(Uri.fromFile(bare)).getStringExtra("book.path"));
        assertTrue(copy.getName(), copy.getName().matches("voyage\\d+\\.epub"));

        // A name shorter than the three characters that createTempFile needs is padded.
        File shortName = new File(tmp.getRoot(), "ab.epub");
        assertTrue(bare.renameTo(shortName));
        copy = new File(launch(Uri.fromFile(shortName)).getStringExtra("book.path"));
        // File.createTempFile rejects prefixes shorter than three characters, so the two-letter
        // "ab" comes back as "ab_" plus digits.
        assertTrue(copy.getName(), copy.getName().matches("ab_\\d+\\.epub"));
    }

    @Test
    public void aTextFileOpensInTheTextReader() throws Exception {
        Books.readMode(3);
        File txt = Books.txt(tmp.getRoot());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(txt), "text/plain");
        // The same check as for EPUB, here through the text/plain filter.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.name);

        Intent intent = launch(Uri.fromFile(txt), TxtActivity.class);

        File copy = new File(intent.getStringExtra("book.path"));
        assertTrue(copy.getName(), copy.getName().matches("voyage\\d+\\.txt"));
        // Book type 4 for the text file, where the EPUB tests expect 3.
        assertEquals(4, stored(copy.getPath()).getBookType());
        ReadActivity reader = Books.start(intent);
        Books.tap(reader, 0.9f, 0.5f);
        // The wait needs both the loaded content and chapter index 1 before the title is read,
        // since the tap's page turn finishes through later looper passes.
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 1);
        assertEquals("Chapter 1: Chapter One", Books.chapter(reader).titleText.getText().toString());
    }
}
