/*
 * Tests of the EPUB reader opened on a sample book: its first chapter, a chapter picture, in-book
 * links and an unreadable file. The link tests use read mode 3, where chapters are
 * HorizontalChapFragment pagers. tapLink and tapLinkIn find the first link Char on the shown page
 * and tap its centre through Books.tap, turning pages until a link shows. The two-column test
 * reverses a page pair so the link is in the right column. The last test imports a book, corrupts
 * it, opens it from MainActivity, and expects the reader to finish with a toast.
 */
package com.mibevan.truyencv.reader.epub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.activities.main.MainActivity;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.customviews.justify.JustifyTextView;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.pagination.models.Char;
import com.mibevan.truyencv.reader.core.pagination.models.DoubleTextPage;
import com.mibevan.truyencv.reader.core.pagination.models.ImagePage;
import com.mibevan.truyencv.reader.core.pagination.models.TextPage;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.config.Panels;
import com.mibevan.truyencv.reader.core.views.chap.ChapterFragment;
import com.mibevan.truyencv.reader.core.views.chap.horizontal.HorizontalChapFragment;
import com.mibevan.truyencv.reader.core.views.chap.horizontal.ImageViewHolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EpubActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Books.reset();
    }

    /**
     * Strips all whitespace so expected strings match the spaceless text Panels.text returns.
     */
    static String letters(String text) {
        return text.replaceAll("\\s", "");
    }

    @Test
    public void openWithShowsTheBookFromItsFirstChapter() throws Exception {
        // Opened the way another app would open the file; the reader that starts must be an
        // EpubActivity.
        ReadActivity reader = Books.openWith(Books.epub3(tmp.getRoot()));

        assertTrue(reader instanceof EpubActivity);
        assertEquals(Books.TITLE, reader.presenter.book.getName());
        assertEquals(4, reader.presenter.chapters.size());
        assertEquals(0, reader.pager.getCurrentItem());
        ChapterFragment chapter = Books.chapter(reader);
        assertEquals(Books.CHAPTERS[0], chapter.titleText.getText().toString());
        // The first chapter's title is set on the title view but not shown.
        assertFalse(chapter.titleText.isShown());
        String all = Panels.text(reader);
        assertTrue(all.startsWith(letters(Books.CHAPTERS[0])));
        assertTrue(all.contains(letters(Books.paragraph(1, 12))));
    }

    @Test
    public void aChaptersPictureComesOutOfTheBook() throws Exception {
        Books.readMode(3);
        ReadActivity reader = Books.openWith(Books.epub3(tmp.getRoot()));
        HorizontalChapFragment chapter = (HorizontalChapFragment) Books.chapter(reader);
        // Finds the first ImagePage of the chapter; the loop throws IndexOutOfBoundsException if
        // the chapter has none.
        int image = 0;
        while (!(chapter.adapter.items.get(image) instanceof ImagePage)) {
            image++;
        }
        // The page keeps the picture's path relative, as the chapter refers to it.
        assertEquals("../Images/pic.png", ((ImagePage) chapter.adapter.items.get(image)).imageUrl);

        while (chapter.pager.getCurrentItem() < image) {
            // A tap at 90% of the width and half the height turns to the next page.
            Books.tap(reader, 0.9f, 0.5f);
        }
        // The pager's first child is its inner RecyclerView, which holds the page view holders.
        ImageViewHolder holder = (ImageViewHolder) ((RecyclerView) chapter.pager.getChildAt(0)).findViewHolderForAdapterPosition(image);
        // The fetcher hands the page the picture's file (its view is made for it then).
        Idle.until(() -> holder.subsamplingView != null);
        // Exactly one file is cached, and its bytes equal the PNG packed into the book.
        File[] cached = reader.engine.getImageFetcher().cacheDir.listFiles();
        assertEquals(1, cached.length);
        assertArrayEquals(Books.png(), Files.readAllBytes(cached[0].toPath()));
    }

    /** Taps the first link on the page on screen, turning pages until one shows. */
    static void tapLink(ReadActivity reader) {
        // At most 5 page turns are tried before the test fails with "no link in the chapter".
        for (int turn = 0; turn < 5; turn++) {
            HorizontalChapFragment chapter = (HorizontalChapFragment) Books.chapter(reader);
            RecyclerView list = (RecyclerView) chapter.pager.getChildAt(0);
            View page = list.getLayoutManager().findViewByPosition(chapter.pager.getCurrentItem());
            if (tapLinkIn(reader, page == null ? null : page.findViewById(2131362611))) {
                return;
            }
            Books.tap(reader, 0.9f, 0.5f);
        }
        throw new AssertionError("no link in the chapter");
    }

    /** Taps the first link the text view shows; false when it shows none. */
    static boolean tapLinkIn(ReadActivity reader, JustifyTextView text) {
        if (text != null) {
            // Only a link Char with a nonzero width is tapped.
            for (Char c : text.getPage().lines) {
                if (c.link != null && c.width > 0) {
                    int[] at = new int[2];
                    int[] touch = new int[2];
                    text.getLocationInWindow(at);
                    reader.touchView.getLocationInWindow(touch);
                    // The Char's centre is moved into touchView coordinates and made a fraction;
                    // for example, text at window x 40, touchView at 0, left padding 16, c.x 100
                    // and width 20 give x = 166, or about 0.154 on a 1080-wide touchView.
                    float x = at[0] - touch[0] + text.getPaddingLeft() + c.x + c.width / 2f;
                    float y = at[1] - touch[1] + c.y - c.height / 2f;
                    Books.tap(reader, x / reader.touchView.getWidth(), y / reader.touchView.getHeight());
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aLinkInAChapterMovesToTheChapterAndPlaceItNames() throws Exception {
        Books.readMode(3);
        ReadActivity reader = Books.openWith(Books.epub3(tmp.getRoot()));

        // Chapter 1 links to "ch3.xhtml", next to it in the book.
        tapLink(reader);
        // The link in chapter 1 leads to the next chapter, index 2.
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 2);
        assertEquals(2, reader.presenter.chapIndex);

        // Chapter 2 links to "ch4.xhtml#sec2": the page with that heading.
        reader.previousChapter();
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 1);
        tapLink(reader);
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 3);
        HorizontalChapFragment chapter = (HorizontalChapFragment) Books.chapter(reader);
        // The reader has moved past the first page, and the page now shown carries a Char marked
        // "sec2".
        Idle.until(() -> chapter.pager.getCurrentItem() > 0);
        List<Char> shown = ((TextPage) chapter.adapter.items.get(chapter.pager.getCurrentItem())).lines;
        boolean marked = false;
        for (Char c : shown) {
            marked |= "sec2".equals(c.mark);
        }
        assertTrue(marked);
    }

    @Test
    @Config(qualifiers = "land")
    public void aLinkInTheRightColumnOfATwoColumnPageIsFollowed() throws Exception {
        Books.readMode(3);
        ReadActivity reader = Books.openWith(Books.epub3(tmp.getRoot()));
        // commit writes the two-column flag at once, before the chapter is laid out again.
        BookConfigPrefs.getInstance().prefs.edit().putBoolean("two.column", true).commit();
        reader.goToChapter(1, 0f);
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 1);
        HorizontalChapFragment chapter = (HorizontalChapFragment) Books.chapter(reader);
        // Any typeface change lays the chapter out again, now in two columns.
        reader.setTypeface(reader.presenter.prefs.getTypeface());
        Idle.until(() -> Books.loaded(reader) && chapter.adapter.items.get(0) instanceof DoubleTextPage);
        // Chapter 2's link is on its first page; the pair is shown the other way round, so it is on the right.
        Collections.reverse(((DoubleTextPage) chapter.adapter.items.get(0)).lines);
        // Rebinds position 0 so the reversed pair is drawn before the tap.
        chapter.adapter.notifyItemChanged(0);
        Books.frames(reader);
        RecyclerView list = (RecyclerView) chapter.pager.getChildAt(0);
        // The tap in the right column's text view leads to chapter index 3.
        assertTrue(tapLinkIn(reader, list.getLayoutManager().findViewByPosition(0).findViewById(2131362613)));
        Idle.until(() -> Books.loaded(reader) && Books.chapter(reader).chapIndex == 3);
    }

    @Test
    public void aBookThatCannotBeReadSaysSoAndClosesTheReader() throws Exception {
        File book = Books.epub3(tmp.getRoot());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookEntity entity = Books.importBook(book);
        // The file is overwritten after import, so the stored entry now points to bytes that are
        // not a zip.
        Files.write(book.toPath(), "no longer a zip".getBytes());

        Reader.openBook(entity.getBookType(), main, entity.getBookIdOrPath());
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Started intents without a component are skipped until the one naming the reader
        // activity.
        while (intent.getComponent() == null) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        ReadActivity reader = (ReadActivity) Robolectric.buildActivity(EpubActivity.class, intent).setup().get();
        // The reader finishes by itself, and its last toast is the string under that resource id.
        Idle.until(reader::isFinishing);
        assertEquals(reader.getString(2131951736), ShadowToast.getTextOfLatestToast());
    }
}
