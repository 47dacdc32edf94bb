package com.mibevan.truyencv.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.download.DownloadService;
import com.mibevan.truyencv.reader.novel.NovelActivity;
import com.mibevan.truyencv.reader.novel.NovelBooks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartUpStepsTest {

    private Application app;

    @Before
    public void setUp() {
        NovelBooks.resetSources();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        DownloadService.running = false;
        NovelBooks.resetSources();
    }

    /**
     * The app was left with a book open in the reader and a download queued: the next start takes
     * the download up again (the service is not running) and reopens that book.
     */
    @Test
    public void startResumesTheQueuedDownloadAndReopensTheOpenBook() {
        BookEntity book = NovelBooks.create("novel-open", "Left Open", new String[]{"One"}, new String[]{"<p>Text.</p>"}, new String[0][]);
        NovelBooks.openFromShelf();
        NovelBooks.queue(book, 3, 1);
        while (shadowOf(app).getNextStartedService() != null) {
            // only what the next start asks for counts
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] service = new Intent[1];
        Idle.until(() -> (service[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(DownloadService.class.getName(), service[0].getComponent().getClassName());
        assertEquals("action.check.download", service[0].getAction());
        Intent[] reader = new Intent[1];
        Idle.until(() -> (reader[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(NovelActivity.class.getName(), reader[0].getComponent().getClassName());
        assertEquals("novel-open", reader[0].getStringExtra("book.path"));
    }

    /**
     * A reader closed through its own exit is not reopened, and a queued download is left to the
     * download service that is already running.
     */
    @Test
    public void closedReaderAndRunningServiceAreLeftAlone() {
        BookEntity book = NovelBooks.create("novel-closed", "Closed", new String[]{"One"}, new String[]{"<p>Text.</p>"}, new String[0][]);
        NovelBooks.openFromShelf().closeReader();
        NovelBooks.queue(book, 3, 1);
        DownloadService.running = true;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.settle(1000);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
