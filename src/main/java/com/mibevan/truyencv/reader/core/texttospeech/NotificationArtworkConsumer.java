/*
 * Finishes a text-to-speech notification once its large icon is known, acting as an RxJava
 * callback. The same class serves as the success handler (kind 0, receiving a Bitmap) or the error
 * handler (any other kind, receiving a Throwable). Both paths copy the title and content text into
 * the notification and redraw it as playing. The error path uses a bundled drawable as the icon
 * and logs the throwable.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.media.session.PlaybackStateCompat;

import com.mibevan.truyencv.R;

import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

public final class NotificationArtworkConsumer implements Consumer {

    // 0 for Bitmap
    // otherwise for Throwable
    public final int kind;
    public final TextToSpeechNotification notification;
    public final String title;
    public final String contentText;

    public NotificationArtworkConsumer(TextToSpeechNotification notification, String title, String contentText, int kind) {
        this.kind = kind;
        this.notification = notification;
        this.title = title;
        this.contentText = contentText;
    }

    @Override
    public final void accept(Object o) {
        // The cast depends on kind matching the subscription slot. A consumer built with kind 0
        // must be wired as the success callback, or the Bitmap cast throws ClassCastException.
        if (kind == 0) {
            notification.largeIcon = (Bitmap) o;
            notification.title = title;
            notification.contentText = contentText;
            notification.updateNotification(PlaybackStateCompat.STATE_PLAYING);
        } else {
            Throwable error = (Throwable) o;
            // The fallback icon is decoded from resources on every error.
            Bitmap largeIcon = BitmapFactory.decodeResource(notification.context.getResources(), R.drawable.splash_bnovel_kim);
            notification.largeIcon = largeIcon;
            notification.title = title;
            notification.contentText = contentText;
            notification.updateNotification(PlaybackStateCompat.STATE_PLAYING);
            Timber.e(error);
        }
    }
}
