/*
 * Static one-line wrappers around Android calls that exist only on newer platform versions:
 * notification channels, foreground-service pending intents, receivers registered as not exported,
 * audio focus requests and canvas path clipping. No state is kept, and each method passes its
 * arguments straight to the framework. Callers must check Build.VERSION.SDK_INT before calling, as
 * DownloadNotificationSupplier does before foregroundServiceIntentFromService, because the classes
 * and constants used here are absent on older devices.
 */
package com.mibevan.truyencv.reader.core.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Path;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import androidx.media.session.MediaButtonReceiver;

import com.mibevan.truyencv.reader.core.texttospeech.TextToSpeechService;
import com.mibevan.truyencv.reader.core.views.ReadActivity;

public abstract class AndroidApiCompat {

    /**
     * Returns null when no channel with this id has been created, so callers can test for it
     * before creating one.
     */
    public static NotificationChannel getAvailabilityChannel(NotificationManager manager) {
        return manager.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * The channel exists for the system only once it is passed to
     * NotificationManager.createNotificationChannel; its id is the one getAvailabilityChannel
     * looks up.
     */
    public static NotificationChannel createAvailabilityChannel(String channelName) {
        return new NotificationChannel("com.google.android.gms.availability", channelName, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void hideChannelBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    /**
     * Shares its id with getOfflineChannel, so a lookup there finds a channel built here once it
     * has been registered.
     */
    public static NotificationChannel createOfflineChannel() {
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel getOfflineChannel(NotificationManager manager) {
        return manager.getNotificationChannel("offline_notification_channel");
    }

    public static NotificationChannel createTextToSpeechChannel(String name) {
        return new NotificationChannel("Text To Speech", name, NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Request code 0 with an equal intent gives the same PendingIntent token each time, and
     * FLAG_IMMUTABLE stops the sender from filling in the intent. The started service must call
     * startForeground soon after it starts.
     */
    public static PendingIntent foregroundServiceIntentFromService(Service context, Intent intent) {
        return PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent foregroundServiceIntentFromContext(Context context, Intent intent) {
        return PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * With a null receiver nothing is registered; the call only returns the current sticky
     * broadcast matching the filter, or null if there is none.
     */
    public static Intent registerStickyReceiver(Context context, IntentFilter filter) {
        return context.registerReceiver(null, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * With delayed gain accepted, a focus request may return AUDIOFOCUS_REQUEST_DELAYED, and focus
     * is then granted later through the request's listener.
     */
    public static AudioFocusRequest.Builder acceptDelayedFocusGain(AudioFocusRequest.Builder builder) {
        return builder.setAcceptsDelayedFocusGain(true);
    }

    public static void setPublicOnLockscreen(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static void registerContextReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void clipOutCanvasPath(Canvas canvas, Path path) {
        canvas.clipOutPath(path);
    }

    /**
     * Must be given the same request object that was used to gain focus.
     */
    public static void abandonAudioFocus(AudioManager manager, AudioFocusRequest request) {
        manager.abandonAudioFocusRequest(request);
    }

    /**
     * RECEIVER_NOT_EXPORTED is the Context constant the service inherits, so only this app and the
     * system can deliver broadcasts to the receiver.
     */
    public static void registerTtsReceiver(TextToSpeechService service, BroadcastReceiver receiver, IntentFilter filter) {
        service.registerReceiver(receiver, filter, TextToSpeechService.RECEIVER_NOT_EXPORTED);
    }

    public static void registerMediaButtonReceiver(TextToSpeechService service, MediaButtonReceiver receiver, IntentFilter filter) {
        service.registerReceiver(receiver, filter, TextToSpeechService.RECEIVER_NOT_EXPORTED);
    }

    public static void registerActivityReceiver(ReadActivity activity, BroadcastReceiver receiver, IntentFilter filter) {
        activity.registerReceiver(receiver, filter, ReadActivity.RECEIVER_NOT_EXPORTED);
    }
}
