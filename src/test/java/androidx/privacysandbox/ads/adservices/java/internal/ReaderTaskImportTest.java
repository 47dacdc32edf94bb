/*
 * Runs under Robolectric against the app's own database. Each test first clears the singletons and
 * then takes the DAO from a fresh BookDataSource. It builds book files in a temporary folder and
 * imports them with Books.importBook. It then reads the stored rows back through onIo. Together
 * the tests cover re-importing a removed book, updating rows, importing a text book and failing on
 * a broken file.
 */
package androidx.privacysandbox.ads.adservices.java.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static com.mibevan.truyencv.reader.novel.NovelBooks.onIo;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.dao.BookDao;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.utils.BookUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The import task (kind 3) behind the picker, "Open with" and the first-run sample, over the real book database. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTaskImportTest {
    /**
     * Each test gets a new folder that is deleted afterwards, so book files made by one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BookDao dao;

    @Before
    public void setUp() {
        // This must run before getInstance. Otherwise dao would still belong to the database of an
        // earlier test, whose application is gone.
        Books.reset();
        dao = BookDataSource.getInstance().bookDao;
    }


    private List<BookEntity> shelf() {
        // blockingFirst takes only the first list the stream emits: a snapshot of the shelf at the
        // moment of the call.
        return onIo(() -> dao.getAllBooks().blockingFirst());
    }

    @Test
    public void reimportKeepsTheRowAndPutsItBackOnTheShelf() throws Exception {
        File epub = Books.epub3(tmp.getRoot());
        BookEntity book = Books.importBook(epub);
        // The id is derived from the absolute path. Importing the same file again must therefore
        // land on the same row, which the second half of this test relies on.
        assertEquals(BookUtils.createId(epub.getAbsolutePath()), book.getLocalBookId());
        assertEquals(epub.getAbsolutePath(), book.getBookIdOrPath());
        assertEquals(Books.TITLE, book.getName());
        assertEquals(Books.AUTHOR, book.getAuthor());
        // Four chapters, one for each spine item that Books.epub writes.
        assertEquals(4, book.getChapterCount());
        assertEquals(3, book.getBookType());
        assertEquals("offline", book.getSource());
        String id = book.getLocalBookId();
        // Records a reading position at chapter index 2, so the re-import below can show that the
        // position survives.
        dao.updateProgress(id, 2, Books.CHAPTERS[2], 0.5f, 50f).subscribeOn(Schedulers.io()).blockingAwait();

        // deleteBook takes the book off the shelf (book_location 0) but keeps the row.
        dao.deleteBook(id).subscribeOn(Schedulers.io()).blockingAwait();
        assertTrue(shelf().isEmpty());
        assertEquals(0, onIo(() -> dao.getBook(id)).getLocation());

        // Re-importing the same path should revive the existing row rather than start a new one.
        BookEntity again = Books.importBook(epub);
        assertEquals(id, again.getLocalBookId());
        List<BookEntity> listed = shelf();
        assertEquals(1, listed.size());
        assertEquals(1, listed.get(0).getLocation());
        assertEquals(2, listed.get(0).getLastReadIndex());
        assertEquals(Books.CHAPTERS[2], listed.get(0).getLastChapter());
        // The check uses >= rather than >, because both imports can read the same clock value.
        assertTrue(listed.get(0).getTimestamp() >= book.getTimestamp());
    }

    @Test
    public void updateChangesStoredRowsOnly() throws Exception {
        BookEntity book = Books.importBook(Books.epub3(tmp.getRoot()));
        book.setName("Renamed");
        BookEntity stranger = new BookEntity();
        stranger.setLocalBookId("not-stored");
        stranger.setName("Stranger");
        stranger.setChapterCount(1);
        stranger.setLocation(1);
        onIo(() -> {
            dao.update(book);
            // The row passed here was never stored. The test expects update to leave it absent
            // rather than insert it.
            dao.update(stranger);
            // The block returns a value only so that it has a result like the other onIo calls,
            // which read one.
            return true;
        });
        assertEquals("Renamed", onIo(() -> dao.getBook(book.getLocalBookId())).getName());
        assertTrue(onIo(() -> dao.getBook("not-stored") == null));
        assertEquals(1, shelf().size());
    }

    @Test
    public void txtFileBecomesType4AndABrokenFileFails() throws Exception {
        BookEntity txt = Books.importBook(Books.txt(tmp.getRoot()));
        assertEquals(4, txt.getBookType());
        assertEquals("voyage", txt.getName());
        // Only a nonzero count is required. The text holds a preface plus four "Chapter N:"
        // headings.
        assertTrue(txt.getChapterCount() > 0);

        File broken = tmp.newFile("broken.epub");
        Files.write(broken.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        assertThrows(RuntimeException.class, () -> Books.importBook(broken));
        // The import must throw, and the shelf must still hold just the text book, so a failed
        // import leaves no row.
        assertEquals(1, shelf().size());
    }
}
