/*
 * Maps a numeric book type to one of four reader screens and launches it with the book path
 * attached. It also holds the process-wide context and Client that ReaderApp sets in its onCreate,
 * so those two fields stay null until that has run.
 */
package com.mibevan.truyencv.reader;

import android.content.Context;
import android.content.Intent;

import com.mibevan.truyencv.reader.comic.ComicActivity;
import com.mibevan.truyencv.reader.epub.EpubActivity;
import com.mibevan.truyencv.reader.novel.NovelActivity;
import com.mibevan.truyencv.reader.novel.api.Client;
import com.mibevan.truyencv.reader.txt.TxtActivity;

public class Reader {
    /**
     * Filled in by ReaderApp with the application object, not an activity.
     */
    public static Context appContext;
    public static Client client;

    // 2 = comic, 3 = epub, 4 = txt, anything else = novel
    public static void openBook(int bookType, Context context, String path) {
        Intent intent;
        if (bookType == 2) {
            intent = new Intent(context, ComicActivity.class);
        } else if (bookType == 3) {
            intent = new Intent(context, EpubActivity.class);
        } else if (bookType != 4) {
            intent = new Intent(context, NovelActivity.class);
        } else {
            intent = new Intent(context, TxtActivity.class);
        }
        // Each reader screen gets the path under the same extra key "book.path", so all of them
        // must read that key.
        intent.putExtra("book.path", path);
        context.startActivity(intent);
    }
}
