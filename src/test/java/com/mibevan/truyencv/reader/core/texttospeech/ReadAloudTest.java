/*
 * End-to-end tests of reading a chapter aloud from a sample EPUB opened in ReadActivity. Reading
 * starts from the reader's TTS button. The Speech helper then hands each service start the app
 * queues to TextToSpeechService and reports engine connections ready, since neither happens on its
 * own under Robolectric. The tests cover speaking sentence by sentence into the next chapter, the
 * panel and notification controls, media and headset buttons, and starting at the page on screen.
 * setUp installs an English engine before the book opens, and tearDown ends the service and leaves
 * the reader so that no work reaches the next test.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.session.MediaSession;
import android.view.KeyEvent;
import android.speech.tts.TextToSpeech;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.pagination.models.TextPage;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.texttospeech.models.TTSSentence;
import com.mibevan.truyencv.reader.core.views.chap.horizontal.HorizontalChapFragment;
import com.mibevan.truyencv.reader.core.views.ReadActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {
    /**
     * The sample EPUB is written under this folder, which is removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Speech.tearDown also stops image loads and resets the settings singletons.
        Speech.tearDown(reader);
    }

    ReadActivity reader;

    @Before
    public void setUp() throws Exception {
        // The engine and its language must exist before the book opens and the service looks for
        // them.
        Speech.install(Locale.ENGLISH);
        reader = Books.open(Books.epub3(tmp.getRoot()));
        TtsConfigPrefs.getInstance().setLanguage("en");
    }

    @Test
    public void theMenuReadsTheChapterAloudSentenceBySentenceAndGoesOnToTheNext() {
        reader.showControls();
        reader.findViewById(R.id.ttsButton).performClick();
        // Gives the panel time to appear before it is checked.
        Idle.settle(300);
        assertTrue(reader.ttsLayout.isShowing());
        // The button only queues a service start; deliver creates the service from that start and
        // runs it.
        TextToSpeechService service = Speech.deliver();

        // A foreground service whose notification the system accepts, with the book and chapter.
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(foreground.getSmallIcon());
        // The app first opens one engine connection, which must be reported ready before it opens
        // the next one.
        TextToSpeech info = Speech.ready(null);
        Notification shown = Speech.notification();
        assertEquals("The Test Voyage", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The chapter is cut into sentences; the first is highlighted in the reader before it is said.
        TextToSpeech voice = Speech.opened(info);
        // The second connection is open but not yet ready, so the first sentence is highlighted
        // before anything is said.
        Idle.until(() -> "Chapter One".equals(Speech.highlighted(Books.chapter(reader))));
        // Once this connection is ready, the shadow ends each utterance by itself, so the whole
        // chapter is spoken without further steps.
        Speech.ready(info);
        Idle.until(() -> service.chapterIndex == 1);
        List<String> spoken = shadowOf(voice).getSpokenTextList();
        assertEquals("Chapter One", spoken.get(0));
        // Index 2 is the chapter's third sentence, a whole paragraph spoken as one piece.
        assertEquals("See the third chapter for the storm.", spoken.get(2));
        assertEquals(Books.paragraph(1, 12), spoken.get(spoken.size() - 1));
        // At the chapter's end the reader turns to the next chapter, which is read in turn.
        Idle.until(() -> Books.chapter(reader).chapIndex == 1 && Books.loaded(reader));
        // The next chapter opens a fresh pair of connections: the first is reported ready here,
        // and the second below speaks its text.
        TextToSpeech next = Speech.ready(voice);
        Idle.until(() -> "Chapter Two".equals(Speech.highlighted(Books.chapter(reader))));
        assertEquals("Chapter Two", shadowOf(Speech.ready(next)).getSpokenTextList().get(0));
    }

    /** Starts reading from the menu; returns the service once the first sentence waits to be said. */
    TextToSpeechService startReading() {
        reader.showControls();
        reader.findViewById(R.id.ttsButton).performClick();
        TextToSpeechService service = Speech.deliver();
        Speech.opened(Speech.ready(null));
        return service;
    }

    /**
     * Controls reach the service through a queued start, so each click is followed by delivering
     * that start.
     */
    void click(int id) {
        reader.findViewById(id).performClick();
        Speech.deliver();
    }

    void press(int action) throws Exception {
        // Sends the action's pending intent and then delivers the service start it queues.
        Speech.notification().actions[action].actionIntent.send();
        Speech.deliver();
    }

    @Test
    public void thePanelAndTheNotificationPauseResumeStopAndMoveBySentenceAndChapter() throws Exception {
        TextToSpeechService service = startReading();

        click(R.id.forwardButton);
        click(R.id.forwardButton);
        // Two steps forward from sentence 0 gives sentence 2.
        assertEquals(2, service.ttsPlayer.currentIndex);
        Idle.until(() -> "See the third chapter for the storm.".equals(Speech.highlighted(Books.chapter(reader))));
        click(R.id.rewindButton);
        assertEquals(1, service.ttsPlayer.currentIndex);

        // Notification actions: previous, pause or resume, next, stop.
        press(1);
        assertFalse(service.ttsPlayer.isPlaying);
        // After a pause, the same action's label changes to the resume label.
        assertEquals("Tiếp tục", Speech.notification().actions[1].title.toString());
        // Resuming opens a new engine connection; keeping the current one lets the wait below tell
        // the new one apart.
        TextToSpeech before = Speech.engine();
        press(1);
        assertTrue(service.ttsPlayer.isPlaying);
        Speech.opened(before);

        press(2);
        // The notification's next action moves the service to chapter 1, and the reader follows it
        // there.
        assertEquals(1, service.chapterIndex);
        Idle.until(() -> Books.chapter(reader).chapIndex == 1);
        click(R.id.previousButton);
        assertEquals(0, service.chapterIndex);
        click(R.id.nextButton);
        assertEquals(1, service.chapterIndex);
        press(0);
        assertEquals(0, service.chapterIndex);

        // The composer button toggles between pause and play.
        click(R.id.composer);
        assertFalse(service.ttsPlayer.isPlaying);
        click(R.id.composer);
        assertTrue(service.ttsPlayer.isPlaying);

        press(3);
        // The stop action only makes the service stop itself; Speech.destroy then stands in for
        // the system destroying it, after which the panel and the notification must be gone.
        assertTrue(shadowOf(service).isStoppedBySelf());
        Speech.destroy();
        assertFalse(TextToSpeechService.isRunning);
        assertFalse(reader.ttsLayout.isShowing());
        assertEquals(null, Speech.notification());
    }

    /**
     * A media button as the system hands it on: the app's receiver passes it to the service, which
     * gives it to its media session; the host's session service, which would then call the
     * session's callback, is played here.
     */
    void button(TextToSpeechService service, int keyCode) {
        // Builds the key-down event that the system would put in a media-button broadcast.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Idle.settle(100);
        // peek leaves the start in the queue, so deliver below still hands it to the service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(TextToSpeechService.class.getName(), started.getComponent().getClassName());
        Speech.deliver();
        MediaSession session = (MediaSession) service.notification.mediaSession.getMediaSession();
        // The framework session wraps the app's callback in an inner object, so the app's callback
        // is reached through two mCallback fields.
        MediaSession.Callback callback = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mCallback"), "mCallback");
        callback.onMediaButtonEvent(started);
        Speech.deliver();
    }

    @Test
    public void mediaButtonsReachTheSession() {
        TextToSpeechService service = startReading();
        button(service, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(1, service.chapterIndex);
        button(service, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(0, service.chapterIndex);
        button(service, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(service.ttsPlayer.isPlaying);
        button(service, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(service.ttsPlayer.isPlaying);
        // The headset's button, pressed in the reader, pauses and resumes.
        reader.onKeyDown(KeyEvent.KEYCODE_HEADSETHOOK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        Speech.deliver();
        assertFalse(service.ttsPlayer.isPlaying);
    }

    @Test
    public void readingStartsAtThePageOnScreen() throws Exception {
        Books.leave(reader);
        // The reader is reopened so that read mode 3 applies; the chapter view is then the paged
        // HorizontalChapFragment the loop below casts to.
        Books.readMode(3);
        reader = Books.open(Books.epub3(tmp.getRoot()));
        HorizontalChapFragment chapter = (HorizontalChapFragment) Books.chapter(reader);
        // Tapping near the right edge turns one page at a time until a text page whose first
        // character lies at offset 600 or later is on screen.
        while (!(chapter.adapter.items.get(chapter.pager.getCurrentItem()) instanceof TextPage)
                || ((TextPage) chapter.adapter.items.get(chapter.pager.getCurrentItem())).lines.get(0).offset < 600) {
            Books.tap(reader, 0.9f, 0.5f);
        }
        int first = ((TextPage) chapter.adapter.items.get(chapter.pager.getCurrentItem())).lines.get(0).offset;

        TextToSpeechService service = startReading();
        TTSSentence sentence = service.ttsPlayer.sentences.get(service.ttsPlayer.currentIndex);
        // The first sentence said is the first to begin on the page (a page may open mid-sentence).
        assertTrue(sentence.start >= first - 2);
        assertTrue(service.ttsPlayer.currentIndex == 0
                || service.ttsPlayer.sentences.get(service.ttsPlayer.currentIndex - 1).start < first - 2);
        // At offset 600 or beyond, at least four sentences must lie before the starting one.
        assertTrue(service.ttsPlayer.currentIndex > 3);
    }
}
