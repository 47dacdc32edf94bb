/*
 * Runs read-aloud playback as an Android Service, driven by intent actions and media-session
 * callbacks. onCreate builds the notification, media session, background music and TTS players,
 * and registers the media-button and noisy-audio receivers. ACTION_START_TTS then takes audio
 * focus, starts the music and loads the book in the background. loadChapter fetches each chapter
 * and saves progress, and the player reports back through onProgress and onFinished, which
 * advances chapters or stops the service. State, page and progress reach the UI by local
 * broadcasts.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.session.MediaButtonReceiver;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.comic.TtsServiceAction;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.download.AndroidApiCompat;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.models.BackgroundMusic;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.internal.operators.observable.ObservableTake;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.reader.load.BookLoadTask;

public class TextToSpeechService extends Service implements TextToSpeechPlayer.OnTextToSpeechListener {

    /**
     * Action strings handled by onStartCommand; each one selects one branch of its switch.
     */
    private static final String ACTION_START_TTS = "action.start.tts";
    private static final String ACTION_STOP_TTS = "action.stop.tts";
    private static final String ACTION_CHANGE_STATE_TTS = "action.change.state.tts";
    private static final String ACTION_CHANGE_TIMER_TTS = "action.change.timer.tts";
    private static final String ACTION_CHANGE_STATE_RESUME_TTS = "action.change.state.tts.resume";
    private static final String ACTION_CHANGE_STATE_PAUSE_TTS = "action.change.state.tts.pause";
    private static final String ACTION_CHANGE_STATE_FAST_REWIND_TTS = "action.change.state.tts.fast.rewind";
    private static final String ACTION_CHANGE_STATE_FAST_FORWARD_TTS = "action.change.state.tts.fast.forward";
    private static final String ACTION_CHANGE_STATE_SKIP_TO_NEXT_TTS = "action.change.state.tts.skip.to.next";
    private static final String ACTION_CHANGE_STATE_SKIP_TO_PREV_TTS = "action.change.state.tts.skip.to.prev";
    private static final String ACTION_UPDATE_BACKGROUND_MUSIC = "action.update.background.music.tts";

    /**
     * Static flag that is set true in onCreate and false in onDestroy. It lets other code see
     * whether an instance is alive, since onBind returns null and the service cannot be bound.
     */
    public static boolean isRunning = false;
    /**
     * Registered for ACTION_MEDIA_BUTTON in onCreate and unregistered in onDestroy.
     */
    public final MediaButtonReceiver mediaButtonReceiver = new MediaButtonReceiver();

    public AudioManager audioManager;
    /**
     * Set only on API 26+ by requestAudioFocus, which rebuilds it on every call. onDestroy
     * abandons focus with it when it is non-null.
     */
    public AudioFocusRequest audioFocusRequest;

    /**
     * Tracks the chapter-load, progress-write and book-load subscriptions so that onDestroy can
     * cancel them together.
     */
    public CompositeDisposable disposables;
    public TextToSpeechNotification notification;
    public TextToSpeechPlayer ttsPlayer;
    public BackgroundMusicPlayer backgroundMusicPlayer;

    // Book info
    public BookEntity book;
    /**
     * Indexed by chapterIndex without null or bounds checks in loadChapter, the skips and
     * onFinished, so it must be set before any of them run.
     */
    public List<ChapReference> chapters;
    public int chapterIndex;
    /**
     * Reset to 0 on every chapter change. The start intent supplies the first value.
     */
    public int positionInChapter;
    /**
     * Length of the last positive timer, in minutes. resume restarts the countdown from this full
     * length whenever it is above 0.
     */
    public int countdownMinutes = 0;
    public int stateFlag = 0;

    // Countdown timer
    public LambdaObserver countdownObserver;

    /**
     * While false, pause, skipToNext and skipToPrevious return at once.
     */
    public boolean isActive = false;
    public boolean paused;

    /**
     * Closed in onDestroy when it is non-null.
     */
    public Engine engine;

    /**
     * Pauses when audio is about to become noisy, for example when headphones are unplugged. It
     * acts only if the player is currently speaking, so an already paused session is left alone.
     */
    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                TextToSpeechPlayer player = ttsPlayer;
                if (player != null && player.isPlaying) {
                    pause();
                }
            }
        }
    };

    /**
     * The same listener instance goes to the API 26+ focus request, the legacy focus call and the
     * legacy abandon call.
     */
    public final AudioFocusListener audioFocusListener = new AudioFocusListener(this);

    /**
     * These broadcasts go through LocalBroadcastManager, so only receivers inside this app process
     * get them.
     */
    public final void broadcastPageChanged(int chapterIndex) {
        Intent intent = new Intent("action.page.tts");
        intent.putExtra("book.chap.chapIndex", chapterIndex);
        LocalBroadcastManager.getInstance(TextToSpeechService.this).sendBroadcast(intent);
    }

    public final void broadcastChapterCleared(int chapterIndex) {
        Intent intent = new Intent("action.clear.tts");
        intent.putExtra("book.chap.chapIndex", chapterIndex);
        LocalBroadcastManager.getInstance(TextToSpeechService.this).sendBroadcast(intent);
    }

    /**
     * state is a PlaybackStateCompat constant such as STATE_PAUSED, widened to long.
     */
    public final void broadcastState(long state) {
        Intent intent = new Intent("action.update.state.tts");
        intent.putExtra("state", state);
        LocalBroadcastManager.getInstance(TextToSpeechService.this).sendBroadcast(intent);
    }

    /**
     * If the player exists and focus is granted, this restarts the secondary sound and the
     * background track, then speaks the current sentence. The notification update, the PLAYING
     * broadcast and the countdown restart below run whether or not focus was granted.
     */
    public final void resume() {
        paused = false;
        if (ttsPlayer != null) {
            boolean focusGained = requestAudioFocus();
            if (focusGained) {
                BackgroundMusicPlayer musicPlayer = backgroundMusicPlayer;
                MediaPlayer secondaryPlayer = musicPlayer.secondaryPlayer;
                if (secondaryPlayer != null && !secondaryPlayer.isPlaying()) {
                    musicPlayer.secondaryPlayer.start();
                }
                MediaPlayer currentMusic = musicPlayer.musicPlayer;
                if (currentMusic != null && !currentMusic.isPlaying()) {
                    // Restores the saved pausedPosition before starting, so the track continues
                    // instead of starting over.
                    musicPlayer.musicPlayer.seekTo(musicPlayer.pausedPosition);
                    musicPlayer.musicPlayer.start();
                }
                ttsPlayer.isPlaying = true;
                ttsPlayer.speakCurrentSentence();
            }
        }
        notification.updateNotification(PlaybackStateCompat.STATE_PLAYING);

        broadcastState(PlaybackStateCompat.STATE_PLAYING);

        // pause disposed the running countdown but kept countdownMinutes. A timer set to 5 minutes
        // therefore starts again with the full 5 minutes, not the time that was left.
        if (countdownMinutes > 0) {
            startCountdown(countdownMinutes);
        }
    }

    /**
     * Updates the notification and UI first, then silences the music and the speech engine. It
     * also disposes the countdown so the timer stops ticking while paused.
     */
    public final void pause() {
        if (!isActive)
            return;

        paused = false;

        notification.updateNotification(PlaybackStateCompat.STATE_PAUSED);
        broadcastState(PlaybackStateCompat.STATE_PAUSED);
        if (ttsPlayer != null) {
            backgroundMusicPlayer.pause();
            TextToSpeechPlayer player = ttsPlayer;
            player.isPlaying = false;
            player.engine.stopSpeaking();
            CompletableEmpty.INSTANCE.subscribe();
        }

        if (countdownObserver != null && !countdownObserver.isDisposed()) {
            DisposableHelper.dispose(countdownObserver);
        }

    }

    /**
     * Fetches the chapter text on the io scheduler and maps it on computation with
     * ReaderCallbacks(7). The result goes to ServiceEventConsumer kind 0, or an error to kind 1,
     * on the main thread. It then records the chapter as reading progress and writes that progress
     * to the database in the background. index must be a valid position in chapters.
     */
    public final void loadChapter(int index) {
        Single single = new SingleCreate<>(new TtsTaskRunner(0, this, book.getLocalBookId(), chapters.get(index).url));
        Single observeOn = single.subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
        Single mapped = new SingleMap<>(observeOn, new ReaderCallbacks(7)).observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver chapterObserver = new ConsumerSingleObserver<>(new ServiceEventConsumer(this, 0),
                new ServiceEventConsumer(this, 1));
        mapped.subscribe(chapterObserver);
        disposables.add(chapterObserver);

        // TTS Progress
        float percent = index / (float) chapters.size();
        // percent is the share of chapters before this one. For example, index 3 of 10 chapters
        // gives 0.3, so the first chapter stores 0 and the last stores (n-1)/n, never 1.
        book.setLastReadIndex(index);
        book.setLastChapter(chapters.get(index).title);
        book.setPercent(percent);
        // Update db
        BookDataSource dataSource = BookDataSource.getInstance();
        String localBookId = book.getLocalBookId();
        int lastReadIndex = book.getLastReadIndex();
        String lastChapter = book.getLastChapter();
        float lastReadPosition = book.getLastReadPosition();
        float bookPercent = book.getPercent();
        // Values are read back from book, so the row matches the entity just updated, including
        // the lastReadPosition that onProgress sets. A null last chapter is stored as an empty
        // string.
        Completable update = dataSource.bookDao.updateProgress(localBookId, lastReadIndex,
                lastChapter == null ? "" : lastChapter, lastReadPosition, bookPercent).subscribeOn(Schedulers.io());
        // ReaderCallbacks(13) receives a write error and TtsServiceAction(2) runs on completion.
        // Adding the observer to disposables lets onDestroy cancel a write that is still pending.
        CallbackCompletableObserver updateObserver = new CallbackCompletableObserver(new ReaderCallbacks(13), new TtsServiceAction(2));
        update.subscribe(updateObserver);
        disposables.add(updateObserver);
    }

    /**
     * Asks for media focus for music content. API 26+ builds an AudioFocusRequest that accepts
     * delayed gain; older releases use the listener-based call. Only AUDIOFOCUS_REQUEST_GRANTED
     * returns true, so a delayed grant counts as not granted here.
     */
    public final boolean requestAudioFocus() {
        int focusGained;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest.Builder focusBuilder = AndroidApiCompat.newAudioFocusRequestBuilder();

            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            audioFocusRequest = AndroidApiCompat.acceptDelayedFocusGain(focusBuilder.setAudioAttributes(playbackAttributes))
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build();
            focusGained = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            focusGained = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        return focusGained == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Tells the UI that playback is on before the chapter text arrives, then reloads the text for
     * chapterIndex.
     */
    public final void reloadCurrentChapter() {
        broadcastState(PlaybackStateCompat.STATE_PLAYING);
        loadChapter(chapterIndex);
    }

    /**
     * Does nothing at the last chapter: with 5 chapters and chapterIndex 4, next is 5, which is
     * not below 5. Otherwise the old chapter is cleared for the UI before the new index is
     * announced, and the title is updated before the text reloads.
     */
    public final void skipToNext() {
        if (!isActive)
            return;

        int next = chapterIndex + 1;
        if (next < chapters.size()) {
            positionInChapter = 0;
            broadcastChapterCleared(chapterIndex);
            // The assignment inside the call updates chapterIndex before the broadcast and before
            // the title lookup that follows.
            broadcastPageChanged(chapterIndex = next);
            notification.contentText = chapters.get(chapterIndex).title;
            notification.updateNotification(PlaybackStateCompat.STATE_PLAYING);
            reloadCurrentChapter();
        }
    }

    public final void skipToPrevious() {
        if (!isActive)
            return;

        // At chapter 0, prev is -1 and the call is ignored.
        int prev = chapterIndex - 1;
        if (prev >= 0) {
            positionInChapter = 0;
            broadcastChapterCleared(chapterIndex);
            broadcastPageChanged(chapterIndex = prev);
            notification.contentText = chapters.get(chapterIndex).title;
            notification.updateNotification(PlaybackStateCompat.STATE_PLAYING);
            reloadCurrentChapter();
        }
    }

    /**
     * Stops the current utterance, then advances one sentence through PlayerCounterAction kind 0.
     * An empty Completable completes at once on subscribe, so the step runs on the calling thread
     * before this method returns. The observer is kept in the player's own disposables.
     */
    public final void fastForward() {
        broadcastState(PlaybackStateCompat.STATE_PLAYING);

        TextToSpeechPlayer player = ttsPlayer;
        if (player != null) {
            player.engine.stopSpeaking();
            CallbackCompletableObserver observer = new CallbackCompletableObserver(Functions.ON_ERROR_MISSING, new PlayerCounterAction(player, 0));
            CompletableEmpty.INSTANCE.subscribe(observer);
            player.disposables.add(observer);
        }
    }

    /**
     * Replaces any running timer. A positive value emits one tick per second for minutes*60 ticks
     * (5 minutes gives 300). Each tick is mapped by TtsMultiHandler and passed to
     * ServiceEventConsumer kind 2; ReaderCallbacks(14) takes errors and ServiceStopAction kind 0
     * runs when the last tick is done. Zero or a negative value only broadcasts a duration of 0.
     */
    public final void startCountdown(int minutes) {
        if (countdownObserver != null && !countdownObserver.isDisposed()) {
            DisposableHelper.dispose(countdownObserver);
        }

        if (minutes > 0) {
            countdownMinutes = minutes;

            // Observable.interval ticks on RxJava's computation scheduler, so the map and consumer
            // run off the main thread. The 60L keeps the tick count a long.
            Observable ticks = Observable.interval(1, TimeUnit.SECONDS).take(minutes * 60L);
            Observable countdown = new ObservableMap<>(ticks, new TtsMultiHandler(minutes));
            LambdaObserver observer = new LambdaObserver<>(new ServiceEventConsumer(this, 2), new ReaderCallbacks(14),
                    new ServiceStopAction(this, 0), Functions.emptyConsumer());
            countdown.subscribe(observer);
            // Kept apart from disposables, so pause, a later startCountdown and onDestroy each
            // dispose it directly.
            countdownObserver = observer;
        } else {
            Intent intent = new Intent("action.update.countdown.tts");
            intent.putExtra("duration", 0L);
            LocalBroadcastManager.getInstance(TextToSpeechService.this).sendBroadcast(intent);
        }
    }

    /**
     * Creates everything the other methods use without null checks: disposables, audioManager,
     * notification, backgroundMusicPlayer and ttsPlayer.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        disposables = new CompositeDisposable();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // On API 33 and above, registration goes through AndroidApiCompat, where receiver export
        // flags are available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AndroidApiCompat.registerMediaButtonReceiver(this, mediaButtonReceiver, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
        } else {
            registerReceiver(mediaButtonReceiver, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
        }

        MediaSessionCompat mediaSession = new MediaSessionCompat(this, "TextToSpeechService");
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Each transport control is routed to the same method that the matching intent action
        // uses.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public final void onFastForward() {
                fastForward();
            }

            @Override
            public final void onPause() {
                pause();
            }

            @Override
            public final void onPlay() {
                resume();
            }

            @Override
            public final void onSkipToNext() {
                skipToNext();
            }

            @Override
            public final void onSkipToPrevious() {
                skipToPrevious();
            }
        }, null);

        // Create notification
        notification = new TextToSpeechNotification(this, mediaSession);

        // Background music starts at track 0, position 0, full volume and an empty playlist. The
        // secondary player plays a bundled raw sound and is created from the application context.
        backgroundMusicPlayer = new BackgroundMusicPlayer();
        backgroundMusicPlayer.trackIndex = 0;
        backgroundMusicPlayer.pausedPosition = 0;
        backgroundMusicPlayer.volume = 1.0f;
        backgroundMusicPlayer.musicUris = new ArrayList<>();
        backgroundMusicPlayer.secondaryPlayer = MediaPlayer.create(Reader.appContext, R.raw.point_nice_argue);

        ttsPlayer = new TextToSpeechPlayer();
        // Lets the player report progress, finish and start events to this service.
        ttsPlayer.listener = this;

        isRunning = true;

        IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY); // Headphone disconnected -> pause
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AndroidApiCompat.registerTtsReceiver(this, noisyReceiver, noisyFilter);
        } else {
            registerReceiver(noisyReceiver, noisyFilter);
        }
    }

    /**
     * Undoes onCreate: it unregisters receivers, abandons focus, tells the UI that the chapter is
     * cleared and playback stopped, tears down the notification and session, and releases both
     * players. It then saves the final progress and disposes the remaining subscriptions.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        isRunning = false;

        unregisterReceiver(mediaButtonReceiver);
        unregisterReceiver(noisyReceiver);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null)
                AndroidApiCompat.abandonAudioFocus(audioManager, audioFocusRequest);

        } else {
            // On pre-26 releases focus was requested with a listener rather than a request object.
            // This path passes that same listener.
            audioManager.abandonAudioFocus(audioFocusListener);
        }

        broadcastChapterCleared(chapterIndex);
        broadcastState(PlaybackStateCompat.STATE_STOPPED);

        Intent intent = new Intent(ACTION_STOP_TTS);
        LocalBroadcastManager.getInstance(TextToSpeechService.this).sendBroadcast(intent);

        notification.disposables.dispose();
        MediaSessionCompat mediaSession = notification.mediaSession;
        if (mediaSession != null) {
            mediaSession.release();
            notification.mediaSession = null;
        }
        // Removes the untagged notification with id 1001.
        NotificationManagerCompat.from(notification.context).cancel(null, 1001);

        backgroundMusicPlayer.release();

        TextToSpeechPlayer player = ttsPlayer;
        player.isPlaying = false;
        player.engine.release();
        CompletableEmpty.INSTANCE.subscribe();
        if (!player.disposables.isDisposed()) {
            player.disposables.dispose();
        }

        countdownMinutes = 0;

        // The observer for this final write is not added to disposables, so the clear below does
        // not cancel it.
        if (book != null) {
            BookDataSource dataSource = BookDataSource.getInstance();
            String localBookId = book.getLocalBookId();
            int lastReadIndex = book.getLastReadIndex();
            String lastChapter = book.getLastChapter();
            float lastReadPosition = book.getLastReadPosition();
            float bookPercent = book.getPercent();
            Completable update = dataSource.bookDao.updateProgress(localBookId, lastReadIndex,
                    lastChapter == null ? "" : lastChapter, lastReadPosition, bookPercent).subscribeOn(Schedulers.io());
            update.subscribe(new CallbackCompletableObserver(new ReaderCallbacks(15), new TtsServiceAction(3)));
        }

        if (engine != null) engine.close();

        if (countdownObserver != null && !countdownObserver.isDisposed()) {
            DisposableHelper.dispose(countdownObserver);
        }

        // clear disposes every tracked subscription and leaves the container usable.
        disposables.clear();
        // Nulling the players makes the null-guarded handlers skip their work after destroy.
        ttsPlayer = null;
        backgroundMusicPlayer = null;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Every path returns START_STICKY. The system may then recreate the service and call this with
     * a null intent, which returns at once.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        String action = intent != null ? intent.getAction() : null;
        if (action == null)
            return START_STICKY;

        switch (action) {
            case ACTION_START_TTS: {
                // Missing extras give chapter 0 and position 0.
                String bookId = intent.getStringExtra("book.id");
                int chapterIndex = intent.getIntExtra("book.chap.chapIndex", 0);
                int positionInChapter = intent.getIntExtra("book.chap.position", 0);
                boolean focusGained = requestAudioFocus();

                // Without focus the service stops itself and does not start playback.
                if (focusGained) {

                    List<BackgroundMusic> backgroundMusics = TtsConfigPrefs.getInstance().getBackgroundMusic();

                    // The playlist is replaced only when preferences hold at least one track;
                    // otherwise the previous list stays, which is empty after onCreate. The new
                    // volume applies at once to a track that is already playing.
                    if (!(backgroundMusics == null || backgroundMusics.isEmpty())) {
                        List<Uri> musicUris = new ArrayList<>();
                        for (BackgroundMusic music : backgroundMusics) {
                            musicUris.add(Uri.parse(music.getPath()));
                        }
                        float volume = TtsConfigPrefs.getInstance().getBackgroundMusicVolume();
                        backgroundMusicPlayer.volume = volume;
                        MediaPlayer musicPlayer = backgroundMusicPlayer.musicPlayer;
                        if (musicPlayer != null && musicPlayer.isPlaying()) {
                            backgroundMusicPlayer.musicPlayer.setVolume(volume, volume);
                        }
                        backgroundMusicPlayer.musicUris = new ArrayList<>();
                        backgroundMusicPlayer.musicUris.addAll(musicUris);
                    }

                    MediaPlayer currentMusic = backgroundMusicPlayer.musicPlayer;
                    // Starts music only if nothing is playing, so a repeated start intent does not
                    // restart the current track.
                    if (!(currentMusic != null && currentMusic.isPlaying())) {
                        backgroundMusicPlayer.start();
                    }


                    // Stored before the book load, which receives this service.
                    this.chapterIndex = chapterIndex;
                    this.positionInChapter = positionInChapter;

                    // Loads the book on io and observes on the main thread. ServiceEventConsumer
                    // kind 3 receives an error and ServiceStopAction kind 1 runs on completion.
                    Completable subscribeOn = new CompletableCreate(new BookLoadTask(chapterIndex, 2, this, bookId))
                            .subscribeOn(Schedulers.io());
                    Completable completable = new CompletableObserveOn(subscribeOn, AndroidSchedulers.mainThread());
                    CallbackCompletableObserver observer = new CallbackCompletableObserver(new ServiceEventConsumer(this, 3),
                            new ServiceStopAction(this, 1));
                    completable.subscribe(observer);
                    disposables.add(observer);
                } else {
                    stopSelf();
                }
                break;
            }
            case ACTION_STOP_TTS:
                stopSelf();
                break;
            case Intent.ACTION_MEDIA_BUTTON:
                // Hands the key event to the media session, which dispatches it to the callback
                // set in onCreate.
                MediaButtonReceiver.handleIntent(notification.mediaSession, intent);
                break;
            case ACTION_CHANGE_STATE_TTS:
                // Toggles between playing and paused based on the player's isPlaying flag.
                if (ttsPlayer != null) {
                    if (ttsPlayer.isPlaying)
                        pause();
                    else
                        resume();
                }
                break;
            case ACTION_CHANGE_TIMER_TTS: {
                // A missing duration gives 0, which clears the timer.
                int minutes = intent.getIntExtra("duration", 0);
                startCountdown(minutes);
                break;
            }
            case ACTION_CHANGE_STATE_RESUME_TTS:
                resume();
                break;
            case ACTION_CHANGE_STATE_PAUSE_TTS:
                pause();
                break;
            case ACTION_CHANGE_STATE_FAST_REWIND_TTS: {
                broadcastState(PlaybackStateCompat.STATE_PLAYING);
                TextToSpeechPlayer player = ttsPlayer;
                // Acts only past the first sentence, so the index never drops below 0. Like
                // fastForward, the step back runs synchronously on an empty Completable.
                if (player != null && player.currentIndex > 0) {
                    player.engine.stopSpeaking();
                    CallbackCompletableObserver observer = new CallbackCompletableObserver(Functions.ON_ERROR_MISSING, new PlayerCounterAction(player, 1));
                    CompletableEmpty.INSTANCE.subscribe(observer);
                    player.disposables.add(observer);
                }
                break;
            }
            case ACTION_CHANGE_STATE_FAST_FORWARD_TTS:
                fastForward();
                break;
            case ACTION_CHANGE_STATE_SKIP_TO_NEXT_TTS:
                skipToNext();
                break;
            case ACTION_CHANGE_STATE_SKIP_TO_PREV_TTS:
                skipToPrevious();
                break;
            case ACTION_UPDATE_BACKGROUND_MUSIC: {
                if (!(backgroundMusicPlayer == null)) {
                    // Applies the new volume first. Then, only while speech is playing, it
                    // releases the music if the preference is off or starts it if nothing is
                    // playing.
                    float volume = TtsConfigPrefs.getInstance().getBackgroundMusicVolume();
                    backgroundMusicPlayer.volume = volume;

                    MediaPlayer musicPlayer = backgroundMusicPlayer.musicPlayer;

                    if (musicPlayer != null && musicPlayer.isPlaying()) {
                        backgroundMusicPlayer.musicPlayer.setVolume(volume, volume);
                    }

                    if (!ttsPlayer.isPlaying) {
                        return START_STICKY;
                    }

                    boolean enableBackgroundMusic = TtsConfigPrefs.getInstance().prefs.getBoolean("enable.background.music", false);

                    if (!enableBackgroundMusic) {
                        backgroundMusicPlayer.release();
                        return START_STICKY;
                    }

                    MediaPlayer musicPlayer1 = backgroundMusicPlayer.musicPlayer;

                    if (!(musicPlayer1 != null && musicPlayer1.isPlaying())) {
                        backgroundMusicPlayer.start();
                    }


                }

                break;
            }
        }
        return START_STICKY; // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
    }

    @Override
    public final void onStart() {
        // A player callback that is not the framework's onStart(Intent, int). It stops the service
        // whenever it is called.
        stopSelf();
    }

    @Override
    public final void onProgress(float position, int start, int end) {
        // Stored so that the next progress write to the database includes this position.
        if (book != null)
            book.setLastReadPosition(position);

        Intent intent = new Intent("action.update.tts");
        // The broadcast carries the chapter index together with the start and end values from the
        // player.
        intent.putExtra("book.chap.chapIndex", chapterIndex);
        intent.putExtra("book.position.start", start);
        intent.putExtra("book.position.end", end);
        LocalBroadcastManager.getInstance(TextToSpeechService.this).sendBroadcast(intent);

    }

    @Override
    public final void onFinished() {
        // chapterIndex is incremented before the check. With 10 chapters, finishing index 8 moves
        // to 9 and loads it; finishing 9 makes it 10, clears chapter 9 and stops. In both branches
        // chapterIndex - 1 is the chapter just finished.
        if (++chapterIndex < chapters.size()) {
            positionInChapter = 0;
            broadcastChapterCleared(chapterIndex - 1);
            broadcastPageChanged(chapterIndex);
            notification.contentText = chapters.get(chapterIndex).title;
            notification.updateNotification(PlaybackStateCompat.STATE_PLAYING);
            loadChapter(chapterIndex);
        } else {
            broadcastChapterCleared(chapterIndex - 1);
            stopSelf();
        }
    }
}
