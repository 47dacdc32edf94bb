/*
 * Handles the bitmap loaded for a new download. It fills the service's shared DownloadNotification
 * with the book's id, name, icon and cover value, and posts a first indeterminate progress
 * notification. It then resets the task's counters and runs DownloadTaskSteps branch 0 on an io
 * thread. When that completes, DownloadTaskAction branch 0 calls startDownload.
 */
package com.mibevan.truyencv.reader.core.download;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class DownloadNotificationImageConsumer implements Consumer {
    public final DownloadService service;
    public final DownloadEntity entity;

    public DownloadNotificationImageConsumer(DownloadService downloadService, DownloadEntity downloadEntity) {
        this.service = downloadService;
        this.entity = downloadEntity;
    }

    @Override
    public final void accept(Object value) {
        Bitmap bitmap = (Bitmap) value;

        // If the service no longer holds a task, the bitmap is dropped and nothing is posted or
        // started.
        if (this.service.downloadTask != null){
            DownloadNotification downloadNotification = this.service.notification;
            String bookId = this.entity.getId();
            String bookName = this.entity.getName();
            downloadNotification.bookId = bookId;
            downloadNotification.bookName = bookName;
            downloadNotification.icon = bitmap;
            downloadNotification.extraText = this.entity.getCover();
            // Clearing the cached builder makes DownloadNotificationSupplier build a new one, with
            // this book's title and icon, on its next call.
            downloadNotification.notificationBuilder = null;

            // initial indeterminate progress notification
            Context context = downloadNotification.service;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Download Book");
            builder.setContentTitle(bookName);
            builder.setContentText(context.getString(R.string.playback_notification_content_text));
            builder.setLargeIcon(downloadNotification.icon);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            builder.setOnlyAlertOnce(true);
            builder.setOngoing(true);
            builder.setProgress(100, 0, true);
            // Priority -1 is PRIORITY_LOW and visibility 1 is VISIBILITY_PUBLIC, so the
            // notification stays quiet and is shown in full on the lock screen.
            builder.setPriority(-1);
            builder.setVisibility(1);
            // 0 is PERMISSION_GRANTED; without the permission nothing is posted, but the download
            // still starts below.
            if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == 0) {
                // The id is the hash of the book id, so later posts for the same book replace this
                // notification.
                NotificationManagerCompat.from(Reader.appContext).notify(bookId.hashCode(), builder.build());
            }

            DownloadTask downloadTask = this.service.downloadTask;
            downloadTask.failCount = 0;
            downloadTask.progress = 0;
            // DownloadTaskSteps branch 0 runs in the background first, and startDownload runs on
            // its completion.
            Completable completable = new CompletableCreate(new DownloadTaskSteps(downloadTask, 0)).subscribeOn(Schedulers.io());
            final DownloadTaskAction onComplete = new DownloadTaskAction(downloadTask, 0);
            final DownloadTaskSteps onError = new DownloadTaskSteps(downloadTask, 0);
            // The first argument handles errors and the second runs on completion, and both act on
            // the same task.
            final CallbackCompletableObserver obs = new CallbackCompletableObserver(onError, onComplete);
            completable.subscribe(obs);
            // Kept in the task's disposables, so disposing them when the task finishes also
            // cancels this step.
            downloadTask.disposables.add(obs);
        }
    }
}
