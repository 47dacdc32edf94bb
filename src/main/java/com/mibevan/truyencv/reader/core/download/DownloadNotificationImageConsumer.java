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

/**
 * Runs once the cover bitmap has loaded. It fills the notification with the book's data, posts an
 * indeterminate progress notification, then starts the task.
 */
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

        // Without a task, nothing is posted and no download starts.
        if (this.service.downloadTask != null){
            DownloadNotification downloadNotification = this.service.notification;
            String bookId = this.entity.getId();
            String bookName = this.entity.getName();
            downloadNotification.bookId = bookId;
            downloadNotification.bookName = bookName;
            downloadNotification.icon = bitmap;
            downloadNotification.extraText = this.entity.getCover();
            // Dropping the cached builder makes the next progress update rebuild it with the new
            // name and icon.
            downloadNotification.notificationBuilder = null;

            // initial indeterminate progress notification
            Context context = downloadNotification.service;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Download Book");
            builder.e = NotificationCompat.Builder.c(bookName);
            builder.f = NotificationCompat.Builder.c(context.getString(R.string.playback_notification_content_text));
            builder.e(downloadNotification.icon);
            builder.v.icon = R.mipmap.ic_launcher;
            builder.r = ContextCompat.c(context, R.color.colorPrimary);
            builder.d(8, true);
            builder.d(2, true);
            builder.m = 100;
            builder.n = 0;
            builder.o = true;
            builder.j = -1;
            builder.s = 1;
            // 0 is PERMISSION_GRANTED. Without POST_NOTIFICATIONS nothing is posted, but the
            // download still starts. The id is bookId's hash, so later posts for the same book
            // replace this one.
            if (ContextCompat.a(context, "android.permission.POST_NOTIFICATIONS") == 0) {
                new NotificationManagerCompat(Reader.appContext).c(bookId.hashCode(), builder.b());
            }

            DownloadTask downloadTask = this.service.downloadTask;
            downloadTask.failCount = 0;
            downloadTask.progress = 0;
            // DownloadTaskAction2 branch 0 runs in the background first, and startDownload runs on
            // its completion.
            Completable completable = new CompletableCreate(new DownloadTaskAction2(downloadTask, 0)).d(Schedulers.c);
            final DownloadTaskAction onComplete = new DownloadTaskAction(downloadTask, 0);
            final DownloadTaskAction2 onError = new DownloadTaskAction2(downloadTask, 0);
            final CallbackCompletableObserver obs = new CallbackCompletableObserver(onComplete, onError);
            completable.a(obs);
            downloadTask.disposables.b(obs);
        }
    }
}
