/*
 * Checks that the BookUtils id helpers agree on the key for two kinds of source, a local file and
 * an online address. A file's id comes from its absolute path, which getBookPath passes through
 * unchanged. An online address is hashed as written with EncryptUtils.hash, and the folder name
 * and download key equal that id.
 */
package com.mibevan.truyencv.reader.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Book ids: the one an import gives is the one delete, bookmarks, folders and downloads look up. */
@RunWith(RobolectricTestRunner.class)
public class BookUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aFileIsKnownByItsAbsolutePath() throws Exception {
        File book = tmp.newFile("book.epub");
        String id = BookUtils.createId(book.getAbsolutePath());
        // The shelf hands the stored path back through getBookPath before deleting.
        assertEquals(book.getAbsolutePath(), BookUtils.getBookPath(book.getAbsolutePath()));
        assertEquals(id, BookUtils.getBookId(BookUtils.getBookPath(book.getAbsolutePath())));
        // 32 lowercase hex digits are a 128-bit digest printed in hex.
        assertTrue(id.matches("[0-9a-f]{32}"));
        // A second file in the same folder gets a different id, so two books side by side never
        // share one.
        assertNotEquals(id, BookUtils.createId(tmp.newFile("other.epub").getAbsolutePath()));
    }

    @Test
    public void anOnlineIdIsHashedAsItIs() {
        String online = "https://novels.example/story/7";
        assertEquals(online, BookUtils.getBookPath(online));
        String id = BookUtils.createId(online);
        assertEquals(EncryptUtils.hash(online), id);
        assertEquals(id, BookUtils.getBookId(online));
        assertEquals(id, BookUtils.getFolderName(online));
        assertEquals(id, BookUtils.toDownloadKey(online));
    }
}
