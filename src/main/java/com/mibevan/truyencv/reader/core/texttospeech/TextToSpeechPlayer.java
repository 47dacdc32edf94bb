/*
 * Speaks a list of sentences one at a time through an Android text-to-speech engine.
 * speakCurrentSentence() reads the sentence at currentIndex, prepares it off the main thread,
 * hands the result to the engine, and routes the outcome to a result consumer and a completion
 * action. Once the index has passed the end of the list, it reports completion to the listener.
 * Each subscription is collected in one disposable set.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import com.mibevan.truyencv.reader.core.texttospeech.engine.AndroidTextToSpeech;
import com.mibevan.truyencv.reader.core.models.TtsSkipWord;
import com.mibevan.truyencv.reader.core.texttospeech.models.TTSSentence;

import androidx.core.view.inputmethod.ReaderListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

public class TextToSpeechPlayer {
    public final CompositeDisposable disposables;
    public final AndroidTextToSpeech engine;
    public OnTextToSpeechListener listener;
    public List<TTSSentence> sentences;
    public List<TtsSkipWord> skipWords;
    /**
     * Index into sentences of the sentence to speak next.
     */
    public int currentIndex;
    public boolean isPlaying;

    public TextToSpeechPlayer() {
        currentIndex = 0;
        isPlaying = false;
        disposables = new CompositeDisposable();
        engine = new AndroidTextToSpeech();
    }

    public final void speakCurrentSentence() {
        // With no sentence list set, the call does nothing and the listener is not told.
        if (sentences != null) {
            if (currentIndex < sentences.size()) {
                TTSSentence sentence = sentences.get(currentIndex);
                // Preparation runs on the computation scheduler, and its result is delivered on
                // the main thread.
                Single observed = new SingleCreate<>(new SentencePreparer(this, sentence))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread());
                SingleMap map = new SingleMap<>(observed, new SentencePreparer(this, sentence));
                Objects.requireNonNull(engine);
                Completable completable = new SingleFlatMapCompletable<>(map, new ReaderListener(engine, 11));
                // CallbackCompletableObserver takes the error consumer first and the completion
                // action second.
                CallbackCompletableObserver observer = new CallbackCompletableObserver(
                    new PlayerResultConsumer(this, 0), new PlayerCounterAction(this, 2));
                completable.subscribe(observer);
                // Keeping the observer in the set lets disposing the set cancel pending speech.
                disposables.add(observer);
            } else if (listener != null) {
                listener.onFinished();
            }
        }
    }

    public interface OnTextToSpeechListener {
        void onStart();

        /**
         * Reports progress along with both the sentence index and the smaller sub-sentence index.
         */
        void onProgress(float progress, int sentenceIndex, int littleSentenceIndex);

        void onFinished();
    }
}
