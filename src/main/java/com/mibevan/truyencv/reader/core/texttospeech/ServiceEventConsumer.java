/*
 * Callback set for TextToSpeechService, with mode choosing the role. Mode 0 takes loaded page text
 * and starts speaking it, mode 1 handles a load error, mode 2 takes countdown ticks, and any other
 * mode logs an error and stops the service. Modes 0 and 1 share stateFlag as a count of
 * consecutive load failures: mode 0 resets it and mode 1 increments it.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.texttospeech.engine.AndroidTextToSpeech;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.reader.load.BookLoadTask;

import timber.log.Timber;

public final class ServiceEventConsumer implements Consumer {
    public final int mode;
    public final TextToSpeechService service;

    public ServiceEventConsumer(TextToSpeechService textToSpeechService,int mode) {
        this.mode = mode;
        this.service = textToSpeechService;
    }


    @Override
    public void accept(Object o) {
        TextToSpeechService service=this.service;
        switch (mode){
            case 0:
                String pageContent = (String) o;
                // A successful load clears the failure count that mode 1 builds up.
                service.stateFlag = 0;
                if(TextUtils.isEmpty(pageContent)) {
                    service.onFinished();
                } else if(service.ttsPlayer != null) {
                    service.broadcastState(3L);
                    TextToSpeechPlayer player = service.ttsPlayer;
                    final int posInChapter = service.positionInChapter;
                    player.isPlaying = true;
                    AndroidTextToSpeech textToSpeech = player.engine;
                    // The engine is released before the new pipeline obtains it again through
                    // engineSource.
                    textToSpeech.release();
                    Completable delay = CompletableEmpty.INSTANCE;
                    androidx.core.view.inputmethod.ReaderListener engineSource = new androidx.core.view.inputmethod.ReaderListener(textToSpeech, 12);
                    SingleCreate create = new SingleCreate<>(engineSource);
                    // The engine source is subscribed on the main thread, the BookLoadTask mapping
                    // runs on the computation pool, and the result comes back to the main thread
                    // for PlayerResultConsumer mode 1, which stores the sentence list and starts
                    // speaking.
                    Single engineReady = new SingleDelayWithCompletable<>(create, delay).subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(Schedulers.computation());
                    BookLoadTask mapper = new BookLoadTask(posInChapter, 1, player, pageContent);
                    Single single = new SingleMap<>(engineReady, mapper).observeOn(AndroidSchedulers.mainThread());
                    PlayerResultConsumer resultConsumer = new PlayerResultConsumer(player, 1);
                    ReaderCallbacks errorConsumer = new ReaderCallbacks(12);
                    ConsumerSingleObserver observer = new ConsumerSingleObserver<>(resultConsumer, errorConsumer);
                    single.subscribe(observer);
                    // Keeping the observer in the player's disposables lets the player cancel this
                    // load along with its other work.
                    player.disposables.add(observer);
                }

                break;
            case 1:
                Throwable th2 = (Throwable) o;
                Timber.e(th2);
                // The first failure calls onFinished; a second failure in a row (stateFlag 2)
                // stops the service.
                service.stateFlag++;
                if(service.stateFlag > 1) {
                    service.stopSelf();
                } else {
                    service.onFinished();
                }
                break;
            case 2:
                Long duration = (Long) o;
                // The minutes are truncated, e.g. 125 gives 2, while the raw value is broadcast
                // unchanged under the duration extra.
                service.countdownMinutes = (int) (duration / 60L);
                long longValue = duration;
                Intent intent = new Intent("action.update.countdown.tts");
                intent.putExtra("duration", longValue);
                LocalBroadcastManager.getInstance(service).sendBroadcast(intent);

                break;
            default:

                Throwable th3 = (Throwable) o;
                Timber.e(th3);
                service.stopSelf();
        }


        }

    }
