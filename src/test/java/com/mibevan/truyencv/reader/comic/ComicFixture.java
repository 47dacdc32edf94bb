package com.mibevan.truyencv.reader.comic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.reader.novel.NovelBooks;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.activities.main.MainActivity;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.comic.helpers.HttpImageFetcher;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.comic.views.chap.page.PageFragment;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.BookUtils;
import com.mibevan.truyencv.reader.novel.api.Client;
import com.mibevan.truyencv.reader.novel.api.models.BookChapter;
import com.mibevan.truyencv.reader.novel.api.models.BookInformation;
import com.mibevan.truyencv.reader.novel.api.models.ChapterContent;
import com.mibevan.truyencv.reader.novel.database.OnlineDataSource;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineBookEntity;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineChapterEntity;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineTextEntity;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A comic (book type 2) as the app keeps one: a tb_books row in the app's BookDatabase and the
 * book's own data.db (chapters and their texts, each a JSON list of image URLs) under
 * files/books/&lt;uid&gt;. The images come from a local HTTP server on 127.0.0.1.
 */
final class ComicFixture implements AutoCloseable {

    final HttpServer server;
    final String base;
    final String bookPath;
    final String bookId;
    final int pages;
    /** The reader the last openFromShelf started, to drive its lifecycle. */
    ActivityController<ComicActivity> controller;
    /** Paths the image server answers with 404 while they are in here. */
    final java.util.Set<String> missing = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Paths the image server was asked for, in order. */
    final List<String> requests = new CopyOnWriteArrayList<>();

    /** Waits until no page image is on its way and the listeners of those that came have run. */
    static void waitForImages() {
        HttpImageFetcher fetcher = HttpImageFetcher.getInstance();
        Idle.until(() -> {
            synchronized (fetcher) {
                return fetcher.requestsById.isEmpty();
            }
        });
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Drops the app singletons a former test's application left behind. */
    static void resetSingletons() {
        BookDataSource.instance = null;
        OnlineDataSource.instances.clear();
        HttpImageFetcher.instance = null;
        ComicConfigPrefs.instance = null;
        BookConfigPrefs.instance = null;
        NovelConfigPrefs.instance = null;
    }

    /**
     * chapters chapters of pages pages each; the book row says reading stopped at lastIndex,
     * lastPosition. Chapter 1's text uses objects with "link", chapter 0's last page is a GIF.
     */
    ComicFixture(int chapters, int pages, int lastIndex, float lastPosition) throws Exception {
        resetSingletons();
        this.pages = pages;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = missing.contains(path) ? null : path.endsWith(".gif") ? image("gif", Color.BLUE)
                    : path.endsWith(".png") ? image("png", Color.ORANGE) : null;
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().add("Content-Type", path.endsWith(".gif") ? "image/gif" : "image/png");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        bookPath = base + "/comic/local-comic";
        bookId = BookUtils.getBookId(bookPath);
        offMain(() -> {
            OnlineDataSource source = OnlineDataSource.getInstance(BookUtils.getBookUid(bookPath));
            OnlineBookEntity info = new OnlineBookEntity();
            info.setId(bookPath);
            info.setName("Local Comic");
            info.setAuthor("Test Author");
            source.bookDao.insertBook(info);
            List<OnlineChapterEntity> rows = new ArrayList<>();
            for (int c = 0; c < chapters; c++) {
                OnlineChapterEntity chapter = new OnlineChapterEntity();
                chapter.setIndex(c);
                chapter.setId(chapterUrl(c));
                chapter.setName("Chapter " + (c + 1));
                chapter.setDownloaded(c == 0);
                rows.add(chapter);
                OnlineTextEntity text = new OnlineTextEntity();
                text.index = c;
                text.text = chapterJson(c);
                source.textDao.insert(text);
            }
            source.chapterDao.insertAll(rows);
            BookEntity book = new BookEntity();
            book.setLocalBookId(bookId);
            book.setBookIdOrPath(bookPath);
            book.setName("Local Comic");
            book.setAuthor("Test Author");
            book.setBookType(2);
            book.setLocation(1);
            book.setChapterCount(chapters);
            book.setLastReadIndex(lastIndex);
            book.setLastReadPosition(lastPosition);
            book.setTimestamp(System.currentTimeMillis());
            BookDataSource.getInstance().bookDao.save(book).blockingAwait();
            return null;
        });
    }

    /**
     * The program's own way in: MainActivity, the shelf lists the book, a click on its row
     * (Reader.openBook(2, ...)), then the activity the app asked for, built from its intent.
     */
    ComicActivity openFromShelf() {
        Reader.appContext.getSharedPreferences("APP_CONFIG_", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_FIRST_OPEN", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView shelf = main.findViewById(R.id.recyclerView);
        Idle.until(() -> shelf.getAdapter() != null && shelf.getAdapter().getItemCount() > 0 && shelf.getChildCount() > 0);
        View row = null;
        for (int i = 0; i < shelf.getChildCount(); i++) {
            TextView title = shelf.getChildAt(i).findViewById(R.id.tvTitle);
            if ("Local Comic".contentEquals(title.getText())) {
                row = shelf.getChildAt(i);
            }
        }
        row.performClick();
        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(ComicActivity.class, next).setup();
        ComicActivity comic = controller.get();
        Idle.until(() -> comic.adapter != null);
        return comic;
    }

    /** Waits for the chapter on screen to be the given one, shown in page mode with that many pages. */
    static PageFragment pageChapter(ComicActivity activity, int chapter, int pages) {
        Idle.until(() -> activity.adapter.currentFragment instanceof PageFragment
                && ((PageFragment) activity.adapter.currentFragment).chapIndex == chapter
                && ((PageFragment) activity.adapter.currentFragment).adapter.getItemCount() == pages);
        return (PageFragment) activity.adapter.currentFragment;
    }

    /** Runs the main looper's clock forward (panel animations, delayed tasks). */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap (down, up) on the touch layer at x, y, a while after the last one. */
    static void tap(ComicActivity activity, float x, float y) {
        advance(500);
        quickTap(activity, x, y);
    }

    /** A tap right after the last one (the second of a double tap). */
    static void quickTap(ComicActivity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        activity.touchView.dispatchTouchEvent(down);
        activity.touchView.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the middle of a view, through the touch layer. */
    static void tapOn(ComicActivity activity, View target) {
        int[] root = new int[2];
        int[] place = new int[2];
        activity.touchView.getLocationOnScreen(root);
        target.getLocationOnScreen(place);
        tap(activity, place[0] - root[0] + target.getWidth() / 2f, place[1] - root[1] + target.getHeight() / 2f);
    }

    static void setScrollType(int type) {
        ComicConfigPrefs.getInstance().preferences.edit().putInt("scroll.type", type).commit();
    }

    static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    String chapterUrl(int chapter) {
        return base + "/chap/" + chapter;
    }

    String imageUrl(int chapter, int page) {
        return base + "/img/c" + chapter + "p" + page + (chapter == 0 && page == pages - 1 ? ".gif" : ".png");
    }

    private String chapterJson(int chapter) {
        StringBuilder json = new StringBuilder("[");
        for (int p = 0; p < pages; p++) {
            json.append(p == 0 ? "" : ",");
            json.append(chapter == 1 ? "{\"link\":\"" + imageUrl(chapter, p) + "\"}" : "\"" + imageUrl(chapter, p) + "\"");
        }
        return json.append("]").toString();
    }

    /** Replaces a chapter's stored text. */
    void setChapterText(int chapter, String json) throws Exception {
        offMain(() -> {
            OnlineTextEntity text = new OnlineTextEntity();
            text.index = chapter;
            text.text = json;
            OnlineDataSource.getInstance(BookUtils.getBookUid(bookPath)).textDao.insert(text);
            return null;
        });
    }

    /** Forgets a chapter's stored text, as for a chapter never read. */
    void forgetChapterText(int chapter) throws Exception {
        offMain(() -> OnlineDataSource.getInstance(BookUtils.getBookUid(bookPath)).database.getOpenHelper()
                .getWritableDatabase().delete("tb_text", "id = ?", new Object[]{chapter}));
    }

    /** The comic's source: its chapters, and each chapter's page images as a download gets them. */
    Client source(int chapters) {
        return new Client() {
            @Override
            public ArrayList getBookChapters() {
                ArrayList<ChapterContent> list = new ArrayList<>();
                for (int c = 0; c < chapters; c++) {
                    ChapterContent content = new ChapterContent();
                    content.position = c;
                    content.title = "Chapter " + (c + 1);
                    org.json.JSONArray images = new org.json.JSONArray();
                    for (int p = 0; p < pages; p++) {
                        images.put(imageUrl(c, p));
                    }
                    content.content = images.toString();
                    list.add(content);
                }
                return list;
            }

            @Override
            public ChapterContent getChapterContent() {
                return new ChapterContent();
            }

            @Override
            public BookInformation getBookInformation(String path) {
                BookInformation information = new BookInformation();
                information.chapters = new ArrayList();
                for (int c = 0; c < chapters; c++) {
                    BookChapter chapter = new BookChapter();
                    chapter.id = chapterUrl(c);
                    chapter.name = "Chapter " + (c + 1);
                    information.chapters.add(chapter);
                }
                return information;
            }
        };
    }

    /** The tb_books row as stored now. */
    BookEntity storedBook() throws Exception {
        return offMain(() -> BookDataSource.getInstance().bookDao.getBook(bookId));
    }

    /** Runs a database call off the main thread (Room refuses it there) and waits for it. */
    static <T> T offMain(java.util.concurrent.Callable<T> call) throws Exception {
        return NovelBooks.onIo(call);
    }

    private static byte[] image(String format, Color color) throws IOException {
        BufferedImage image = new BufferedImage(40, 60, format.equals("gif") ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 40, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    @Override
    public void close() {
        // Page images still on their way find no listener, so none reaches a later test's looper.
        HttpImageFetcher fetcher = HttpImageFetcher.instance;
        if (fetcher != null) {
            synchronized (fetcher) {
                fetcher.requestsById.clear();
            }
        }
        server.stop(0);
        resetSingletons();
    }
}
