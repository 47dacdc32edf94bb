/*
 * Tests how BookLoadTask cuts chapter HTML into TTSSentence items with start and end offsets, and
 * how it picks the sentence where reading starts. It also tests how the player applies skip words
 * before speaking. split runs the task directly against a fresh player with a chosen maxLength, so
 * no service or reader is involved. An English engine is installed for each test.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.reader.core.models.TtsSkipWord;
import com.mibevan.truyencv.reader.core.texttospeech.models.TTSSentence;
import com.mibevan.truyencv.reader.core.texttospeech.models.TextToSpeechInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.reader.load.BookLoadTask;

/** How a chapter is cut into the sentences the player says, and how each sentence is prepared. */
@RunWith(RobolectricTestRunner.class)
public class SentencesTest {
    /**
     * split also sets this player's currentIndex to the starting sentence.
     */
    TextToSpeechPlayer player;

    @Before
    public void setUp() {
        Books.reset();
        Speech.install(Locale.ENGLISH);
        player = new TextToSpeechPlayer();
    }

    @After
    public void tearDown() {
        // Settings read through the singletons stay with this test's app.
        Books.reset();
    }

    @SuppressWarnings("unchecked")
    List<TTSSentence> split(String html, int position, int maxLength) {
        TextToSpeechInfo info = new TextToSpeechInfo();
        // The longest piece the engine accepts; longer paragraphs are cut below this length.
        info.maxLength = maxLength;
        // position is the offset in the chapter text where reading should start.
        return (List<TTSSentence>) new BookLoadTask(position, 1, player, html).apply(info);
    }

    static List<String> texts(List<TTSSentence> sentences) {
        List<String> texts = new ArrayList<>();
        for (TTSSentence sentence : sentences) {
            texts.add(sentence.text);
        }
        return texts;
    }

    @Test
    public void eachBlockIsASentenceAtItsPlaceInTheChapterTextAndBlankOnesAreLeftOut() {
        String html = "<html><head><title>Title</title><style>p {}</style></head><body><h1>Heading</h1>"
                + "<p>One two.</p><br/><p>Three four.</p></body></html>";
        List<TTSSentence> sentences = split(html, 0, 1000);

        // The text is the chapter's as the reader lays it out: "Heading\nOne two.\n\nThree four.\n",
        // whose blank line is said as nothing.
        assertEquals(Arrays.asList("Heading", "\nOne two.", "\nThree four."), texts(sentences));
        // Worked offsets: "Heading" is 0 to 6 and its newline is at 7, so the second sentence
        // starts at 7 and ends at 16 after the 8 characters of "One two.". The newline at 16 is
        // the blank line, which is left out, so the third sentence starts at 17.
        assertEquals(0, sentences.get(0).start);
        assertEquals(7, sentences.get(1).start);
        assertEquals(16, sentences.get(1).end);
        assertEquals(17, sentences.get(2).start);
    }

    @Test
    public void aParagraphLongerThanTheEngineTakesIsCutAtItsLastStopBeforeTheLimit() {
        // The whole paragraph is 51 characters, over the 40 limit.
        List<TTSSentence> sentences = split("<p>First part here. Second part! Third part follows on</p>", 0, 40);

        // The last stop before the limit is the "!" at 28; the cut falls just before it, so the
        // stop opens the second piece.
        assertEquals("First part here. Second part", sentences.get(0).text);
        assertEquals("! Third part follows on", sentences.get(1).text);
        // With no stop before the limit, the cut falls at the last comma.
        assertEquals("alpha beta", split("<p>alpha beta, gamma delta epsilon zeta eta theta</p>", 0, 20).get(0).text);
    }

    @Test
    public void readingStartsAtTheSentenceThatHoldsTheReadersPlace() {
        String html = "<p>Alpha beta.</p><p>Gamma delta.</p><p>Epsilon zeta.</p>";
        // "Alpha beta.\nGamma delta.\nEpsilon zeta.": a page that begins at "Epsilon" (25) or
        // "Gamma" (12).
        split(html, 25, 1000);
        // Offset 25 falls inside the third sentence, so its index, 2, becomes currentIndex.
        assertEquals(2, player.currentIndex);
        split(html, 12, 1000);
        assertEquals(1, player.currentIndex);
    }

    @Test
    public void skipWordsAreReplacedInOrderAndASentenceLeftBlankIsPassedOver() {
        // Sentences and skip words are set directly, so this test needs no HTML.
        player.sentences = Arrays.asList(new TTSSentence("\nChapter One"), new TTSSentence("\nThe old boat left."),
                new TTSSentence("\nThe sea was grey."));
        // Replacements apply in list order: "old boat" becomes "ship", and then "ship" becomes
        // "vessel". "Chapter One" becomes empty, which leaves that sentence blank.
        player.skipWords = Arrays.asList(new TtsSkipWord("Chapter One", ""), new TtsSkipWord("old boat", "ship"),
                new TtsSkipWord("ship", "vessel"), new TtsSkipWord("grey", "calm"));
        // Only the first sentence is asked for; the shadow ends each utterance by itself, so the
        // player moves on alone until currentIndex passes the last sentence at 3.
        player.speakCurrentSentence();
        TextToSpeech voice = Speech.ready(null);
        Idle.until(() -> player.currentIndex == 3);

        // The blank first sentence is not spoken, and the others are said without their leading
        // newline.
        assertEquals(Arrays.asList("The vessel left.", "The sea was calm."), shadowOf(voice).getSpokenTextList());
    }
}
