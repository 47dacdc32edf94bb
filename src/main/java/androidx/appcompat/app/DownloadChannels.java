package androidx.appcompat.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * App code kept in a library-named package: the notification channels of the download service
 * (API 26 and later). "Download Service" carries the service's own foreground notification and
 * "Download Book" the per-book progress, finished and stopped notifications; both show the name
 * the caller passes.
 */
public final class DownloadChannels {

    /**
     * The step DownloadNotification takes before it builds a channel. The channels are built by
     * serviceChannel and bookChannel and registered by the caller right after, so nothing is left
     * to do here.
     */
    public static void prepare() {
    }

    public static NotificationChannel serviceChannel(String name) {
        // Low importance: the foreground notification stays silent.
        return new NotificationChannel("Download Service", name, NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel bookChannel(String name) {
        return new NotificationChannel("Download Book", name, NotificationManager.IMPORTANCE_DEFAULT);
    }
}
