/*
 * Drives TextToSpeechService under Robolectric through the same intents the reader and the
 * notification send, with the Speech helper handing back the service each start reaches. setUp
 * resets the book store, installs speech for Locale.ENGLISH, builds MainActivity, lets its posted
 * work run and imports an EPUB, so start intents can carry a real local book id. Each test then
 * starts reading and brings in one outside event: a language the engine lacks, audio focus
 * changes, a becoming-noisy broadcast or a sleep timer. It checks whether the player plays or the
 * service has stopped itself. tearDown resets RxJava's scheduler hooks so a clock swapped in by
 * one test does not reach the next.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.activities.main.MainActivity;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The service's rules, driven by the intents the reader and the notification send it. */
@RunWith(RobolectricTestRunner.class)
public class TextToSpeechServiceTest {
    /**
     * Each test gets a fresh root folder to write its EPUB into, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Application app;
    BookEntity book;

    @Before
    public void setUp() throws Exception {
        Books.reset();
        Speech.install(Locale.ENGLISH);
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        Idle.settle(100);
        book = Books.importBook(Books.epub3(tmp.getRoot()));
    }

    @After
    public void tearDown() {
        Speech.tearDown(null);
        RxJavaPlugins.reset();
    }

    /**
     * Builds an explicit intent for the service; only the start action gets the book id and
     * chapter extras, and every other action is sent bare.
     */
    TextToSpeechService send(String action) {
        Intent intent = new Intent(app, TextToSpeechService.class).setAction(action);
        // Chapter index 1 is zero-based, so reading starts in the book's second chapter.
        if (action.equals("action.start.tts")) {
            intent.putExtra("book.id", book.getLocalBookId()).putExtra("book.chap.chapIndex", 1);
        }
        app.startForegroundService(intent);
        return Speech.deliver();
    }

    /** Starts reading chapter 2; returns once its first sentence waits to be said. */
    TextToSpeechService reading() {
        // "en" matches the English locale installed in setUp, so this start does not take the
        // missing-language path tested below.
        TtsConfigPrefs.getInstance().setLanguage("en");
        TextToSpeechService service = send("action.start.tts");
        Speech.opened(Speech.ready(null));
        return service;
    }

    @Test
    public void aLanguageTheEngineLacksStopsTheReadingWithNothingSaid() {
        // "fr" is not the installed Locale.ENGLISH, so the engine cannot speak it.
        TtsConfigPrefs.getInstance().setLanguage("fr");
        TextToSpeechService service = send("action.start.tts");
        TextToSpeech voice = Speech.ready(Speech.ready(null));

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(voice).getSpokenTextList().isEmpty());
    }

    @Test
    public void losingAudioFocusPausesAndRegainingItResumesButNotAfterTheUsersPause() {
        TextToSpeechService service = reading();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        // A transient loss pauses playback, and the notification's second action takes the title
        // it shows while paused.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.ttsPlayer.isPlaying);
        assertEquals("Tiếp tục", Speech.notification().actions[1].title.toString());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.ttsPlayer.isPlaying);

        // After a pause the user asked for, a later focus gain must leave playback stopped.
        send("action.change.state.tts.pause");
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(service.ttsPlayer.isPlaying);
    }

    @Test
    public void unpluggingHeadphonesPauses() {
        TextToSpeechService service = reading();
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // The broadcast is delivered on the main looper, so it has to be run before the state is
        // checked.
        Idle.settle(100);
        assertFalse(service.ttsPlayer.isPlaying);
    }

    @Test
    public void pausingHoldsTheSleepTimerAndResumingRunsItAgain() {
        TextToSpeechService service = reading();
        TestScheduler clock = new TestScheduler();
        // The test clock replaces the computation scheduler before the timer intent, so the timer
        // the service starts counts virtual time that only advanceTimeBy moves.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // With the checks below, a duration of 1 lasts one minute: 59 seconds leave the service
        // running and the 60th stops it.
        Intent timer = new Intent(app, TextToSpeechService.class).setAction("action.change.timer.tts").putExtra("duration", 1);
        app.startForegroundService(timer);
        Speech.deliver();
        send("action.change.state.tts.pause");
        // Five virtual minutes while paused are well past the one-minute timer, so the service
        // still running shows the pause holds the timer.
        clock.advanceTimeBy(5, TimeUnit.MINUTES);
        assertFalse(shadowOf(service).isStoppedBySelf());

        send("action.change.state.tts.resume");
        // No virtual time passed between setting the timer and pausing, so the whole minute
        // remains after resume: 59 s later it still runs, 1 s more and it stops itself.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        assertFalse(shadowOf(service).isStoppedBySelf());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
