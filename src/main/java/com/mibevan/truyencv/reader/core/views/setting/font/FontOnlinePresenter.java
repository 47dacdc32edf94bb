/*
 * Runs the font screen's background work: loading the list, downloading a font and importing a
 * picked file. Each method builds an Rx source around a task object, runs it on the io scheduler
 * and delivers results on the main thread. Results go to FontPresenterConsumer instances whose
 * type picks the view callback. Each observer is added to disposables, so the fragment's
 * onDestroyView can cancel all pending work at once. view must be set before results arrive,
 * because the consumers use it directly.
 */
package com.mibevan.truyencv.reader.core.views.setting.font;

import android.net.Uri;

import androidx.core.view.inputmethod.ReaderListener;
import androidx.privacysandbox.ads.adservices.java.internal.ReaderTask;

import com.mibevan.truyencv.reader.core.texttospeech.TtsMultiHandler;
import com.mibevan.truyencv.reader.core.views.setting.font.models.Font;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

public class FontOnlinePresenter implements FontOnlineContract.Presenter {
    public FontOnlineContract.View view;
    public final ArrayList<Font> fonts = new ArrayList<>();
    public final CompositeDisposable disposables = new CompositeDisposable();

    public void saveFont(final Uri uri) {
        // On success the String goes to consumer type 2 (showMessage); an error goes to type 3
        // (showWarning with the error's message).
        final Single single = new SingleCreate<>(new ReaderListener(uri, 19)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        final ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new FontPresenterConsumer(this, 2),
                new FontPresenterConsumer(this, 3));
        single.subscribe(observer);
        // Tracked so that onDestroyView's clear() disposes it if the view goes away before the
        // import finishes.
        disposables.add(observer);
    }

    public void loadFont(final String url) {
        // A successful list goes to consumer type 0 (showFonts); an error goes to type 1
        // (onLoadError).
        final Single single = new SingleCreate<>(new ReaderTask(9, this, url)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        final ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new FontPresenterConsumer(this, 0),
                new FontPresenterConsumer(this, 1));
        single.subscribe(observer);
        disposables.add(observer);
    }

    public void downloadFont(final Font font) {
        // An Observable rather than a Single, so the task can emit more than once. Each emission
        // goes to consumer type 4, which resubmits a font list.
        final Observable observable = new ObservableCreate<>(new ReaderTask(10, this, font)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        final Action onComplete = Functions.EMPTY_ACTION;
        final LambdaObserver observer = new LambdaObserver<>(new FontPresenterConsumer(this, 4),
                new TtsMultiHandler(1), onComplete, Functions.emptyConsumer());
        observable.subscribe(observer);
        disposables.add(observer);
    }
}
