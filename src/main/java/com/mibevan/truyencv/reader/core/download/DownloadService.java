/*
 * A started service that keeps at most one DownloadTask and shows a foreground notification while
 * it is alive. onCreate builds the disposables, the data source and the notification.
 * onStartCommand handles two actions: a check action, which runs the download lookup through
 * checkDownload, and a cancel action, which stops the current task and runs ReaderAction kind 2
 * for the book off the main thread. onDestroy tears down the task and every pending subscription.
 */
package com.mibevan.truyencv.reader.core.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationManagerCompat;

import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.BookDataSource;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class DownloadService extends Service {

    /**
     * True from onCreate until onDestroy. Being static, it is shared across instances and can be
     * read without a service reference.
     */
    public static boolean running = false;

    public CompositeDisposable disposables;
    public DownloadNotification notification;
    public BookDataSource dataSource;
    public DownloadTask downloadTask;

    /**
     * Drops the current task reference, then runs the lookup on Schedulers.io(). Results go to
     * DownloadStartConsumer: kind 0 receives the value and kind 1 receives the error.
     */
    public final void checkDownload() {
        this.downloadTask = null;
        androidx.core.view.inputmethod.ReaderListener source = new androidx.core.view.inputmethod.ReaderListener(this, 10);
        Single single = new SingleCreate<>(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new DownloadStartConsumer(this, 0), new DownloadStartConsumer(this, 1));
        single.subscribe(observer);
        // Kept in disposables so that onDestroy disposes a lookup that is still in flight.
        this.disposables.add(observer);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        disposables = new CompositeDisposable();
        dataSource = BookDataSource.getInstance();
        // Building DownloadNotification puts the service in the foreground as soon as it is
        // created.
        notification = new DownloadNotification(this);
        running = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same teardown as cancel: the listener is detached first so the task no longer reports to
        // this service, then its work is disposed and its online source released.
        if (downloadTask != null) {
            this.downloadTask.listener = null;
            this.downloadTask.disposables.dispose();
            this.downloadTask.onlineSource.release();
        }
        downloadTask = null;
        // 10001 is the foreground notification id used by DownloadNotification.
        NotificationManagerCompat.from(this).cancel(10001);

        disposables.dispose();
        running = false;
        // With notification cleared, DownloadServiceListener callbacks that arrive later do
        // nothing.
        notification = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which this check
        // ignores.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "action.check.download":
                    checkDownload();
                    break;
                case "action.cancel.download":
                    // Without a book.id extra, the running task's local book id is used. With
                    // neither a task nor an extra, nothing is cancelled or run.
                    String bookId = intent.getStringExtra("book.id");
                    if (this.downloadTask != null) {
                        if (bookId == null)
                            if (downloadTask.book != null)
                                bookId = this.downloadTask.book.getLocalBookId();
                        this.downloadTask.listener = null;
                        this.downloadTask.disposables.dispose();
                        this.downloadTask.onlineSource.release();
                        if (bookId != null)
                            NotificationManagerCompat.from(this).cancel(bookId.hashCode());
                        this.downloadTask = null;
                    }
                    if (bookId != null) {
                        // ReaderAction kind 2 runs for the book on Schedulers.io(). On the main
                        // thread, completion goes to DownloadActionRunner and errors go to
                        // ReaderCallbacks(7). It runs even when no task was active, as long as a
                        // book id is known.
                        Completable subscribeOn = new CompletableFromAction(new androidx.room.rxjava3.ReaderAction(2, this, bookId)).subscribeOn(Schedulers.io());
                        Scheduler scheduler = AndroidSchedulers.mainThread();
                        Completable completable = new CompletableObserveOn(subscribeOn, scheduler);
                        CallbackCompletableObserver observer = new CallbackCompletableObserver(new ReaderCallbacks(7), new DownloadActionRunner(this, 0));
                        completable.subscribe(observer);
                        disposables.add(observer);
                    }
                    break;
            }
        }
        return START_STICKY;
    }
}
