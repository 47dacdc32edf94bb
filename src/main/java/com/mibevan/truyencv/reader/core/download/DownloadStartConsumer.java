/*
 * Reacts to the result of looking up a download. With id 0 it receives the DownloadEntity and sets
 * up a new DownloadTask on the service. It then loads a bitmap for that entity on an io thread and
 * hands it to DownloadNotificationImageConsumer on the main thread. Any other id receives the
 * error and stops the service.
 */
package com.mibevan.truyencv.reader.core.download;

import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity;

import androidx.privacysandbox.ads.adservices.java.internal.ReaderTask;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class DownloadStartConsumer implements Consumer {
    public final int callbackId;
    public final DownloadService service;

    public DownloadStartConsumer(DownloadService service, int callbackId) {
        this.callbackId = callbackId;
        this.service = service;
    }

    @Override
    public final void accept(Object value) {
        switch (this.callbackId) {
            case 0:
                DownloadEntity entity = (DownloadEntity) value;

                // One DownloadNotification is kept per service and reused across downloads.
                if (service.notification == null) {
                    service.notification = new DownloadNotification(service);
                }

                DownloadTask downloadTask = new DownloadTask(entity);
                // Stored before the load starts because DownloadNotificationImageConsumer reads
                // service.downloadTask when the bitmap arrives.
                service.downloadTask = downloadTask;
                // An upper bound on parallel 100-chapter batches, which DownloadTaskAction branch
                // 2 lowers to the number of batches.
                downloadTask.threadCount = 5;

                // Milliseconds slept before each new image download in downloadImages.
                downloadTask.sleepMillis = 1;
                // tryFinish restarts the whole download at most twice after failed batches.
                downloadTask.maxRetries = 2;
                downloadTask.running = true;
                downloadTask.listener = new DownloadServiceListener(service);

                final CompositeDisposable disposables = service.disposables;
                final ReaderTask loader = new ReaderTask(5, service, entity);
                final Single downloadObs = new SingleCreate<>(loader).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

                // the loaded cover bitmap goes into the download notification
                final DownloadNotificationImageConsumer downloadNotificationImageConsumer = new DownloadNotificationImageConsumer(service, entity);
                final ReaderCallbacks onError = new ReaderCallbacks(8);
                final ConsumerSingleObserver observer = new ConsumerSingleObserver<>(downloadNotificationImageConsumer, onError);
                downloadObs.subscribe(observer);

                // Held in the service's disposables so the load is cancelled together with them.
                disposables.add(observer);
                break;

            default:
                Throwable it = (Throwable) value;

                boolean time = DownloadService.running;
                service.stopSelf();
        }
    }
}
