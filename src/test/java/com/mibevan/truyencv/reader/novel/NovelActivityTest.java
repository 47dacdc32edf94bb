/*
 * Drives the novel reader end to end under Robolectric. NovelBooks stores a book in the app's
 * databases, and openFromShelf starts the main activity and then the NovelActivity it launches.
 * chapter() then waits for the fragment that shows a given chapter id. The tests check the HTML
 * the presenter built and the text or message on screen. Singletons are cleared before and after
 * each test so no database handle outlives its application, and a local StoryServer serves the
 * chapter's image.
 */
package com.mibevan.truyencv.reader.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.mibevan.truyencv.reader.core.views.config.Panels.chapterText;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.views.chap.ChapterFragment;
import com.mibevan.truyencv.reader.core.views.chap.horizontal.HorizontalChapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NovelActivityTest {

    /**
     * Local HTTP server that records each request as "path referer".
     */
    private StoryServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared before the book is created so the sources are rebuilt for this test's
        // application.
        NovelBooks.resetSources();
        server = new StoryServer();
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port before the singletons are cleared.
        server.close();
        NovelBooks.resetSources();
    }

    /**
     * Shelf → NovelActivity → NovelEngine: each chapter shows its stored text with the book's name
     * rules applied (literal, and case-insensitive), between the green title and the footer; the
     * image a chapter names is fetched into the reader's image cache.
     */
    @Test
    public void readsStoredChaptersWithTheBooksNameRules() {
        // Rules are {name, replace, flag}. "Bob" is replaced literally with "Alice", and "sam" is
        // replaced ignoring case with "Sam". So "Hello Bob, said SAM." becomes "Hello Alice, said
        // Sam.", and the title "Bob's Day" becomes "Alice's Day".
        NovelBooks.create("novel-1", "The Novel", new String[]{"Bob's Day", "Two"},
                new String[]{"<p>Hello Bob, said SAM.</p>", "<p>Second text.</p><img src=\"" + server.url("/img/a.png") + "\">"},
                new String[][]{{"Bob", "Alice", ""}, {"sam", "Sam", "i"}});
        NovelActivity novel = NovelBooks.openFromShelf();

        ChapterFragment first = chapter(novel, "c0");
        // Pages exist only after layout, so the test polls instead of reading the fields at once.
        Idle.until(() -> first.presenter.pages != null && !first.presenter.pages.isEmpty());
        // The match is exact: a green centred title, a break, the replaced text, a break and the
        // footer heading, whose style ends with a semicolon where the title's does not.
        assertEquals("<h1 style=\"color:#00B050;text-align: center\">Alice's Day</h1><br><p>Hello Alice, said Sam.</p>"
                + "<br><h1 style=\"color:#00B050;text-align: center;\">•••••••••oOo•••••••••</h1>", first.presenter.pendingId);
        assertTrue(chapterText(first).startsWith("Alice's Day\nHello Alice, said Sam.\n•••••••••oOo•••••••••"));
        // The image named in chapter 2 is fetched even though chapter 1 is on screen, and exactly
        // one file lands in the cache folder.
        Idle.until(() -> new File(novel.getFilesDir(), "reader_image_cache").list().length == 1);
        // No Referer header was sent, so the header lookup gives null and the log entry ends in
        // "null".
        assertTrue(server.requests.contains("/img/a.png null"));
    }

    /**
     * In page mode (key.scroll 0) a chapter is laid out as pages; a chapter with no stored text,
     * for which the program's client has none either, shows the empty-chapter message.
     */
    @Test
    public void pageModeShowsPagesAndTheEmptyChapterMessage() {
        // Written with commit, which is synchronous, before the activity starts, so the reader
        // opens in page mode.
        Reader.appContext.getSharedPreferences("novel_config", 0).edit().putInt("key.scroll", 0).commit();
        // A null text means no stored row and downloaded false for chapter 1, and the empty array
        // means no name rules.
        NovelBooks.create("novel-2", "Paged", new String[]{"One", "Empty"}, new String[]{"<p>Some text.</p>", null}, new String[0][]);
        NovelActivity novel = NovelBooks.openFromShelf();

        ChapterFragment first = chapter(novel, "c0");
        assertTrue(first instanceof HorizontalChapFragment);
        Idle.until(() -> first.presenter.pages != null && !first.presenter.pages.isEmpty());
        assertTrue(chapterText(first).startsWith("One\nSome text."));
        // Moving the pager makes the second chapter's fragment get created and load.
        novel.pager.setCurrentItem(1);
        ChapterFragment empty = chapter(novel, "c1");
        // The controls becoming visible is the sign that the failure message has been set.
        Idle.until(() -> empty.controlsView.getVisibility() == View.VISIBLE);
        assertEquals("This chapter has no content.", empty.messageText.getText().toString());
    }

    /**
     * Polls all fragments for the one whose presenter holds the id; if several match, the last one
     * wins. The one-element array lets the lambda store its result.
     */
    private static ChapterFragment chapter(NovelActivity novel, String id) {
        ChapterFragment[] found = new ChapterFragment[1];
        Idle.until(() -> {
            for (Fragment fragment : novel.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ChapterFragment && id.equals(((ChapterFragment) fragment).presenter.chapterId)) {
                    found[0] = (ChapterFragment) fragment;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

}
