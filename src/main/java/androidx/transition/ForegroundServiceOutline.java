package androidx.transition;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * App code kept in a library-named package: makes the read-aloud service a foreground service on
 * the releases where the service type has to be given. The type is media playback, as the manifest
 * declares it, and the id is the one TextToSpeechNotification updates and cancels (1001).
 */
public final class ForegroundServiceOutline {

    public static void startForeground(Service service, Notification notification) {
        service.startForeground(1001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }
}
