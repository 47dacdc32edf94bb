/*
 * Exercises BookDataSource.deleteBook for an imported EPUB and for a stored novel. Each test
 * builds real files and rows, deletes through the delete helper, and then checks that both the
 * files and the rows are gone. Singletons are cleared first, so every test works against a fresh
 * database.
 */
package app.reader.load;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.mibevan.truyencv.reader.novel.NovelBooks.onIo;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity;
import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity;
import com.mibevan.truyencv.reader.core.utils.BookUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** BookDataSource.deleteBook (BookLoadTask kind 0): the book's files go with its rows. */
@RunWith(RobolectricTestRunner.class)
public class BookDeleteTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BookDataSource source;

    @Before
    public void setUp() {
        // The reset has to come before getInstance. Otherwise source would keep the data source of
        // an earlier test.
        Books.reset();
        source = BookDataSource.getInstance();
    }


    private void delete(String bookIdOrPath) {
        // The id or path is mapped through BookUtils.getBookPath first. blockingAwait holds the
        // test until the delete completes and rethrows any error it raised.
        source.deleteBook(BookUtils.getBookPath(bookIdOrPath)).subscribeOn(Schedulers.io()).blockingAwait();
    }

    @Test
    public void deletingAnEpubRemovesItsFileRowNotesAndBookmarks() throws Exception {
        File epub = Books.epub3(tmp.getRoot());
        String id = Books.importBook(epub).getLocalBookId();
        BookmarkEntity bookmark = new BookmarkEntity();
        bookmark.setBookId(id);
        bookmark.setTitle(Books.CHAPTERS[0]);
        NoteEntity note = new NoteEntity();
        note.setBookId(id);
        note.setContent("a note");
        // The bookmark and note share the book's id. The note insert is awaited so that both rows
        // exist before the delete.
        onIo(() -> {
            source.bookmarkDao.insert(bookmark);
            source.noteDao.insertNote(note).blockingAwait();
            return true;
        });

        // The delete is given the file path, while the rows below are looked up by the id that
        // createId derived from that path.
        delete(epub.getAbsolutePath());

        assertFalse(epub.exists());
        assertTrue(onIo(() -> source.bookDao.getBook(id) == null));
        // Bookmarks and notes are read back by book id, so an empty result means the delete
        // removed them too.
        assertTrue(onIo(() -> source.bookmarkDao.getBookmarks(id).blockingFirst().isEmpty()));
        assertTrue(onIo(() -> source.noteDao.getNotes(id).blockingFirst().isEmpty()));
    }

    @Test
    public void deletingANovelRemovesItsFolderUnderBooks() throws Exception {
        String onlineId = "https://novels.example/story/7";
        String id = BookUtils.createId(onlineId);
        // Novel files are expected under files/books/<id>, with <id> derived from the URL just as
        // for an imported file.
        File folder = new File(Reader.appContext.getFilesDir(), "books/" + id);
        // Setup is asserted so that the final check cannot pass merely because the folder was
        // never created.
        assertTrue(new File(folder, "Images").mkdirs());
        assertTrue(new File(folder, "data.db").createNewFile());
        BookEntity novel = new BookEntity();
        novel.setLocalBookId(id);
        novel.setBookIdOrPath(onlineId);
        novel.setName("A Novel");
        novel.setBookType(1);
        novel.setChapterCount(3);
        // Location 1 places the novel on the shelf, like an imported book.
        novel.setLocation(1);
        source.bookDao.save(novel).subscribeOn(Schedulers.io()).blockingAwait();

        delete(onlineId);

        // The whole folder must go, including its subfolder and the data.db file inside it.
        assertFalse(folder.exists());
        assertTrue(onIo(() -> source.bookDao.getBook(id) == null));
    }
}
