package androidx.transition;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * App code kept in a library-named package: makes the download service a foreground service on the
 * releases where the service type has to be given. The type is data sync, as the manifest declares
 * it, and the id is the one DownloadService.onDestroy cancels (10001).
 */
public final class DownloadForeground {

    public static void start(Service service, Notification notification) {
        service.startForeground(10001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}
