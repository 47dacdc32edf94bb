/*
 * Runs reader background jobs, with a role that depends on how the object is used. As an RxJava
 * Function it turns HTML text into speech sentences and picks the player's starting sentence. As a
 * CompletableOnSubscribe it either deletes a book's files and database rows (kind 0) or loads a
 * book into the text-to-speech service and starts fetching notification artwork. target, input and
 * index change meaning with the role, so the caller must pair them with the matching kind.
 */
package app.reader.load;

import android.text.TextUtils;

import com.mibevan.truyencv.reader.comic.ComicEngine;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.dao.BookDao;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.texttospeech.NotificationArtworkConsumer;
import com.mibevan.truyencv.reader.core.texttospeech.TextToSpeechNotification;
import com.mibevan.truyencv.reader.core.texttospeech.TextToSpeechPlayer;
import com.mibevan.truyencv.reader.core.texttospeech.TextToSpeechService;
import com.mibevan.truyencv.reader.core.texttospeech.models.TTSSentence;
import com.mibevan.truyencv.reader.core.texttospeech.models.TextToSpeechInfo;
import com.mibevan.truyencv.reader.core.utils.FileUtils;
import com.mibevan.truyencv.reader.epub.EpubEngine;
import com.mibevan.truyencv.reader.novel.NovelEngine;
import com.mibevan.truyencv.reader.txt.TxtEngine;
/* Library parts left out of the build (see README):
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
*/

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

import net.nightwhistler.htmlspanner.HtmlSpanner;

/**
 * One class serves two roles set by its constructor arguments. As a Function it splits text into
 * speech sentences. As a completable source it deletes a book (kind 0) or loads one for speech
 * (any other kind). target
 * and input are cast per role, so a mismatched pair throws ClassCastException.
 */
public final class BookLoadTask
        implements CompletableOnSubscribe,
        /* Library part left out of the build (see README):
        SynchronizationGuard.CriticalSection,
        */
        Function {

    /**
     * Chooses the subscribe branch only; apply ignores it.
     */
    public final int kind;
    /**
     * Holds a character offset in splitSentences, a chapter position in loadBookForSpeech and a
     * location code compared in deleteBook.
     */
    public final int index;
    public final Object target;
    public final Object input;

    public BookLoadTask(int index, int kind, Object target, Object input) {
        this.kind = kind;
        this.target = target;
        this.input = input;
        this.index = index;
    }

    @Override
    public final Object apply(Object o) {
        return splitSentences(o);
    }

    /* Library part (datatransport Uploader's retry scheduling), left out of the build (see README):
    @Override
    public final Object execute() {
        return this.scheduleNextAttempt();
    }
    */

    @Override
    public final void subscribe(CompletableEmitter emitter) {
        switch (this.kind) {
            case 0:
                this.deleteBook(emitter);
                return;
            default:
                this.loadBookForSpeech(emitter);
        }
    }

    /**
     * Cuts the cleaned text into pieces of about chunkSize characters, preferring a newline, then
     * the last sentence stop, then the last comma, then a hard cut. For example, with chunkSize 10
     * and "Hi. Hello world again", the window is full at i 11 and the last stop is at 2. So the
     * first piece is "Hi" and the next piece starts with the "." at 2.
     */
    private ArrayList<TTSSentence> splitSentences(Object o) {
        // Prepare for castes
        TextToSpeechPlayer setSentence = (TextToSpeechPlayer) this.target;
        String text = (String) this.input;
        TextToSpeechInfo info = (TextToSpeechInfo) o;
        int chunkSize = info.maxLength;

        int start = 0;
        int end = 0;
        int lastComma = 0;
        int lastStop = 0;

        ArrayList<TTSSentence> sentences = new ArrayList<TTSSentence>();
        HtmlSpanner spanner = new HtmlSpanner();
        // Tags are stripped through HtmlSpanner first, so every offset below counts characters of
        // the cleaned text, not of the HTML input.
        String cleaned = spanner.fromTagNode(spanner.htmlCleaner.clean(text)).toString();
        int textSize = cleaned.length();

        for (int i = 0; i < textSize; ++i) {
            char c = cleaned.charAt(i);
            // A piece is cut on a newline, or once the scan runs more than chunkSize characters
            // past start.
            if (c != '\n' && i - start <= chunkSize) {
                if (c == '.' || c == '!' || c == ':' || c == '?') {
                    lastStop = i;
                }
                if (c == ',') {
                    lastComma = i;
                }
            } else {
                if (c == '\n') {
                    end = i;
                }
                else if (lastStop > start && lastStop - start < chunkSize) {
                    end = lastStop;
                }
                else if (lastComma - start < chunkSize) {
                    end = lastComma > 0 ? lastComma : i;
                }
                else {
                    end = i;
                }
                // scanning resumes right after the cut
                i = end;
                // The character at end is left out here and becomes the first character of the
                // next piece, so punctuation and newlines lead the following sentence.
                sentences.add(new TTSSentence(cleaned.substring(start, end)));
                start = end;
                lastComma = lastStop = -1;
                if (c == '.' || c == '!' || c == ':' || c == '?') {
                    lastStop = i;
                }
                if (c == ',') {
                    lastComma = i;
                }
            }
        }
        // The remaining tail is added only when it holds at least two characters; empty text gives
        // an empty list.
        if (start < textSize - 1) {
            sentences.add(new TTSSentence(cleaned.substring(start, textSize)));
        }
        start = 0;
        // Offsets are summed over all pieces before blank ones are dropped, so each start and end
        // stays a position in the cleaned text.
        for (TTSSentence sentence : sentences) {
            sentence.start = start;
            start += sentence.text.length();
            sentence.end = start;
        }
        ArrayList<TTSSentence> list = new ArrayList<>();
        for (TTSSentence sentence : sentences) {
            // Pieces that are only whitespace, such as a lone newline, are left out.
            if (sentence.text == null || TextUtils.isEmpty(sentence.text.trim()))
                continue;
            list.add(sentence);
        }
        setSentence.skipWords = TtsConfigPrefs.getInstance().getSkipWords();
        // Picks the first sentence starting at or after index minus 2; with index 50, a sentence
        // starting at 48 qualifies. If none does, currentIndex keeps its old value.
        for (int i = 0; i < list.size(); i++) {
            if (this.index - 2 <= list.get(i).start) {
                setSentence.currentIndex = i;
                break;
            }
        }
        return list;
    }

    /* Library part (datatransport Uploader's retry scheduling), left out of the build (see README):
    private Void scheduleNextAttempt() {
        ((Uploader) this.target).d.a((TransportContext) this.input, this.index + 1);
        return null;
    }
    */

    private void loadBookForSpeech(CompletableEmitter emitter) {
        // Expects the service as target and the book id as input; index is the chapter to show in
        // the notification.
        TextToSpeechService service = (TextToSpeechService) this.target;
        String bookId = (String) this.input;
        int chapterId = this.index;
        boolean ttsRunning = TextToSpeechService.isRunning;

        // If getBook returns null, the getBookType call below throws NullPointerException.
        service.book = BookDataSource.getInstance().bookDao.getBook(bookId);
        int type = service.book.getBookType();
        String path = service.book.getBookIdOrPath();
        Engine engine;
        // Book type 1 opens a NovelEngine, 2 a ComicEngine, 3 an EpubEngine and 4 a TxtEngine. Any
        // other type throws NullPointerException through throw null.
        switch (type) {
            case 4:
                engine = new TxtEngine(path);
                break;
            case 2:
                engine = new ComicEngine(path);
                break;
            case 1:
                engine = new NovelEngine(path);
                break;
            case 3:
                engine = new EpubEngine(path);
                break;
            default:
                throw null;
        }
        service.engine = engine;
        service.engine.reset();
        service.chapters = service.engine.getChapters();
        service.isActive = true;

        TextToSpeechNotification notification = service.notification;
        String bookName = service.book.getName();
        // chapterId indexes the chapter list, so a value outside it fails here.
        String chapterTitle = ((ChapReference) service.chapters.get(chapterId)).title;
        String cover = service.book.getCover();

        // The first consumer receives the artwork result and the second receives an error; the 0
        // and 1 tell NotificationArtworkConsumer which of the two roles it plays.
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(
                new NotificationArtworkConsumer(
                        notification,
                        bookName,
                        chapterTitle,
                        0
                ),
                new NotificationArtworkConsumer(
                        notification,
                        bookName,
                        chapterTitle,
                        1
                )
        );
        // The fetch runs on the io scheduler and its result is delivered on the main thread; this
        // method does not wait for it.
        new SingleCreate<>(
                        new androidx.privacysandbox.ads.adservices.java.internal.ReaderTask(
                                6,
                                notification,
                                cover
                        )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Registering the observer lets the notification dispose the pending fetch along with its
        // other subscriptions.
        notification.disposables.add(observer);

        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }

    }

    /**
     * Expects the data source as target and the book id or path as input; index is the location
     * compared with the stored book's location.
     */
    private void deleteBook(CompletableEmitter emitter) {
        BookDataSource bookDataSource = (BookDataSource) this.target;
        String bookIdOrPath = (String) this.input;

        BookDao bookDao = bookDataSource.bookDao;
        BookEntity book = bookDao.getBook(bookIdOrPath);
        // When the stored location differs from index, the subscriber is told of completion at
        // once, and the file and row removal below still runs.
        if (book.getLocation() != this.index && !emitter.isDisposed()) {
            emitter.onComplete();
        }

        // Novel and comic books live in the app's books folder, other types at their own path
        switch (book.getBookType()) {
            case 1:
            case 2:
                FileUtils.deleteFile("/books/" + bookIdOrPath, true);
                break;
            default:
                FileUtils.deleteFile(book.getBookIdOrPath(), false);
        }
        // The book row, notes, bookmarks and download are all removed by the same bookIdOrPath.
        bookDao.deleteBookById(bookIdOrPath);
        bookDataSource.noteDao.deleteNotesByBook(bookIdOrPath);
        bookDataSource.bookmarkDao.deleteBookmarks(bookIdOrPath);
        bookDataSource.downloadDao.deleteDownload(bookIdOrPath);

        // After an earlier completion the emitter reports itself disposed, so this second call is
        // skipped.
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }
}
