/*
 * Builds and refreshes the foreground media notification for text-to-speech playback. The
 * constructor registers the notification channel on Android O and later, then puts the given
 * service in the foreground with a minimal notification. updateNotification() later rebuilds the
 * full notification and pushes the playback state into the media session. The rebuild uses the
 * same id, 1001, so it replaces the foreground notification. Its buttons carry PendingIntents that
 * send action strings back to TextToSpeechService, so a tap reaches the service as a start command
 * with that action.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.download.AndroidApiCompat;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class TextToSpeechNotification {
    public final Context context;
    public final CompositeDisposable disposables;
    /**
     * Fixed at construction and passed to setWhen, so the shown time stays the same across every
     * update.
     */
    public final long createdTime;
    public MediaSessionCompat mediaSession;
    public String title, contentText;
    public Bitmap largeIcon;

    public TextToSpeechNotification(Service service, MediaSessionCompat mediaSession) {
        context = Reader.appContext;
        disposables = new CompositeDisposable();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            androidx.appcompat.app.NotificationChannelOutline.prepare();
            NotificationChannel channel = AndroidApiCompat.createTextToSpeechChannel(context.getString(R.string.channel_tts));
            AndroidApiCompat.setPublicOnLockscreen(channel);
            manager.createNotificationChannel(channel);
        }

        this.mediaSession = mediaSession;
        this.createdTime = System.currentTimeMillis();

        // This first notification has only a small icon, and title, text and actions arrive with
        // the first updateNotification call.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Text To Speech");
        // A foreground notification without a small icon is refused by the system.
        builder.setSmallIcon(R.drawable.ic_tts);
        // Below Tiramisu the service is started in the foreground under id 1001, the same id
        // notify() uses later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            androidx.transition.ForegroundServiceOutline.startForeground(service, builder.build());
        } else {
            service.startForeground(1001, builder.build());
        }
    }

    /**
     * state is a PlaybackStateCompat constant, and it decides both the session state and whether a
     * pause or a resume button is shown.
     */
    public final void updateNotification(int state) {
        // Without a media session, no state can be published and no notification is built.
        if (mediaSession == null) return;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Text To Speech");
        builder.setContentTitle(title);
        builder.setContentText(contentText);
        builder.setLargeIcon(largeIcon);
        builder.setSmallIcon(R.drawable.ic_tts);
        builder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        builder.setDeleteIntent(createStopIntent());

        // An ongoing notification cannot be swiped away while reading continues, and the delete
        // intent still routes a dismissal to the stop action.
        builder.setOngoing(true);
        builder.setWhen(createdTime);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder();
        playbackStateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_FAST_FORWARD
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE);
        // Position is always reported as 0 at normal speed, so the session shows the state without
        // tracking progress.
        mediaSession.setPlaybackState(playbackStateBuilder.setState(state, 0L, 1.0F, SystemClock.elapsedRealtime()).build());
        mediaSession.setActive(true);

        // Buttons are added in order, previous then pause or resume then next then stop; when
        // playing, the compact view's indices 1 and 3 pick pause and stop.
        builder.addAction(R.drawable.ic_skip_previous, "Trước", createActionIntent("action.change.state.tts.skip.to.prev"));
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            builder.addAction(R.drawable.ic_pause, "Tạm dừng", createActionIntent("action.change.state.tts.pause"));
        } else if (state == PlaybackStateCompat.STATE_PAUSED) {
            builder.addAction(R.drawable.ic_play, "Tiếp tục", createActionIntent("action.change.state.tts.resume"));
        }
        builder.addAction(R.drawable.ic_skip_next, "Tiếp", createActionIntent("action.change.state.tts.skip.to.next"));
        builder.addAction(R.drawable.ic_close, "Dừng", createStopIntent());
        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle()
            .setShowActionsInCompactView(1, 3);
        // result is not used
        createStopIntent();
        builder.setStyle(style);

        // Without the notification permission, the update is skipped without notice and the
        // earlier notification stays.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(1001, builder.build());
        }
    }

    /**
     * Each action gets its own PendingIntent even though the request code is always 0, because
     * intents that differ in action are not treated as equal.
     */
    public final PendingIntent createActionIntent(String action) {
        Intent intent = new Intent(context, TextToSpeechService.class);
        intent.setAction(action);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, creating the service PendingIntent is delegated to the
            // compat helper.
            return AndroidApiCompat.foregroundServiceIntentFromContext(context, intent);
        } else {
            return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
    }

    /**
     * Follows the same path as createActionIntent with the fixed stop action, and serves both the
     * Stop button and the delete intent.
     */
    public final PendingIntent createStopIntent() {
        Intent intent = new Intent(context, TextToSpeechService.class);
        intent.setAction("action.stop.tts");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return AndroidApiCompat.foregroundServiceIntentFromContext(context, intent);
        } else {
            return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
    }
}
