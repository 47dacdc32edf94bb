/*
 * Robolectric tests that build MainActivity, find its BookshelfFragment and watch the RecyclerView
 * until the expected rows are bound. The shelf fills from the book database, so the tests add
 * books through Books.importBook or DAO writes on an IO scheduler and then wait through Idle.
 * Tests that must not get the first-run sample call notFirstRun before the activity is built,
 * because the first start imports a sample and clears IS_FIRST_OPEN. The tests cover that
 * first-run import, the empty state and row text, and opening a book with a click. They also cover
 * deleting a book through the long-press sheet and its dialog, and rebuilding the screen while the
 * sheet is showing.
 */
package com.mibevan.truyencv.ui.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mibevan.truyencv.reader.novel.NovelBooks.onIo;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.bumptech.glide.Glide;
import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.activities.main.MainActivity;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.epub.EpubActivity;
import com.mibevan.truyencv.ui.bookshelf.view.BookShelfBottomSheet;
import com.mibevan.truyencv.reader.core.views.config.Panels;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The bookshelf tab: first-run sample, the list, opening and deleting a book. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfFragmentTest {
    /**
     * One hour in milliseconds, used to backdate a book's timestamp so its row reads "2 giờ
     * trước".
     */
    private static final long HOUR = 3_600_000L;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set in setUp from Robolectric's application; the tests read its SharedPreferences and the
     * intents it records as started.
     */
    private Application app;

    @Before
    public void setUp() {
        Books.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        // Clears Glide's process-wide instance so the next test's activity loads covers through a
        // fresh one.
        Glide.tearDown();
    }

    private void notFirstRun() {
        // Uses commit rather than apply so the flag is written before the activity reads it; with
        // IS_FIRST_OPEN false the shelf starts empty instead of importing the sample.
        app.getSharedPreferences("APP_CONFIG_", Context.MODE_PRIVATE).edit().putBoolean("IS_FIRST_OPEN", false).commit();
    }


    /**
     * Runs the DAO lookup through onIo and is true only while a row with this local id exists.
     */
    private static boolean stored(String localBookId) {
        return onIo(() -> BookDataSource.getInstance().bookDao.getBook(localBookId) != null);
    }

    /**
     * Returns the first BookshelfFragment the activity holds; if there is none, the AssertionError
     * fails the test with a clear message rather than a later null error.
     */
    private static BookshelfFragment shelf(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookshelfFragment) {
                return (BookshelfFragment) f;
            }
        }
        throw new AssertionError("no bookshelf");
    }

    private static RecyclerView list(BookshelfFragment shelf) {
        return shelf.requireView().findViewById(R.id.recyclerView);
    }

    /** Waits for the shelf to list count books, then returns the row at position. */
    private static View row(BookshelfFragment shelf, int count, int position) {
        RecyclerView list = list(shelf);
        // Both checks are needed: the adapter can already report count items while the row at
        // position has no bound view holder yet.
        Idle.until(() -> list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The same book as Books.epub3 with its picture marked as the cover image. */
    private File coverEpub() throws IOException {
        // Starts from the Books.epub3 file and writes every entry into cover.epub, changing only
        // the package document.
        File plain = Books.epub3(tmp.newFolder());
        File out = new File(tmp.getRoot(), "cover.epub");
        try (ZipFile in = new ZipFile(plain); ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                ZipEntry copy = new ZipEntry(entry.getName());
                // ZipOutputStream needs size and CRC up front for an uncompressed entry, so a
                // STORED entry copies both; every other entry is deflated again by default.
                if (entry.getMethod() == ZipEntry.STORED) {
                    copy.setMethod(ZipEntry.STORED);
                    copy.setSize(entry.getSize());
                    copy.setCrc(entry.getCrc());
                }
                byte[] bytes;
                try (InputStream stream = in.getInputStream(entry)) {
                    bytes = stream.readAllBytes();
                }
                // Only the .opf package file is edited: each PNG manifest item whose text ends
                // exactly this way gains properties="cover-image", the EPUB 3 mark for a cover.
                if (entry.getName().endsWith(".opf")) {
                    bytes = new String(bytes, StandardCharsets.UTF_8).replace("media-type=\"image/png\"/>",
                            "media-type=\"image/png\" properties=\"cover-image\"/>").getBytes(StandardCharsets.UTF_8);
                }
                zip.putNextEntry(copy);
                zip.write(bytes);
            }
        }
        return out;
    }

    @Test
    public void firstRunImportsTheSampleOnce() {
        // Default preferences make this the first run, so the shelf imports the sample book by
        // itself.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = row(shelf(first), 1, 0);
        assertEquals("Sample book", Panels.text(row, R.id.tvTitle));
        // "(1/1)" is the one-based read position over the chapter count, and "vừa xong" comes from
        // the just-set import time.
        assertEquals("TruyenCV (1/1)\nCập nhật: vừa xong", Panels.text(row, R.id.tvStats));
        assertFalse(app.getSharedPreferences("APP_CONFIG_", Context.MODE_PRIVATE).getBoolean("IS_FIRST_OPEN", true));

        // Once the row is gone, a second start does not bring the sample back.
        BookEntity sample = onIo(() -> BookDataSource.getInstance().bookDao.getAllBooks().blockingFirst().get(0));
        // The sample row is removed directly in the DAO and awaited, so the database is empty
        // before the second start.
        Completable.fromAction(() -> BookDataSource.getInstance().bookDao.deleteBookById(sample.getLocalBookId()))
                .subscribeOn(Schedulers.io()).blockingAwait();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fixed wait rather than Idle.until, because the expected result is that nothing
        // appears.
        Idle.settle(1000);
        assertEquals(0, list(shelf(second)).getAdapter().getItemCount());
        assertFalse(stored(sample.getLocalBookId()));
    }

    @Test
    @Config(qualifiers = "vi")
    public void firstRunInVietnameseImportsTheOtherSample() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The vi qualifier makes the first run import the Vietnamese sample, whose title is
        // checked.
        assertEquals("Sách mẫu", Panels.text(row(shelf(activity), 1, 0), R.id.tvTitle));
    }

    @Test
    public void listShowsEmptyStateThenRowsWithStatsBadgeAndCover() throws Exception {
        notFirstRun();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookshelfFragment shelf = shelf(activity);
        // The shelf has nothing to list yet, so the empty-state image is shown.
        Idle.settle(300);
        assertEquals(0, list(shelf).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, shelf.requireView().findViewById(R.id.image).getVisibility());

        // A finished book read up to its second chapter two hours ago, then a new book with a cover.
        BookEntity finished = Books.importBook(Books.epub2(tmp.getRoot()));
        // Status 3 turns on the tvFinished badge. Last-read index 1 shows as "(2/4)" because the
        // row counts from one, and the last chapter's name gets its own line.
        finished.setBookStatus(3);
        finished.setLastReadIndex(1);
        finished.setLastChapter(Books.CHAPTERS[1]);
        // Two hours and one minute back, so TimeAgo floors it to "2 giờ trước" rather than a
        // boundary value.
        finished.setTimestamp(System.currentTimeMillis() - 2 * HOUR - 60_000);
        Completable.fromAction(() -> BookDataSource.getInstance().bookDao.update(finished)).subscribeOn(Schedulers.io()).blockingAwait();
        // Imported last with a current timestamp, this book is expected at position 0, ahead of
        // the backdated one.
        Books.importBook(coverEpub());

        View newest = row(shelf, 2, 0);
        View older = row(shelf, 2, 1);
        assertEquals(View.GONE, shelf.requireView().findViewById(R.id.image).getVisibility());
        assertEquals(Books.TITLE, Panels.text(newest, R.id.tvTitle));
        // No chapter has been read, so the stats skip the chapter line and show "(1/4)".
        assertEquals(Books.AUTHOR + " (1/4)\nCập nhật: vừa xong", Panels.text(newest, R.id.tvStats));
        assertEquals(View.GONE, newest.findViewById(R.id.tvFinished).getVisibility());
        assertEquals(Books.AUTHOR + "\n" + Books.CHAPTERS[1] + " (2/4)\nCập nhật: 2 giờ trước", Panels.text(older, R.id.tvStats));
        assertEquals(View.VISIBLE, older.findViewById(R.id.tvFinished).getVisibility());

        // The EPUB's cover comes through Glide from the data URI; the book without one shows none.
        ImageView cover = newest.findViewById(R.id.imageView);
        // Glide decodes the cover asynchronously, so the test waits for a drawable rather than
        // checking at once.
        Idle.until(() -> cover.getDrawable() != null);
        assertNull(((ImageView) older.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void clickOnARowOpensTheBookInItsReader() throws Exception {
        notFirstRun();
        File epub = Books.epub3(tmp.getRoot());
        Books.importBook(epub);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookshelfFragment shelf = shelf(activity);
        View row = row(shelf, 1, 0);
        // The interstitial is asked for 3 s after the shelf shows; the stand-in never has one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Idle.settle(50);
        assertNull(shelf.getInterstitialAd());

        // The click starts EpubActivity with the book's path in "book.path", and the coffee view
        // stays hidden.
        row.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EpubActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(epub.getAbsolutePath(), intent.getStringExtra("book.path"));
        assertEquals(View.GONE, shelf.requireView().findViewById(R.id.coffeeView).getVisibility());
        // Books.start builds the reader from the recorded intent to show the path reaches
        // ReadActivity.bookPath.
        ReadActivity reader = Books.start(intent);
        assertEquals(epub.getAbsolutePath(), reader.bookPath);
    }

    @Test
    public void longPressThenConfirmDeletesTheBookAndItsFile() throws Exception {
        notFirstRun();
        File epub = Books.epub3(tmp.getRoot());
        BookEntity book = Books.importBook(epub);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookshelfFragment shelf = shelf(activity);

        // The sheet's second card only closes it.
        row(shelf, 1, 0).performLongClick();
        Idle.settle(50);
        BookShelfBottomSheet sheet = (BookShelfBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("BookShelfBottomSheet");
        assertEquals(Books.TITLE, sheet.binding.title.getText().toString());
        assertEquals(Books.AUTHOR, sheet.binding.titleText.getText().toString());
        sheet.binding.cardSecond.performClick();
        Idle.settle(50);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("BookShelfBottomSheet"));

        // The first card asks, and "Có" deletes.
        row(shelf, 1, 0).performLongClick();
        Idle.settle(50);
        sheet = (BookShelfBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("BookShelfBottomSheet");
        sheet.binding.cardFirst.performClick();
        Idle.settle(50);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive action of the confirmation dialog starts the deletion.
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();

        // Deletion runs off the main thread and the list follows the database, so the test waits
        // for zero rows before checking the file and the DAO.
        Idle.until(() -> list(shelf).getAdapter().getItemCount() == 0);
        assertFalse(epub.exists());
        assertFalse(stored(book.getLocalBookId()));
        // The toast comes after the asynchronous delete, so the test waits until one has been
        // shown.
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Đã xóa truyện " + Books.TITLE + " khỏi kệ sách", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, shelf.requireView().findViewById(R.id.image).getVisibility());
    }

    @Test
    public void aSheetShownWhenTheScreenIsMadeAgainClosesAndTheShelfStaysUsable() throws Exception {
        notFirstRun();
        Books.importBook(Books.epub3(tmp.getRoot()));
        // The controller is kept so the same activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        row(shelf(controller.get()), 1, 0).performLongClick();
        Idle.settle(50);
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("BookShelfBottomSheet"));

        // After recreate, shelf() is called again because the activity and its fragments are new
        // instances.
        controller.recreate();
        Idle.settle(50);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("BookShelfBottomSheet"));
        row(shelf(controller.get()), 1, 0).performLongClick();
        Idle.settle(50);
        BookShelfBottomSheet sheet = (BookShelfBottomSheet) controller.get().getSupportFragmentManager().findFragmentByTag("BookShelfBottomSheet");
        assertEquals(Books.TITLE, sheet.binding.title.getText().toString());
    }
}
