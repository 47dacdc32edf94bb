package com.mibevan.truyencv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mibevan.truyencv.activities.main.MainActivity;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.chap.ChapterFragment;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Test books and the way the program opens them. EPUBs keep their files under OEBPS/ (Text/chN.xhtml,
 * Styles/style.css, Images/pic.png); chapter 1 shows the picture and links to chapter 3, chapter 2
 * links to the anchor "sec2" in chapter 4. The contents nest: Part One (chapters 1, 2), Part Two
 * (chapter 3, chapter 4 with its section).
 */
public final class Books {
    public static final String TITLE = "The Test Voyage";
    public static final String AUTHOR = "Ada Writer";
    public static final String[] CHAPTERS = {"Chapter One", "Chapter Two", "Chapter Three", "Chapter Four"};

    private Books() {
    }

    /** A text paragraph that names its chapter and number, so a page can be told apart. */
    public static String paragraph(int chapter, int n) {
        return "Chapter " + chapter + " paragraph " + n + ". The old boat left the harbour before dawn and the sea"
                + " was calm, grey and wide; the sailors sang while they worked the ropes, and the gulls followed"
                + " them far out past the last rocks of the bay, where the water turned deep and blue.";
    }

    /** An EPUB 3 book with a nav document (and no NCX). */
    public static File epub3(File dir) throws IOException {
        return epub(new File(dir, "voyage.epub"), true);
    }

    /** The same book as EPUB 2: an NCX table of contents and no nav document. */
    public static File epub2(File dir) throws IOException {
        return epub(new File(dir, "voyage2.epub"), false);
    }

    private static File epub(File file, boolean nav) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\""
                    + " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile"
                    + " full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            StringBuilder manifest = new StringBuilder();
            StringBuilder spine = new StringBuilder();
            for (int i = 1; i <= CHAPTERS.length; i++) {
                manifest.append("<item id=\"ch").append(i).append("\" href=\"Text/ch").append(i)
                        .append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"ch").append(i).append("\"/>");
                put(zip, "OEBPS/Text/ch" + i + ".xhtml", chapter(i));
            }
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\""
                    + " version=\"" + (nav ? "3.0" : "2.0") + "\" unique-identifier=\"uid\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:identifier id=\"uid\">urn:test:voyage</dc:identifier><dc:title>" + TITLE + "</dc:title>"
                    + "<dc:creator>" + AUTHOR + "</dc:creator><dc:language>en</dc:language></metadata><manifest>"
                    + (nav ? "<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
                    : "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>")
                    + "<item id=\"css\" href=\"Styles/style.css\" media-type=\"text/css\"/>"
                    + "<item id=\"pic\" href=\"Images/pic.png\" media-type=\"image/png\"/>" + manifest
                    + "</manifest><spine" + (nav ? "" : " toc=\"ncx\"") + ">" + spine + "</spine></package>");
            if (nav) {
                put(zip, "OEBPS/nav.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\""
                        + " xmlns:epub=\"http://www.idpf.org/2007/ops\"><head><title>Contents</title></head><body>"
                        + "<nav epub:type=\"toc\"><ol><li><span>Part One</span><ol>"
                        + "<li><a href=\"Text/ch1.xhtml\">" + CHAPTERS[0] + "</a></li><li><a href=\"Text/ch2.xhtml\">" + CHAPTERS[1] + "</a></li>"
                        + "</ol></li><li><span>Part Two</span><ol><li><a href=\"Text/ch3.xhtml\">" + CHAPTERS[2] + "</a></li>"
                        + "<li><a href=\"Text/ch4.xhtml\">" + CHAPTERS[3] + "</a><ol><li><a href=\"Text/ch4.xhtml#sec2\">Section Two</a></li></ol></li>"
                        + "</ol></li></ol></nav></body></html>");
            } else {
                put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\""
                        + " version=\"2005-1\"><head/><docTitle><text>" + TITLE + "</text></docTitle><navMap>"
                        + navPoint("p1", "Part One", "Text/ch1.xhtml", navPoint("c1", CHAPTERS[0], "Text/ch1.xhtml", "")
                        + navPoint("c2", CHAPTERS[1], "Text/ch2.xhtml", ""))
                        + navPoint("p2", "Part Two", "Text/ch3.xhtml", navPoint("c3", CHAPTERS[2], "Text/ch3.xhtml", "")
                        + navPoint("c4", CHAPTERS[3], "Text/ch4.xhtml", navPoint("s2", "Section Two", "Text/ch4.xhtml#sec2", "")))
                        + "</navMap></ncx>");
            }
            put(zip, "OEBPS/Styles/style.css", "body { margin: 0; } h1 { text-align: center; } p { text-indent: 1em; }");
            zip.putNextEntry(new ZipEntry("OEBPS/Images/pic.png"));
            zip.write(png());
        }
        return file;
    }

    private static String navPoint(String id, String label, String src, String children) {
        return "<navPoint id=\"" + id + "\"><navLabel><text>" + label + "</text></navLabel><content src=\"" + src + "\"/>"
                + children + "</navPoint>";
    }

    private static String chapter(int i) {
        StringBuilder body = new StringBuilder("<h1>" + CHAPTERS[i - 1] + "</h1>");
        if (i == 1) {
            body.append("<p><img src=\"../Images/pic.png\" alt=\"picture\"/></p>")
                    .append("<p>See <a href=\"ch3.xhtml\">the third chapter</a> for the storm.</p>");
        }
        if (i == 2) {
            body.append("<p>Read <a href=\"ch4.xhtml#sec2\">the second section</a> of the last chapter.</p>");
        }
        for (int n = 1; n <= 12; n++) {
            if (i == 4 && n == 7) {
                body.append("<h2 id=\"sec2\">Section Two</h2>");
            }
            body.append("<p>").append(paragraph(i, n)).append("</p>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                + CHAPTERS[i - 1] + "</title><link rel=\"stylesheet\" type=\"text/css\" href=\"../Styles/style.css\"/></head><body>"
                + body + "</body></html>";
    }

    /** A 40 x 30 PNG: red on the left half, blue on the right. */
    public static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, x < 20 ? 0xFF0000 : 0x0000FF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain-text book: a preface, then chapters headed "Chapter 1" to "Chapter 4". */
    public static File txt(File dir) throws IOException {
        StringBuilder text = new StringBuilder("A short preface before the first chapter.\n\n");
        for (int i = 1; i <= 4; i++) {
            text.append("Chapter ").append(i).append(": ").append(CHAPTERS[i - 1]).append("\n\n");
            for (int n = 1; n <= 12; n++) {
                text.append(paragraph(i, n)).append("\n\n");
            }
        }
        File file = new File(dir, "voyage.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Forgets the app's singletons (database, settings) left by an earlier test, whose application
     * is gone.
     */
    public static void reset() {
        BookDataSource.instance = null;
        NovelConfigPrefs.instance = null;
        BookConfigPrefs.instance = null;
        TtsConfigPrefs.instance = null;
        // A reading-aloud service an earlier test started and never stopped is gone with its app.
        com.mibevan.truyencv.reader.core.texttospeech.TextToSpeechService.isRunning = false;
    }

    /**
     * Chooses how the reader lays chapters out (the "key.scroll" setting the reading-mode panel
     * writes): 1 and 2 scroll, 3, 5 and 6 page with no, cover and curl animation, 4 pages by sliding.
     */
    public static void readMode(int scroll) {
        NovelConfigPrefs.getInstance().prefs.edit().putInt("key.scroll", scroll).commit();
    }

    /** Adds the book through the app's import task (ReaderTask kind 3), as the file picker does. */
    public static BookEntity importBook(File book) {
        return BookDataSource.getInstance().insertOldBookToDatabaseFile(3, book).subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Starts the program, imports the book and opens it as the shelf does
     * ({@code Reader.openBook(type, context, path)}); returns the reader once its first chapter
     * has pages.
     */
    public static ReadActivity open(File book) {
        reset();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.settle(100);
        BookEntity entity = importBook(book);
        Reader.openBook(entity.getBookType(), main, entity.getBookIdOrPath());
        return startReader(main);
    }

    /** Opens an EPUB through "Open with": MainActivity started with the file as its data. */
    public static ReadActivity openWith(File epub) {
        reset();
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(epub))).setup().get();
        return startReader(main);
    }

    /** Builds the activity the app asked for last and waits for its chapter's pages. */
    public static ReadActivity startReader(Activity from) {
        Intent[] next = new Intent[1];
        // System screens (the notification permission request) have no component: the host has none.
        Idle.until(() -> (next[0] = shadowOf(from.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return start(next[0]);
    }

    /** Builds the reader for an intent the program made and waits for the current chapter's pages. */
    public static ReadActivity start(Intent intent) {
        try {
            Class<? extends ReadActivity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(ReadActivity.class);
            ActivityController<? extends ReadActivity> controller = Robolectric.buildActivity(type, intent).setup();
            ReadActivity activity = controller.get();
            CONTROLLERS.put(activity, controller);
            Idle.until(() -> loaded(activity));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    /** Leaves the reader as Android does when the user goes away: pause, stop and destroy. */
    public static void leave(ReadActivity activity) {
        CONTROLLERS.remove(activity).pause().stop().destroy();
        Idle.settle(300);
    }

    /** The chapter on screen, or null. */
    public static ChapterFragment chapter(ReadActivity activity) {
        return activity.adapter != null && activity.adapter.currentFragment instanceof ChapterFragment
                ? (ChapterFragment) activity.adapter.currentFragment : null;
    }

    private static long clock = 1_000_000L;

    /**
     * A finger put down and lifted on the reader's touch layer at (x, y), given as fractions of its
     * size; taps are spaced in time so that two never make a double tap.
     */
    public static void tap(ReadActivity activity, float x, float y) {
        swipe(activity, x, y, x, y);
    }

    /** A finger moved across the touch layer from one point to another (fractions of its size). */
    public static void swipe(ReadActivity activity, float x1, float y1, float x2, float y2) {
        View view = activity.touchView;
        float w = view.getWidth(), h = view.getHeight();
        long down = clock += 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1 * w, y1 * h, 0));
        for (int i = 1; i <= 4 && (x1 != x2 || y1 != y2); i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
                    (x1 + (x2 - x1) * i / 4) * w, (y1 + (y2 - y1) * i / 4) * h, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x2 * w, y2 * h, 0));
        frames(activity);
    }

    /**
     * Runs a second of frames, letting page-turn and scroll animations end: Robolectric draws
     * nothing, so the scroll step that each view takes while it is drawn (computeScroll) runs here.
     */
    public static void frames(Activity activity) {
        for (int i = 0; i < 60; i++) {
            computeScroll(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        Idle.settle(200);
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                computeScroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** True once the chapter on screen has been cut into pages. */
    public static boolean loaded(ReadActivity activity) {
        ChapterFragment chapter = chapter(activity);
        return chapter != null && chapter.presenter != null && chapter.presenter.pageCount > 0;
    }
}
