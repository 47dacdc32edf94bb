/*
 * Tests the read-aloud controls for speech rate, pitch and the sleep timer. setUp installs an
 * English speech engine and opens a book. It then starts reading with the TTS button and keeps the
 * service that Speech.deliver returns. The speed test checks that the popup pauses playback, that
 * slider values land in TtsConfigPrefs, and that they appear in the parameters of the next
 * sentence after resuming. The timer test runs the countdown on an RxJava TestScheduler so that
 * two minutes pass on demand. tearDown resets RxJavaPlugins so a scheduler handler cannot reach
 * the next test.
 */
package com.mibevan.truyencv.reader.core.views.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.texttospeech.Speech;
import com.mibevan.truyencv.reader.core.texttospeech.TextToSpeechService;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.base.ReadDialog;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SpeedAndTimerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    ReadActivity reader;
    TextToSpeechService service;

    @Before
    public void setUp() throws Exception {
        Speech.install(Locale.ENGLISH);
        reader = Books.open(Books.epub3(tmp.getRoot()));
        TtsConfigPrefs.getInstance().setLanguage("en");
        reader.showControls();
        reader.findViewById(R.id.ttsButton).performClick();
        service = Speech.deliver();
        Speech.opened(Speech.ready(null));
    }

    @After
    public void tearDown() {
        Speech.tearDown(reader);
        RxJavaPlugins.reset();
    }

    @Test
    public void theSpeedPopupPausesAndSetsTheRateTheNextSentenceIsSaidAt() {
        reader.findViewById(R.id.speedText).performClick();
        Speech.deliver();
        // Opening the speed popup pauses playback.
        assertFalse(service.ttsPlayer.isPlaying);
        SpeedPopupWindow popup = (SpeedPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((Slider) popup.getContentView().findViewById(R.id.speedSlider)).setValue(150);
        ((Slider) popup.getContentView().findViewById(R.id.secondarySpeedSlider)).setValue(80);
        assertEquals(1.5f, TtsConfigPrefs.getInstance().getSpeed(), 0.001f);
        assertEquals(0.8f, TtsConfigPrefs.getInstance().getPitch(), 0.001f);
        popup.dismiss();
        // The label formats the speed with two decimals and an x, for example "1.50x" in an
        // English locale.
        assertEquals(String.format(Locale.getDefault(), "%.2fx", 1.5f), ((TextView) reader.findViewById(R.id.speedText)).getText().toString());

        TextToSpeech before = Speech.engine();
        // Pressing composer resumes reading, and the next sentence is spoken with the new
        // settings.
        reader.findViewById(R.id.composer).performClick();
        Speech.deliver();
        Bundle params = ReflectionHelpers.getField(Speech.ready(before), "mParams");
        // The engine receives the slider's integer values, so rate 150 and pitch 80 rather than
        // the stored floats.
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(80, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }

    @Test
    public void theSleepTimerCountsDownInThePanelAndStopsReading() {
        reader.findViewById(R.id.timerButton).performClick();
        ReadDialog dialog = (ReadDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.timerInput)).setText("2");
        TestScheduler clock = new TestScheduler();
        // The TestScheduler is set as the computation scheduler only around the click that starts
        // the timer, so that timer runs on this clock, and the handler is reset straight after.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        dialog.secondaryButton.performClick();
        Speech.deliver();
        RxJavaPlugins.reset();
        assertFalse(dialog.isShowing());

        // After 1 second the countdown is shown and still reads "2:00".
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        Idle.settle(100);
        TextView countdown = reader.findViewById(R.id.countdownText);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("2:00", countdown.getText().toString());
        // 118 more seconds make 119 in all, and the service has not yet stopped itself.
        clock.advanceTimeBy(118, TimeUnit.SECONDS);
        Idle.settle(100);
        assertFalse(shadowOf(service).isStoppedBySelf());

        // The 120th second ends the timer and the service stops itself.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        Idle.settle(100);
        assertTrue(shadowOf(service).isStoppedBySelf());
        Speech.destroy();
        // Once the service is destroyed the read-aloud panel closes and the countdown is hidden.
        assertFalse(reader.ttsLayout.isShowing());
        assertEquals(View.GONE, countdown.getVisibility());
    }
}
