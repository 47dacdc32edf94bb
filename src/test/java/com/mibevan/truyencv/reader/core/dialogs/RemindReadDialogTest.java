/*
 * Checks that the read reminder appears once the set number of minutes has passed, and again after
 * it is closed. setUp sends the app's periodic computation timers to a TestScheduler, so minutes
 * pass only when the test advances that clock. Every other kind of scheduling still goes to the
 * real scheduler. The reminder minutes are set on the settings screen. The reader is then left and
 * started again so its timer restarts with that value. tearDown resets RxJava's plugins, so later
 * tests get the real scheduler back.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bumptech.glide.Glide;
import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.base.BlankActivity;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.config.Panels;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemindReadDialogTest {
    /**
     * Holds the EPUB file the reader opens.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /** The clock of every timer the app starts on the computation scheduler; other work runs as usual. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        Books.reset();
        // The handler wraps the real computation scheduler instead of replacing it. Work given to
        // workers runs for real, and only periodic direct scheduling is moved onto the fake clock.
        RxJavaPlugins.setComputationSchedulerHandler(real -> new Scheduler() {
            @Override
            public @NonNull Worker createWorker() {
                // Workers come from the real scheduler, so one-off computation work is not held
                // back by the frozen clock.
                return real.createWorker();
            }

            @Override
            public @NonNull Disposable schedulePeriodicallyDirect(@NonNull Runnable run, long initialDelay, long period,
                                                                 @NonNull TimeUnit unit) {
                // Periodic tasks wait on the test clock, so a two-minute interval fires only after
                // advanceTimeBy covers two minutes.
                return clock.schedulePeriodicallyDirect(run, initialDelay, period, unit);
            }
        });
    }

    @After
    public void tearDown() {
        // Picture loads still running must not reach the next test's screens.
        Glide.tearDown();
        // Without this, the handler installed in setUp would stay in force for later tests in the
        // same JVM.
        RxJavaPlugins.reset();
    }

    /**
     * True only when the latest dialog is a reminder and is still showing. After a dismissal the
     * check is false until a new reminder opens.
     */
    private static boolean reminding() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof RemindReadDialog && dialog.isShowing();
    }

    /**
     * Moves the fake clock forward, then lets the main looper run the work the timer posted.
     */
    private void minutes(long minutes) {
        clock.advanceTimeBy(minutes, TimeUnit.MINUTES);
        // The short settle gives the posted dialog time to appear before reminding() is checked.
        Idle.settle(100);
    }

    @Test
    public void theReminderShowsOnceTheSetMinutesHavePassedAndAgainAfterItIsClosed() throws Exception {
        ReadActivity reader = Books.open(Books.epub3(tmp.getRoot()));
        BlankActivity settings = Panels.settings(reader);
        // Sets the reminder to two minutes through the settings screen's field.
        Panels.type(settings, R.id.readAfterMinutes, "2");
        settings.finish();

        // Back in the reader (it stops while the settings screen covers it), the timer restarts.
        Books.leave(reader);
        // Starting the reader again from its own intent builds a new activity, which reads the
        // two-minute setting when its timer starts.
        ReadActivity again = Books.start(reader.getIntent());
        // One minute is short of the two set, so no reminder shows yet.
        minutes(1);
        assertFalse(reminding());
        // The clock is now at three minutes in total, past the two-minute mark, so the reminder
        // shows.
        minutes(2);
        assertTrue(reminding());
        Dialog reminder = ShadowDialog.getLatestDialog();
        // The message must be the formatted string built with the configured minute count, 2.
        assertEquals(again.getString(2131951943, 2L),
                ((android.widget.TextView) reminder.findViewById(2131362653)).getText().toString());

        // Closing the reminder restarts the countdown. The next check shows no reminder one minute
        // later, and one shows again after a further two.
        reminder.dismiss();
        Idle.settle(50);
        minutes(1);
        assertFalse(reminding());
        minutes(2);
        assertTrue(reminding());
    }
}
