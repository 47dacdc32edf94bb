/*
 * Restarts a reminder countdown whenever a dialog is dismissed. Type 0 works on a ComicActivity's
 * presenter with ComicConfigPrefs. Any other type works on a ReadActivity's presenter with
 * BookConfigPrefs and follows the same steps. Each branch stores the configured value in the
 * presenter's lastTime, disposes any live countdown, then subscribes a new one-minute interval
 * limited to remindRead + 1 ticks. Its mapped values are delivered on the main thread, and the new
 * observer is kept on the presenter so the next dismiss can cancel it.
 */
package com.mibevan.truyencv.reader.comic;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.ReadPresenter;
import com.mibevan.truyencv.reader.core.views.ReadPresenterAction;
import com.mibevan.truyencv.reader.core.views.ReadPresenterTask;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.internal.operators.observable.ObservableTake;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * activity must be a ComicActivity for type 0 and a ReadActivity for any other type, or onDismiss
 * throws ClassCastException.
 */
public final class ComicDismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final AppCompatActivity activity;

    public ComicDismissListener(AppCompatActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int type = this.type;
        AppCompatActivity activity = this.activity;
        switch (type) {
            case 0:
                {
                    ComicPresenter comicPresenter = ((ComicActivity) activity).presenter;
                    // getClass only throws NullPointerException early when the presenter is null.
                    comicPresenter.getClass();
                    long remindRead = ComicConfigPrefs.getInstance().getRemindRead();
                    // lastTime is set even when the value is zero or negative; in that case no new
                    // timer is started.
                    comicPresenter.lastTime = remindRead;
                    if (remindRead > 0L) {
                        // Restart the per-minute reading reminder countdown
                        long count = remindRead + 1L;
                        LambdaObserver current = comicPresenter.loadObserver;
                        // A running countdown is disposed first so that two timers do not feed the
                        // same presenter at once.
                        if (current != null && !current.isDisposed()) {
                            LambdaObserver previous = comicPresenter.loadObserver;
                            previous.getClass();
                            DisposableHelper.dispose(previous);
                        }
                        Observable take = Observable.interval(1, TimeUnit.MINUTES).take(count);
                        LongDiffFunction mapper = new LongDiffFunction(1, count);
                        // Ticks are produced on the io scheduler and observed on the main thread,
                        // so the onNext and onComplete handlers run there.
                        Observable observable = new ObservableMap<>(take, mapper).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                        ComicDownloadHandler onNext = new ComicDownloadHandler(comicPresenter, 8);
                        ReaderCallbacks onError = new ReaderCallbacks(3);
                        ComicCompletionAction onComplete = new ComicCompletionAction(comicPresenter, 2);
                        // Errors go to the ReaderCallbacks handler, and the subscription callback
                        // is ignored through emptyConsumer.
                        LambdaObserver observer = new LambdaObserver<>(onNext, onError, onComplete, Functions.emptyConsumer());
                        observable.subscribe(observer);
                        // The observer is stored after subscribe so the next dismiss can find it
                        // and dispose it.
                        comicPresenter.loadObserver = observer;
                    }
                    return;
                }
            default:
                {
                    // Same steps as type 0, but with ReadActivity's presenter, its pendingObserver
                    // field and BookConfigPrefs.
                    ReadPresenter readPresenter = ((ReadActivity) activity).presenter;
                    readPresenter.getClass();
                    long remindRead = BookConfigPrefs.getInstance().getRemindRead();
                    readPresenter.lastTime = remindRead;
                    if (remindRead > 0L) {
                        long count = remindRead + 1L;
                        LambdaObserver observer = readPresenter.pendingObserver;
                        if (observer != null && !observer.isDisposed()) {
                            LambdaObserver previous = readPresenter.pendingObserver;
                            previous.getClass();
                            DisposableHelper.dispose(previous);
                        }
                        Observable take = Observable.interval(1, TimeUnit.MINUTES).take(count);
                        LongDiffFunction mapper = new LongDiffFunction(3, count);
                        Observable observable = new ObservableMap<>(take, mapper).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                        ReadPresenterTask onNext = new ReadPresenterTask(readPresenter,
                                15);
                        ReaderCallbacks onError = new ReaderCallbacks(24);
                        ReadPresenterAction onComplete = new ReadPresenterAction(readPresenter,
                                5);
                        LambdaObserver newObserver = new LambdaObserver<>(onNext, onError, onComplete, Functions.emptyConsumer());
                        observable.subscribe(newObserver);
                        readPresenter.pendingObserver = newObserver;
                    }
                    return;
                }
        }
    }
}
