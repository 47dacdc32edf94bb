/*
 * Produces the download progress notification for one pair of max and progress, wrapped in a
 * Single. The builder is made once and cached on the shared DownloadNotification, with a Cancel
 * action that starts DownloadService with action.cancel.download. Later calls only update the
 * progress bar and the text. If building fails, the cover is loaded again from extraText, with the
 * launcher icon as the fallback, and the notification is built a second time.
 */
package com.mibevan.truyencv.reader.core.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;

import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.operators.single.SingleJust;

import java.util.Objects;

public final class DownloadNotificationSupplier implements Supplier {
    public final DownloadNotification notification;
    public final int max;
    public final int progress;

    public DownloadNotificationSupplier(DownloadNotification downloadNotification, int max, int progress) {
        this.notification = downloadNotification;
        this.max = max;
        this.progress = progress;
    }

    @Override
    public final Object get() {
        NotificationCompat.Builder  getNotification = notification.notificationBuilder;
        Service service = notification.service;
        Intent intent;
        Bitmap bitmapImg;
        // A null builder means this is the first notification for the current book;
        // DownloadNotificationImageConsumer sets it back to null when a new book starts.
        if (getNotification == null) {
            getNotification = new NotificationCompat.Builder(service, "Download Book");
            getNotification.setContentTitle(notification.bookName);
            getNotification.setContentText(service.getString(R.string.playback_notification_content_text));
            getNotification.setLargeIcon(notification.icon);
            getNotification.setSmallIcon(R.mipmap.ic_launcher);
            getNotification.setColor(ContextCompat.getColor(service, R.color.colorPrimary));
            getNotification.setOngoing(true);
            String s = service.getString(R.string.cancel);
            intent = new Intent(service, DownloadService.class);
            intent.setAction("action.cancel.download");
            PendingIntent cancelIntent;
            // PendingIntent.getForegroundService exists from Android 8.0 on; older devices start
            // the service through a plain service PendingIntent with the same request code and
            // flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                cancelIntent = AndroidApiCompat.foregroundServiceIntentFromService(service, intent);
            } else {
                cancelIntent = PendingIntent.getService(service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            }
            getNotification.addAction( R.drawable.ic_cancel_white_24dp, s, cancelIntent);
            getNotification.setPriority(-1);
            getNotification.setVisibility(1);
            notification.notificationBuilder = getNotification;
        }
        getNotification.setProgress(max, progress, false);
        String text;
        // For max 250 and progress 100 the text is 100/250; with a max of 0 or less, the
        // waiting-for-data string is shown instead.
        if (max > 0) {
            text = progress + "/" + max;
        } else {
            text = service.getString(R.string.waiting_for_data);
        }
        getNotification.setContentText(text);
        SingleJust notificationObs;
        try {
            Notification notification1 = getNotification.build();
            // SingleJust is created directly, so the null check that Single.just would make is
            // done here.
            Objects.requireNonNull(notification1, "item is null");
            notificationObs = new SingleJust(notification1);
        } catch (Exception e) {
            // building failed: reload the cover image and retry
            try {
                RequestBuilder requestBuilder = ((RequestBuilder)((RequestBuilder)Glide.with(Reader.appContext).asBitmap().load(notification.extraText).fitCenter()).centerCrop());
                // The image is requested as a square 100 dp wide, converted to pixels.
                int dpi = ScreenUtils.dpToPxRounded(100f);
                // submit() waits on a RequestFutureTarget that Glide completes on its direct executor.
                FutureTarget requestFutureTarget = requestBuilder.submit(dpi, dpi);
                // Blocks the calling thread until Glide delivers the bitmap or fails; a failure is
                // swallowed and the previous icon is kept.
                bitmapImg = (Bitmap) requestFutureTarget.get();
                notification.icon = bitmapImg;
            } catch (Exception ex) {

            }
            // Reached when the reload failed and no earlier icon existed.
            if (notification.icon == null) {
                notification.icon = BitmapFactory.decodeResource(Reader.appContext.getResources(), R.mipmap.ic_launcher);
            }
            getNotification.setLargeIcon(notification.icon);
            // A failure in this second build is not caught and leaves get() with the exception.
            Notification notification = getNotification.build();
            Objects.requireNonNull(notification, "item is null");
            notificationObs = new SingleJust(notification);
        }
        return notificationObs;
    }
}
