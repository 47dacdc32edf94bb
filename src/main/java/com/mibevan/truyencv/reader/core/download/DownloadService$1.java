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

/**
 * Download listener. Each terminal event posts a per-book notification with id bookId.hashCode()
 * and then clears service.notification, so later events skip notification work.
 */
class DownloadService$1 implements DownloadTask.OnDownloadListener {

    public final DownloadService service;

    public DownloadService$1(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void onFinished(int errorCount) {
        DownloadNotification notification = service.notification;
        if (notification != null) {
            notification.finished = true;
            if (Build.VERSION.SDK_INT >= 26) {
                notification.createChannel();
            }
            Intent intent = new Intent(Reader.appContext, MainActivity.class);
            // 536870912 is FLAG_ACTIVITY_SINGLE_TOP.
            intent.setFlags(536870912);
            intent.putExtra("book.id", notification.bookId);
            Context context = notification.service;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Download Book");
            builder.e = NotificationCompat.Builder.c(notification.bookName);
            builder.f = NotificationCompat.Builder.c(context.getString(R.string.notification_download_finished_content, Integer.valueOf(errorCount)));
            builder.e(notification.icon);
            builder.v.icon = R.mipmap.ic_launcher;
            builder.r = ContextCompat.c(context, R.color.accent_color);
            builder.d(16, true);
            builder.j = 0;
            builder.m = 0;
            builder.n = 0;
            builder.o = false;
            builder.s = 1;
            // 67108864 is PendingIntent.FLAG_IMMUTABLE. Request code 0 is shared by every book.
            builder.g = PendingIntent.getActivity(context, 0, intent, 67108864);
            Notification built = builder.b();
            // The notification is posted only when POST_NOTIFICATIONS is granted (0). The toast
            // below shows either way.
            if (ContextCompat.a(context, "android.permission.POST_NOTIFICATIONS") == 0) {
                // This uses the same id that the cancel action in DownloadService removes.
                new NotificationManagerCompat(Reader.appContext).c(notification.bookId.hashCode(), built);
            }
            Toasty.d(Reader.appContext, "Đã tải xong truyện " + notification.bookName).show();
            // Clearing this makes later onProgress calls do nothing.
            service.notification = null;
        }
        service.checkDownload();
    }

    @Override
    public final void onProgress(int total, int current) {
        DownloadNotification notification = service.notification;
        if (notification != null) {
            // Progress text is prepared on Schedulers.c and applied by SwitchingCallback.
            // ReaderCallbacks(6) receives errors.
            new SingleDefer<>(new DownloadNotificationSupplier(notification, current, total))
                    .d(Schedulers.c)
                    .b(AndroidSchedulers.a())
                    .a(new ConsumerSingleObserver<>(new SwitchingCallback(notification, 1), new ReaderCallbacks(6)));
        }
    }

    @Override
    public final void onStart() {
        DownloadNotification notification = service.notification;
        if (notification != null) {
            // Posts a notification using the download-stopped text, then clears
            // service.notification. Only this path sets the timestamp.
            notification.finished = true;
            if (Build.VERSION.SDK_INT >= 26) {
                notification.createChannel();
            }
            Intent intent = new Intent(Reader.appContext, MainActivity.class);
            intent.setFlags(536870912);
            intent.putExtra("book.id", notification.bookId);
            Context context = notification.service;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Download Book");
            builder.e = NotificationCompat.Builder.c(notification.bookName);
            builder.f = NotificationCompat.Builder.c(context.getString(R.string.notification_download_stopped_content));
            builder.e(notification.icon);
            builder.v.icon = R.mipmap.ic_launcher;
            builder.r = ContextCompat.c(context, R.color.accent_color);
            builder.d(16, true);
            builder.v.when = System.currentTimeMillis();
            builder.j = 0;
            builder.m = 0;
            builder.n = 0;
            builder.o = false;
            builder.s = 1;
            builder.g = PendingIntent.getActivity(context, 0, intent, 67108864);
            Notification built = builder.b();
            if (ContextCompat.a(context, "android.permission.POST_NOTIFICATIONS") == 0) {
                new NotificationManagerCompat(Reader.appContext).c(notification.bookId.hashCode(), built);
            }
            service.notification = null;
        }
    }
}
