package androidx.appcompat.app;

/**
 * App code kept in a library-named package: the step TextToSpeechNotification takes before it
 * registers its channel on API 26 and later. The channel itself is built and registered by the
 * caller right after (AndroidApiCompat.createTextToSpeechChannel), so nothing is left to do here.
 */
public final class NotificationChannelOutline {

    public static void prepare() {
    }
}
