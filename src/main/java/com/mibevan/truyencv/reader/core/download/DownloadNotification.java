/*
 * Sets up the notification channels and the foreground notification for the download service. It
 * also holds per-book details (icon, book id, name and extra text) that DownloadServiceListener
 * reads when posting the book's final notification. The constructor runs from
 * DownloadService.onCreate. On Android O and above it registers the service channel and, through
 * createChannel, the book channel. It then puts the service in the foreground.
 */
package com.mibevan.truyencv.reader.core.download;

import android.app.NotificationChannel;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.Reader;

public class DownloadNotification {

    public final Service service;
    public Bitmap icon;
    public String bookId;
    public String bookName;
    public String extraText;
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Set to true by DownloadServiceListener.postLast just before the book's final notification is
     * posted.
     */
    public boolean finished = false;

    public DownloadNotification(Service service) {
        this.service = service;
        NotificationManagerCompat manager = NotificationManagerCompat.from(service);

        // Channels exist only from API 26 (O); on older versions NotificationCompat ignores the
        // channel id given to the builders.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            androidx.appcompat.app.DownloadChannels.prepare();
            NotificationChannel channel = androidx.appcompat.app.DownloadChannels.serviceChannel(service.getString(R.string.notification_download_channel));
            AndroidApiCompat.hideChannelBadge(channel);
            manager.createNotificationChannel(channel);
            createChannel();
        }
        icon = BitmapFactory.decodeResource(service.getResources(), R.mipmap.ic_launcher);
        // From API 33 (Tiramisu) the foreground start goes through DownloadForeground.start. Older
        // versions call startForeground directly with id 10001, the same id that
        // DownloadService.onDestroy cancels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "Download Service");
            builder.setContentTitle(bookName);
            builder.setContentText(service.getString(R.string.notification_download_content));
            builder.setLargeIcon(icon);
            builder.setSmallIcon(R.drawable.start_download);
            builder.setColor(ContextCompat.getColor(service, R.color.accent_color));
            androidx.transition.DownloadForeground.start(service, builder.build());
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "Download Service");
            builder.setContentTitle(bookName);
            builder.setContentText(service.getString(R.string.notification_download_content));
            builder.setLargeIcon(icon);
            builder.setSmallIcon(R.drawable.start_download);
            builder.setColor(ContextCompat.getColor(service, R.color.accent_color));
            service.startForeground(10001, builder.build());
        }
    }

    /**
     * Registers the book channel through the application context. It is called from the
     * constructor and again before each final notification; creating an existing channel again
     * does not add a second channel.
     */
    public final void createChannel() {
        androidx.appcompat.app.DownloadChannels.prepare();
        NotificationChannel channel = androidx.appcompat.app.DownloadChannels.bookChannel(service.getString(R.string.notification_download_channel));
        AndroidApiCompat.hideChannelBadge(channel);
        NotificationManagerCompat manager = NotificationManagerCompat.from(Reader.appContext);
        manager.createNotificationChannel(channel);
    }
}
