package com.mibevan.truyencv.reader.core.utils;

import java.io.File;

/**
 * A book row is keyed by the hash of its bookIdOrPath (the file path of a local book, the online
 * id of a novel or comic). The same key names the book's folder under /books and its row in
 * tb_downloads, so every method here derives from hash().
 */
public class BookUtils {

    /**
     * An existing file is named by its absolute path; any other value (an online id) is kept as
     * it is.
     */
    public static String getBookPath(String bookIdOrPath) {
        File file = new File(bookIdOrPath);
        return file.exists() ? file.getAbsolutePath() : bookIdOrPath;
    }

    public static String hash(String bookIdOrPath) {
        return EncryptUtils.hash(getBookPath(bookIdOrPath));
    }

    // The localBookId given to a book imported from this path.
    public static String createId(String path) {
        return hash(path);
    }

    // The localBookId of the book opened from this bookIdOrPath.
    public static String getBookId(String bookIdOrPath) {
        return hash(bookIdOrPath);
    }

    // The folder under /books that holds the book's data.db and images.
    public static String getFolderName(String bookIdOrPath) {
        return hash(bookIdOrPath);
    }

    public static String getBookUid(String bookIdOrPath) {
        return hash(bookIdOrPath);
    }

    // The book_id of the book's row in tb_downloads.
    public static String toDownloadKey(String bookIdOrPath) {
        return hash(bookIdOrPath);
    }
}
