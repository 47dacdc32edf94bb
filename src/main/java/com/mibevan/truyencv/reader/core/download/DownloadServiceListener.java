/*
 * Receives a DownloadTask's progress, completion and failure and reflects them in notifications
 * for the owning DownloadService. Each callback reads service.notification afresh and does nothing
 * when it is null, which happens after postLast or onDestroy. Completion and failure both end in
 * postLast, which posts a tappable per-book notification keyed by the hash of the book id.
 * Completion also shows a success toast and calls checkDownload.
 */
package com.mibevan.truyencv.reader.core.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.activities.main.MainActivity;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.comic.views.tableofcontent.SwitchingCallback;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleDefer;
import io.reactivex.rxjava3.schedulers.Schedulers;

class DownloadServiceListener implements DownloadTask.OnDownloadListener {

    public final DownloadService service;

    public DownloadServiceListener(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void onFinished(int errorCount) {
        DownloadNotification notification = service.notification;
        if (notification != null) {
            Context context = notification.service;
            // The finished text is formatted with the task's error count.
            postLast(notification, context.getString(R.string.notification_download_finished_content, Integer.valueOf(errorCount)), false);
            Toasty.success(Reader.appContext, "Đã tải xong truyện " + notification.bookName).show();
        }
        // Called even when notification was already cleared, so the next lookup starts in either
        // case.
        service.checkDownload();
    }

    @Override
    public final void onProgress(int total, int current) {
        DownloadNotification notification = service.notification;
        if (notification != null) {
            // Progress text is prepared on Schedulers.io() and applied by SwitchingCallback.
            // ReaderCallbacks(6) receives errors.
            new SingleDefer<>(new DownloadNotificationSupplier(notification, current, total))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ConsumerSingleObserver<>(new SwitchingCallback(notification, 1), new ReaderCallbacks(6)));
        }
    }

    @Override
    public final void onError() {
        DownloadNotification notification = service.notification;
        if (notification != null) {
            // Posts a notification using the download-stopped text. Only this path sets the
            // timestamp.
            postLast(notification, notification.service.getString(R.string.notification_download_stopped_content), true);
        }
    }

    /**
     * Posts the book's last notification with this text, which opens MainActivity on the book, then
     * clears service.notification so that later onProgress calls do nothing.
     */
    private void postLast(DownloadNotification notification, String text, boolean stamped) {
        // Marked finished even when the post below is skipped for lack of permission.
        notification.finished = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registers the book channel again before posting to it.
            notification.createChannel();
        }
        Intent intent = new Intent(Reader.appContext, MainActivity.class);
        // SINGLE_TOP reuses MainActivity when it is already on top and delivers book.id to it,
        // rather than stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("book.id", notification.bookId);
        Context context = notification.service;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Download Book");
        builder.setContentTitle(notification.bookName);
        builder.setContentText(text);
        builder.setLargeIcon(notification.icon);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setColor(ContextCompat.getColor(context, R.color.accent_color));
        builder.setAutoCancel(true);
        if (stamped) {
            builder.setWhen(System.currentTimeMillis());
        }
        // Priority 0 is the default priority and visibility 1 is public. setProgress(0, 0, false)
        // removes any progress bar.
        builder.setPriority(0);
        builder.setProgress(0, 0, false);
        builder.setVisibility(1);
        // The request code is the book's notification id.
        builder.setContentIntent(PendingIntent.getActivity(context, notification.bookId.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE));
        Notification built = builder.build();
        // The notification is posted only when POST_NOTIFICATIONS is granted (0).
        if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == 0) {
            NotificationManagerCompat.from(Reader.appContext).notify(notification.bookId.hashCode(), built);
        }
        // Cleared even when posting was skipped, so every path through here ends later progress
        // updates.
        service.notification = null;
    }
}
