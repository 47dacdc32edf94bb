/*
 * Tests for the text-to-speech settings dialog reached from the reader's speech button, using
 * Robolectric's TextToSpeech shadow and the Speech helper's language shadow. The first test
 * installs an engine and a set of voices. It then checks that the engine and language are chosen
 * and stored on first open, and that only installed, offline voices of the chosen language are
 * offered. It also checks that each choice and slider value is saved to TtsConfigPrefs and that
 * the sample is spoken with them. The second test installs no engine and checks the toast, the
 * jump to the system speech settings and the closed dialog.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.texttospeech.Speech;
import com.mibevan.truyencv.reader.core.views.ReadActivity;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

/**
 * Speech.Languages is used as an extra shadow, so the languages Speech.install sets up are the
 * ones the engine reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Speech.Languages.class)
public class TextToSpeechConfigDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept in a field so tearDown can leave the reader each test opened.
     */
    ReadActivity reader;

    @After
    public void tearDown() {
        // Leaves the reader first, then tears down Glide and resets Books.
        Books.leave(reader);
        // Picture loads still running must not reach the next test's screens.
        Glide.tearDown();
        // Settings read through the singletons stay with this test's app.
        Books.reset();
    }

    /**
     * Builds a voice of normal quality and latency. The network flag and feature names set whether
     * the dialog offers it; the "notInstalled" feature marks a voice as missing.
     */
    static Voice voice(String name, Locale locale, boolean network, String... features) {
        return new Voice(name, locale, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, network,
                new HashSet<>(Arrays.asList(features)));
    }

    /** Opens the list behind a picker and taps the row at the given position. */
    static void choose(View picker, int position) {
        // Opening a picker shows a dialog that lists its entries in a RecyclerView.
        picker.performClick();
        Idle.settle(100);
        // The list is looked up in the latest dialog, so it must be the one the click just opened.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_item);
        // The list is measured and laid out by hand, because otherwise no row is bound and the
        // holder lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Idle.settle(100);
    }

    /**
     * Finds a picker entry by its subtitle, which the tests use as the entry's value.
     */
    static SingleListDialog.Item item(com.mibevan.truyencv.reader.core.customviews.ListPopupView picker, String value) {
        for (Object entry : picker.entries) {
            if (((SingleListDialog.Item) entry).subtitle.equals(value)) {
                return (SingleListDialog.Item) entry;
            }
        }
        // The error message is the value that was asked for, so a failure shows which entry was
        // missing.
        throw new AssertionError(value);
    }

    @Test
    public void withNoVoiceChosenTheMenuOpensTheSettingsWhereEachChoiceIsStoredAndASamplePlays() throws Exception {
        // Engine languages are English and Vietnamese. Of the five voices, four are English, and
        // one of those is marked not installed.
        Speech.install(Locale.ENGLISH, new Locale("vi"));
        ShadowTextToSpeech.addVoice(voice("en-us-one", Locale.US, false));
        ShadowTextToSpeech.addVoice(voice("en-gb-two", Locale.UK, false));
        ShadowTextToSpeech.addVoice(voice("en-us-net", Locale.US, true));
        // This voice carries the notInstalled feature, so it is left out of the offered voices.
        ShadowTextToSpeech.addVoice(voice("en-au-missing", new Locale("en", "AU"), false, "notInstalled"));
        ShadowTextToSpeech.addVoice(voice("vi-vn-one", new Locale("vi", "VN"), false));
        reader = Books.open(Books.epub3(tmp.getRoot()));
        reader.showControls();
        reader.findViewById(R.id.ttsButton).performClick();
        Idle.settle(300);

        // Opening the settings starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The dialog fragment is found by the empty tag it was shown under.
        TextToSpeechConfigDialog dialog = (TextToSpeechConfigDialog) reader.getSupportFragmentManager().findFragmentByTag("");
        Speech.ready(null);
        // The installed engine is listed and taken as the engine to use; the voices offered are the
        // installed ones of the language that need no network.
        assertEquals("org.example.speech", TtsConfigPrefs.getInstance().getTtsEngine());
        assertEquals(1, dialog.voicePopup.entries.size());
        assertEquals(2, dialog.genderPopup.entries.size());
        // With no language stored the device's is taken; its voices are offered, the installed
        // ones that need no network.
        assertEquals("en", TtsConfigPrefs.getInstance().getLanguage());
        // Of the four English voices, en-us-net needs the network and en-au-missing is not
        // installed, which leaves two: en-us-one and en-gb-two.
        assertEquals(2, dialog.enginePopup.entries.size());
        assertTrue(dialog.enginePopup.isEnabled());

        TextToSpeech shown = Speech.engine();
        // Choosing the "vi" entry stores Vietnamese as the language right away.
        choose(dialog.genderPopup, dialog.genderPopup.entries.indexOf(item(dialog.genderPopup, "vi")));
        assertEquals("vi", TtsConfigPrefs.getInstance().getLanguage());
        shown = Speech.ready(shown);
        // With Vietnamese chosen, only vi-vn-one is offered.
        assertEquals(1, dialog.enginePopup.entries.size());
        choose(dialog.genderPopup, dialog.genderPopup.entries.indexOf(item(dialog.genderPopup, "en")));
        Speech.ready(shown);
        choose(dialog.enginePopup, dialog.enginePopup.entries.indexOf(item(dialog.enginePopup, "en-gb-two")));
        assertEquals("en-gb-two", TtsConfigPrefs.getInstance().getVoice());
        // The prefs store each slider value divided by 100, so 150 is read back as 1.5 and 200 as
        // 2.0, while the speech parameters below keep the whole numbers.
        dialog.speedSlider.setValue(150);
        dialog.pitchSlider.setValue(200);
        assertEquals(1.5f, TtsConfigPrefs.getInstance().getPitch(), 0.001f);
        assertEquals(2.0f, TtsConfigPrefs.getInstance().getSpeed(), 0.001f);

        // The sample is said with the chosen voice, pitch and rate.
        TextToSpeech before = Speech.engine();
        // The sample is spoken by a new engine instance, which Speech.ready returns in place of
        // the one captured before the click.
        dialog.sampleButton.performClick();
        TextToSpeech sample = Speech.ready(before);
        assertEquals(Collections.singletonList("Đây là một ví dụ của việc tổng hợp lời nói tiếng việt"),
                shadowOf(sample).getSpokenTextList());
        assertEquals("en-gb-two", shadowOf(sample).getCurrentVoice().getName());
        // The shadow does not expose the parameters the engine was given, so they are read from
        // the private mParams field by reflection.
        Bundle params = ReflectionHelpers.getField(sample, "mParams");
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
        assertEquals(200, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
    }

    @Test
    public void withNoEngineInstalledTheSettingsSaySoAndOpenTheSystemSpeechSettings() throws Exception {
        // No engine or voice is installed in this test.
        reader = Books.open(Books.epub3(tmp.getRoot()));
        reader.showControls();
        reader.findViewById(R.id.ttsButton).performClick();
        Idle.settle(300);
        TextToSpeechConfigDialog dialog = (TextToSpeechConfigDialog) reader.getSupportFragmentManager().findFragmentByTag("");
        Speech.ready(null);

        // The missing engine is reported in a toast.
        assertEquals("Text To Speech chưa được cài đặt!", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.settings.TTS_SETTINGS", settings.getAction());
        // The dialog is removed instead of staying open with nothing to configure.
        assertFalse(dialog.isAdded());
    }
}
