/*
 * Tests the read-aloud skip-word screen. Words added there change the text the speech engine
 * receives, and the list can be edited, deleted, exported to Downloads and imported back. Setup
 * installs an English speech engine, opens a book and sets the read-aloud language; tearDown
 * passes the same reader to Speech.tearDown. The screen is reached through the header's settings
 * button and then the settings row with id autoScroll, and each click opens a new blank activity.
 * Changes are checked both on the screen's adapter and in the list stored in TtsConfigPrefs.
 */
package com.mibevan.truyencv.reader.core.views.setting.skipword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.dialogs.CustomDialog;
import com.mibevan.truyencv.reader.core.models.TtsSkipWord;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.texttospeech.Speech;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.config.Panels;
import com.mibevan.truyencv.reader.core.views.header.HeaderFragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TtsSkipWordFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Speech.tearDown(reader);
    }

    ReadActivity reader;

    @Before
    public void setUp() throws Exception {
        Speech.install(Locale.ENGLISH);
        reader = Books.open(Books.epub3(tmp.getRoot()));
        TtsConfigPrefs.getInstance().setLanguage("en");
    }

    /** The reader's settings, then their skip-word screen. */
    TtsSkipWordFragment openSkipWords() {
        ((HeaderFragment) reader.getSupportFragmentManager().findFragmentById(R.id.topBarLayout)).settingsButton.performClick();
        // Panels.blank is called after each click and returns the screen that click started: first
        // the settings, then the skip-word screen.
        FragmentActivity settings = Panels.blank();
        settings.findViewById(R.id.autoScroll).performClick();
        FragmentActivity screen = Panels.blank();
        return (TtsSkipWordFragment) screen.getSupportFragmentManager().getFragments().get(0);
    }

    static void add(TtsSkipWordFragment screen, String word, String replacement) {
        // The add click opens a CustomDialog. The word and replacement fields are filled, and the
        // positive button saves, with 200 ms to settle.
        screen.addButton.performClick();
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.word_edit)).setText(word);
        ((EditText) dialog.findViewById(R.id.replacement_edit)).setText(replacement);
        dialog.positiveButton.performClick();
        Idle.settle(200);
    }

    static View row(TtsSkipWordFragment screen, int position) {
        RecyclerView list = screen.recyclerView;
        // A fixed 800 by 1600 measure and layout creates the view holders, so
        // findViewHolderForAdapterPosition does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void wordsAddedOnTheScreenAreReplacedOrLeftOutWhenTheBookIsReadAloud() {
        TtsSkipWordFragment screen = openSkipWords();
        // The expected text turns old boat straight into vessel, so the ship entry also applies to
        // text that an earlier entry produced. The empty replacement removes grey and the space
        // after it.
        add(screen, "old boat", "ship");
        add(screen, "grey and ", "");
        add(screen, "ship", "vessel");
        assertEquals(3, screen.adapter.getItemCount());
        assertEquals("old boat", ((android.widget.TextView) row(screen, 0).findViewById(R.id.word_text)).getText().toString());
        // Finishing the skip-word screen returns to the reader before read-aloud starts.
        screen.requireActivity().finish();

        reader.showControls();
        reader.findViewById(R.id.ttsButton).performClick();
        Speech.deliver();
        TextToSpeech voice = Speech.ready(Speech.ready(null));
        // Waits for more than three utterances so that index 3 exists. That utterance must be
        // Books.paragraph(1, 1) with both replacements applied.
        Idle.until(() -> shadowOf(voice).getSpokenTextList().size() > 3);
        List<String> spoken = shadowOf(voice).getSpokenTextList();
        assertEquals(Books.paragraph(1, 1).replace("old boat", "vessel").replace("grey and ", ""), spoken.get(3));
    }

    @Test
    public void wordsAreEditedDeletedExportedAndImported() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TtsSkipWordFragment screen = openSkipWords();
        add(screen, "harbour", "port");
        add(screen, "gulls", "birds");

        // Row 0 is harbour, and its dialog opens with the stored replacement port, which is then
        // changed to bay.
        row(screen, 0).findViewById(R.id.edit_layout).performClick();
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("port", ((EditText) dialog.findViewById(R.id.replacement_edit)).getText().toString());
        ((EditText) dialog.findViewById(R.id.replacement_edit)).setText("bay");
        dialog.positiveButton.performClick();
        Idle.settle(200);
        // Row 1, gulls, is deleted, leaving one entry, harbour to bay, both in prefs and on the
        // screen.
        row(screen, 1).findViewById(R.id.delete_layout).performClick();
        Idle.settle(200);
        List<TtsSkipWord> stored = TtsConfigPrefs.getInstance().getSkipWords();
        assertEquals(1, stored.size());
        assertEquals("bay", stored.get(0).getReplace());
        assertEquals(1, screen.adapter.getItemCount());

        // Export: a JSON file in the shared Downloads folder (the host's media store).
        screen.moreButton.performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.export_button).performClick();
        Idle.settle(300);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String name;
        Uri saved;
        // Reads the first Downloads row in the media store, taking its id, display name and
        // relative path.
        try (Cursor cursor = resolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            name = cursor.getString(1);
            assertEquals("Download/Reader", cursor.getString(2));
            saved = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
        try (InputStream in = resolver.openInputStream(saved)) {
            // The export writes only word and replace for each entry, and harbour is the one entry
            // left.
            assertEquals("[{\"word\":\"harbour\",\"replace\":\"bay\"}]", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(name.startsWith("tts_skip_word_"));
        // The toast shows the relative path followed by the file name, which starts with
        // tts_skip_word_.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Download/Reader/tts_skip_word_"));

        // Import: a chosen text file replaces the list.
        screen.moreButton.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.import_button).performClick();
        Idle.settle(200);
        // The import click starts a GET_CONTENT picker for a result, and the test answers it with
        // RESULT_OK and a file URI.
        Intent pick = shadowOf(screen.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = tmp.newFile("words.txt");
        // Two entries, one with an empty replacement. There is 1 entry before the import and 2
        // after it, so harbour is gone.
        Files.write(file.toPath(), "[{\"word\":\"sea\",\"replace\":\"ocean\"},{\"word\":\"dawn\",\"replace\":\"\"}]".getBytes(StandardCharsets.UTF_8));
        shadowOf(screen.requireActivity()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Idle.settle(300);
        assertEquals(2, screen.adapter.getItemCount());
        // The instanceof check turns a first entry of the wrong type into a failed comparison with
        // null rather than a ClassCastException.
        assertEquals("ocean", TtsConfigPrefs.getInstance().getSkipWords().get(0) instanceof TtsSkipWord
                ? ((TtsSkipWord) TtsConfigPrefs.getInstance().getSkipWords().get(0)).getReplace() : null);
    }
}
