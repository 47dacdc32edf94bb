/*
 * Tests for the download service against a local StoryServer that serves chapters and images.
 * Reader.client is a static field. Each test points it at the server, or at a client wrapping it,
 * and tearDown puts the program's own client back. Each test queues one or more novels, by the
 * reader's download dialog or directly with NovelBooks.queue. It then starts DownloadService with
 * the check action and waits for the result, which shows in the book's download status, its
 * notification (posted under the book id's hash) and the toast. The statuses checked are 3 queued,
 * 1 cut off, 2 finished, 4 stopped without chapters and 6 cancelled.
 */
package com.mibevan.truyencv.reader.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.activities.main.MainActivity;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.dialogs.DownloadBookDialog;
import com.mibevan.truyencv.reader.core.utils.EncryptUtils;
import com.mibevan.truyencv.reader.core.views.header.HeaderFragment;
import com.mibevan.truyencv.reader.novel.NovelActivity;
import com.mibevan.truyencv.reader.novel.NovelBooks;
import com.mibevan.truyencv.reader.novel.StoryServer;
import com.mibevan.truyencv.reader.novel.api.Client;
import com.mibevan.truyencv.reader.novel.api.models.BookInformation;
import com.mibevan.truyencv.reader.novel.api.models.ChapterContent;
import com.mibevan.truyencv.reader.novel.database.OnlineDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * The program's client is kept here, because the tests replace the shared static field.
     */
    private final Client programClient = Reader.client;
    private Application app;
    private StoryServer server;

    @Before
    public void setUp() throws Exception {
        NovelBooks.resetSources();
        app = RuntimeEnvironment.getApplication();
        // Notifications are only checked after this permission is granted, so the service's posts
        // can be read back.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A new server is created for each test and closed in tearDown.
        server = new StoryServer();
    }

    @After
    public void tearDown() {
        // The client is restored before the server closes, so no later code keeps a client
        // pointing at a closed server.
        Reader.client = programClient;
        server.close();
        NovelBooks.resetSources();
    }

    /**
     * Reader's more popup → download → the dialog's confirm queues the book and starts the service,
     * which stores the chapters the source gives, fetches the images their text names into
     * /books/<id>/Images, then posts the finished notification and toast and stops (queue empty).
     */
    @Test
    public void downloadsNovelQueuedFromTheReader() throws Exception {
        // The reader talks to the local server through this client.
        Reader.client = server.client(2);
        // Both chapters have no text stored, so the service has to fetch them from the source.
        NovelBooks.create("novel-dl", "Download Me", new String[]{"One", "Two"}, new String[]{null, null}, new String[0][]);
        NovelActivity novel = NovelBooks.openFromShelf();
        String id = novel.bookId;
        // The header fragment is found by type among the activity's fragments, since no id or tag
        // is used here.
        for (Fragment fragment : novel.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HeaderFragment) {
                ((HeaderFragment) fragment).moreButton.performClick();
            }
        }
        // The more popup's third option opens the download dialog, and its confirm button queues
        // the book.
        novel.morePopup.optionThreeLayout.performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof DownloadBookDialog);
        ((DownloadBookDialog) ShadowDialog.getLatestDialog()).secondaryButton.performClick();
        // A one-element array lets the lambda keep the intent it found, because locals captured by
        // a lambda must be effectively final.
        Intent[] started = new Intent[1];
        // Polls until the app has asked for a service start. The intent is kept so the same start
        // can be replayed on a real service below.
        Idle.until(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals("action.check.download", started[0].getAction());
        // Confirming leaves the book queued, status 3, before the service has run.
        assertEquals(3, NovelBooks.download(id).getDownloadStatus());

        // Robolectric does not run a started service by itself, so the recorded intent is fed to a
        // built service through create and startCommand.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, started[0]).create().startCommand(0, 1);
        // The service runs in the foreground under notification id 10001 while it downloads.
        assertEquals(10001, shadowOf(service.get()).getLastForegroundNotificationId());
        Idle.until(() -> shadowOf(service.get()).isStoppedBySelf());

        assertEquals("Đã tải xong truyện Download Me", ShadowToast.getTextOfLatestToast());
        // The finished notification is posted under the book id's hash, one per book, and it
        // replaces the progress one.
        Notification finished = notifications().getNotification(id.hashCode());
        assertEquals("Download finished, 0 chapters failed", finished.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(finished.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(id, tap.getStringExtra("book.id"));
        assertEquals(2, NovelBooks.download(id).getDownloadStatus());
        OnlineDataSource source = OnlineDataSource.getInstance(id);
        assertTrue(NovelBooks.onIo(() -> source.textDao.getText(1).text).contains("Text 1"));
        assertTrue(NovelBooks.onIo(() -> source.chapterDao.getAll().get(1).isDownloaded()));
        // Each image is saved under the hash of its absolute URL, inside the book's Images folder
        // in app files.
        File image = new File(app.getFilesDir(), "books/" + id + "/Images/" + EncryptUtils.hash(server.url("/img/1.png")));
        assertArrayEquals("image bytes of /img/1.png".getBytes(), Files.readAllBytes(image.toPath()));
        assertTrue(server.requests.contains("/img/1.png c1"));
        // Destroying the controller ends the service's lifecycle before the next test.
        service.destroy();
    }

    /**
     * Cancel on the progress notification while a batch is still fetching: the task stops, the
     * book is marked cancelled (6), its notification goes, and the next queued book is taken up.
     */
    @Test
    public void cancelMidBatchMarksCancelledAndTakesTheNextBook() {
        // The source answers the second batch only once the test lets it.
        CountDownLatch secondAnswer = new CountDownLatch(1);
        // Counts calls across all books, so only the second call from any task blocks.
        AtomicInteger calls = new AtomicInteger();
        Client source = server.client(1);
        // Wraps the server's client and passes every call through, but holds the second
        // chapter-list call until the latch is released.
        Reader.client = new Client() {
            @Override
            public ArrayList getBookChapters() {
                // The first call returns at once. The second waits on the latch, keeping the big
                // book's task busy mid-fetch while the cancel arrives.
                if (calls.incrementAndGet() == 2) {
                    try {
                        secondAnswer.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                return source.getBookChapters();
            }

            @Override
            public BookInformation getBookInformation(String url) {
                return source.getBookInformation(url);
            }

            @Override
            public ChapterContent getChapterContent() {
                return source.getChapterContent();
            }
        };
        // 101 chapter names, "Chapter 0" to "Chapter 100", with no text stored for any of them.
        String[] names = new String[101];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Chapter " + i;
        }
        BookEntity big = NovelBooks.create("novel-big", "Big Book", names, new String[101], new String[0][]);
        BookEntity next = NovelBooks.create("novel-next", "Next Book", new String[]{"Only"}, new String[1], new String[0][]);
        // Both books are queued with status 3. The last argument orders them: the lower value, 1,
        // goes first, so the big book is taken before the next one.
        NovelBooks.queue(big, 3, 1);
        NovelBooks.queue(next, 3, 2);

        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                new Intent(app, DownloadService.class).setAction("action.check.download")).create().startCommand(0, 1);
        // The big book's progress notification is posted under this id.
        int bigNote = big.getLocalBookId().hashCode();
        // Waits for a progress notification that has action buttons, because the cancel action is
        // read from it.
        Idle.until(() -> {
            Notification progress = notifications().getNotification(bigNote);
            return progress != null && progress.actions != null;
        });
        Notification progress = notifications().getNotification(bigNote);
        assertEquals("Cancel", progress.actions[0].title.toString());
        // The Cancel button's pending intent is read back and sent to the running service as its
        // next start command.
        Intent cancel = shadowOf(progress.actions[0].actionIntent).getSavedIntent();
        assertEquals("action.cancel.download", cancel.getAction());
        service.withIntent(cancel).startCommand(0, 2);

        // Cancelling removes the big book's notification at once.
        assertNull(notifications().getNotification(bigNote));
        // The next book is downloaded while the big book's fetch is still blocked. This shows
        // cancelling hands over without waiting for the stuck call.
        Idle.until(() -> "Đã tải xong truyện Next Book".equals(ShadowToast.getTextOfLatestToast()));
        // Releasing the latch lets the blocked call return, so the cancelled task's thread can end
        // before the statuses are read.
        secondAnswer.countDown();
        Idle.settle(500);
        // The big book ends cancelled, 6, even though its blocked call later returned, and no
        // finished toast is shown for it.
        assertEquals(6, NovelBooks.download(big.getLocalBookId()).getDownloadStatus());
        assertEquals(2, NovelBooks.download(next.getLocalBookId()).getDownloadStatus());
        assertFalse(ShadowToast.showedToast("Đã tải xong truyện Big Book"));
        service.destroy();
    }

    /**
     * The service takes a download left running (status 1, cut off) before the queued ones
     * (status 3), and the older queued one first; each finished book hands over to the next.
     */
    @Test
    public void takesTheCutOffDownloadFirstThenTheOldestQueued() {
        // Three one-chapter books with no text stored, created in this order: older, newer, cut
        // off.
        BookEntity older = NovelBooks.create("novel-a", "Older Queued", new String[]{"One"}, new String[1], new String[0][]);
        BookEntity newer = NovelBooks.create("novel-b", "Newer Queued", new String[]{"One"}, new String[1], new String[0][]);
        BookEntity cutOff = NovelBooks.create("novel-c", "Cut Off", new String[]{"One"}, new String[1], new String[0][]);
        // Queued out of creation order on purpose. The newer book has order value 20, the older
        // 10, and the cut-off download, status 1, has 30 but is still taken first.
        NovelBooks.queue(newer, 3, 20);
        NovelBooks.queue(older, 3, 10);
        NovelBooks.queue(cutOff, 1, 30);
        List<String> order = new ArrayList<>();

        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                new Intent(app, DownloadService.class).setAction("action.check.download")).create().startCommand(0, 1);
        // Each poll records the current task's book name, but only when it differs from the last
        // one recorded. This builds the order in which books were taken until the service stops
        // itself.
        Idle.until(() -> {
            DownloadTask task = service.get().downloadTask;
            if (task != null && (order.isEmpty() || !order.get(order.size() - 1).equals(task.entity.getName()))) {
                order.add(task.entity.getName());
            }
            return shadowOf(service.get()).isStoppedBySelf();
        });
        // The cut-off download goes first, then queued books by ascending order value: 10 before
        // 20.
        assertEquals(Arrays.asList("Cut Off", "Older Queued", "Newer Queued"), order);
        assertEquals("Đã tải xong truyện Newer Queued", ShadowToast.getTextOfLatestToast());
        // Each finished notification opens its own book.
        for (BookEntity book : new BookEntity[]{older, newer, cutOff}) {
            Notification finished = notifications().getNotification(book.getLocalBookId().hashCode());
            assertEquals(book.getLocalBookId(), shadowOf(finished.contentIntent).getSavedIntent().getStringExtra("book.id"));
        }
        service.destroy();
    }

    /**
     * A queued book that has no chapters, and for which the program's client lists none, is
     * marked 4 and gets the download-stopped notification.
     */
    @Test
    public void bookWithoutChaptersIsMarkedAndReportedStopped() {
        // No chapters are stored for this book, and the default client lists none for it either.
        BookEntity empty = NovelBooks.create("novel-none", "No Chapters", new String[0], new String[0], new String[0][]);
        NovelBooks.queue(empty, 3, 1);

        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                new Intent(app, DownloadService.class).setAction("action.check.download")).create().startCommand(0, 1);
        // Status 4 marks a book that could not be downloaded for lack of chapters.
        Idle.until(() -> NovelBooks.download(empty.getLocalBookId()).getDownloadStatus() == 4);
        Idle.until(() -> notifications().getNotification(empty.getLocalBookId().hashCode()).extras
                .getString(Notification.EXTRA_TEXT).equals(app.getString(com.mibevan.truyencv.R.string.notification_download_stopped_content)));
        // The service is destroyed without waiting for it to stop itself.
        service.destroy();
    }

    /**
     * The shadow of the app's notification manager, used to look up notifications by id.
     */
    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
