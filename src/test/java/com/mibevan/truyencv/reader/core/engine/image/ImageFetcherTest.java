/*
 * Tests the shared HTTP image fetcher against a local story server. Each test enqueues a request
 * whose listener appends "progress", "file <name>" or "error" to the shared events list, waits
 * with Idle.until for the event it expects, then checks the cache directory and the paths the
 * server recorded. setUp and tearDown both reset the novel sources and the comic settings
 * singleton, and each test gets a fresh server, so settings and requests from one test do not
 * carry into the next.
 */
package com.mibevan.truyencv.reader.core.engine.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.reader.comic.helpers.HttpImageFetcher;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.EncryptUtils;
import com.mibevan.truyencv.reader.novel.NovelBooks;
import com.mibevan.truyencv.reader.novel.StoryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {

    private StoryServer server;
    /**
     * Written by the listener in the order events arrive; the first test relies on that order when
     * it expects "progress" before the file.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        NovelBooks.resetSources();
        // Clearing the singleton makes ComicConfigPrefs.getInstance build a new one, so the
        // cache.size value written in the trimming test stays within that test.
        ComicConfigPrefs.instance = null;
        server = new StoryServer();
    }

    @After
    public void tearDown() {
        server.close();
        ComicConfigPrefs.instance = null;
        NovelBooks.resetSources();
    }

    /**
     * Every request carries the Referer "chapter-7", which the server records next to the path;
     * the first test checks that this header reached the host.
     */
    private ImageFetcher.Request request(String url) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", "chapter-7");
        return new ImageFetcher.Request(url, null, headers, new ImageFetcher.RequestListener() {
            @Override
            public void onError(NullPointerException e) {
                events.add("error");
            }

            @Override
            public void onProgress(long downloaded, long total) {
                events.add("progress");
            }

            @Override
            public void onSuccess(File file, boolean isGif) {
                events.add("file " + file.getName());
            }
        });
    }

    /**
     * A fetch posts progress, then the file, cached under the hash of its URL with the request's
     * headers sent; asking again is answered from the cache without another request.
     */
    @Test
    public void fetchesIntoTheCacheAndAnswersRepeatsFromIt() throws Exception {
        HttpImageFetcher fetcher = HttpImageFetcher.getInstance();
        String url = server.url("/img/x.png");
        fetcher.enqueue(request(url));
        // The cached file is named by EncryptUtils.hash of the URL, so waiting for that name waits
        // for this exact download to finish.
        Idle.until(() -> events.contains("file " + EncryptUtils.hash(url)));
        assertEquals("progress", events.get(0));
        File cached = new File(fetcher.cacheDir, EncryptUtils.hash(url));
        assertArrayEquals("image bytes of /img/x.png".getBytes(), Files.readAllBytes(cached.toPath()));
        assertEquals("/img/x.png chapter-7", server.requests.get(0));

        // Without clearing, the second wait would pass at once on the first fetch's event and
        // prove nothing about the cache hit.
        events.clear();
        fetcher.enqueue(request(url));
        Idle.until(() -> events.contains("file " + EncryptUtils.hash(url)));
        // A single recorded request means the repeat was answered from the cached file.
        assertEquals(1, server.requests.size());
    }

    /** A fetch the host refuses (404) reports an error and leaves nothing in the cache. */
    @Test
    public void refusedFetchReportsErrorAndCachesNothing() {
        HttpImageFetcher fetcher = HttpImageFetcher.getInstance();
        fetcher.enqueue(request(server.url("/missing/y.png")));
        Idle.until(() -> events.contains("error"));
        assertFalse(events.toString(), events.stream().anyMatch(event -> event.startsWith("file")));
        // A failed download must not leave a partial or empty file under the hashed name.
        assertEquals(0, fetcher.cacheDir.list().length);
    }

    /**
     * After a fetch the cache is trimmed to the cache.size choice (0: 20 MiB): the newest files
     * are kept until the total passes the cap, older ones are deleted.
     */
    @Test
    public void fetchTrimsTheCacheToTheChosenSize() throws Exception {
        ComicConfigPrefs.getInstance().preferences.edit().putInt("cache.size", 0).commit();
        HttpImageFetcher fetcher = HttpImageFetcher.getInstance();
        long now = System.currentTimeMillis();
        // Twelve files of 3 MiB each (36 MiB in total), aged so that old0 is the oldest at 100
        // minutes and old11 the newest at 89 minutes.
        for (int i = 0; i < 12; i++) {
            File old = new File(fetcher.cacheDir, "old" + i);
            try (RandomAccessFile file = new RandomAccessFile(old, "rw")) {
                // 3L << 20 is 3 MiB; setLength gives the file that size without writing its
                // contents.
                file.setLength(3L << 20);
            }
            old.setLastModified(now - (100 - i) * 60_000L);
        }
        String url = server.url("/img/new.png");
        fetcher.enqueue(request(url));
        Idle.until(() -> events.contains("file " + EncryptUtils.hash(url)));

        // Newest first: the new image, old11 ... old5 (the total passes 20 MiB with old5), so
        // old4 ... old0 go.
        assertTrue(new File(fetcher.cacheDir, EncryptUtils.hash(url)).exists());
        // Worked total: the new image is a few bytes; adding old11 through old6 reaches 18 MiB,
        // and old5 brings it to 21 MiB, which passes the 20 MiB cap. The file that crosses the cap
        // is still kept.
        assertTrue(new File(fetcher.cacheDir, "old5").exists());
        assertFalse(new File(fetcher.cacheDir, "old4").exists());
        assertFalse(new File(fetcher.cacheDir, "old0").exists());
    }
}
