/*
 * Runs a bottom sheet for text-to-speech settings. It has language, voice, gender and engine
 * pickers, speed and pitch sliders, and a button that speaks a sample. onViewReady finds the
 * views, sets the slider ranges and listeners, loads the slider values from TtsConfigPrefs, starts
 * an AndroidTextToSpeech through startTextToSpeech, and registers with readView for background and
 * text colour changes. onViewDestroyed reverses this: it unregisters, releases the engine, clears
 * the shared CompositeDisposable and drops the engine reference. Every asynchronous subscription
 * is added to that CompositeDisposable so it ends with the view.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.customviews.ListPopupView;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.texttospeech.engine.AndroidTextToSpeech;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadBottomSheetDialogFragment;
import com.google.android.material.slider.Slider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableAndThenCompletable;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;
import io.reactivex.rxjava3.schedulers.Schedulers;

import timber.log.Timber;

public class TextToSpeechConfigDialog extends ReadBottomSheetDialogFragment implements BackgroundObserver, TextColorObserver {

    public static final int DEFAULT_VALUE;
    public ListPopupView languagePopup;
    public ListPopupView voicePopup;
    public ListPopupView genderPopup;
    public ListPopupView enginePopup;
    /**
     * Created at the start of onViewReady. speakSample and startTextToSpeech add to it, so they
     * depend on onViewReady having run.
     */
    public CompositeDisposable disposables;
    public Slider pitchSlider;
    public Slider speedSlider;
    /**
     * Current engine, replaced on each startTextToSpeech call and set to null in onViewDestroyed.
     * speakSample does nothing while it is null.
     */
    public AndroidTextToSpeech tts;
    public TextView pitchLabel;
    public TextButton sampleButton;
    public TextView languageLabel;
    public ImageView iconView;
    public TextView speedLabel;
    public TextView voiceLabel;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Calls release on the engine and then speaks a fixed Vietnamese sample sentence. The speech
     * is chained after an empty Completable, so it starts when the chain is subscribed. Completion
     * is ignored and errors are only logged through Timber. The subscription joins disposables, so
     * destroying the view cancels speech still in progress.
     */
    public static void speakSample(TextToSpeechConfigDialog dialog) {

        AndroidTextToSpeech tts = dialog.tts;
        if (tts != null) {

            CompositeDisposable disposables = dialog.disposables;
            tts.release();

            Completable empty = CompletableEmpty.INSTANCE;
            Completable speech = tts.speak("Đây là một ví dụ của việc tổng hợp lời nói tiếng việt");
            Completable completable = new CompletableAndThenCompletable(empty, speech);
            Disposable observer = completable.subscribe(new Action() {
                @Override
                public final void run() {
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable throwable) {
                    Timber.e(throwable);
                }
            });
            disposables.add(observer);
        }
    }

    @Override
    public final int getLayoutId() {
        return 2131558542;
    }

    @Override
    public final void onViewReady(View view) {

        disposables = new CompositeDisposable();
        this.languagePopup = view.findViewById(2131362249);
        this.voicePopup = view.findViewById(2131362266);
        this.genderPopup = view.findViewById(2131362267);
        this.enginePopup = view.findViewById(2131362268);
        this.pitchLabel = view.findViewById(2131362664);
        this.languageLabel = view.findViewById(2131362643);
        this.speedLabel = view.findViewById(2131362665);
        this.voiceLabel = view.findViewById(2131362644);
        this.iconView = view.findViewById(2131362175);
        this.sampleButton = view.findViewById(2131361907);
        this.pitchSlider = view.findViewById(2131362493);
        this.speedSlider = view.findViewById(2131362490);

        // The sample button reaches speakSample through the shared click handler class with code
        // 8.
        sampleButton.setOnClickListener(new ComicClickListener(this, 8));

        languagePopup.setTitle(2131951734);
        voicePopup.setTitle(2131952000);
        enginePopup.setTitle(2131952005);
        genderPopup.setTitle(2131952001);

        // Ranges are set before the setValue calls below, and each stored factor is multiplied by
        // 100 to land in them. For example, 1.0 becomes 100 and 1.5 becomes 150, while 0.4 becomes
        // 40, which is under both minimums of 50.
        speedSlider.setValueFrom(50);
        speedSlider.setValueTo(300);
        pitchSlider.setValueFrom(50);
        pitchSlider.setValueTo(400);

        // Both sliders share one listener class, and codes 0 and 1 tell the two apart.
        speedSlider.addOnChangeListener(new TtsSliderListener(this, 0));
        pitchSlider.addOnChangeListener(new TtsSliderListener(this, 1));

        voicePopup.setEnabled(false);
        genderPopup.setEnabled(false);
        enginePopup.setEnabled(false);

        // Language, voice and gender use TtsConfigCallback codes 0 to 2, while the engine picker
        // uses a separate ReaderCallbacks handler with code 3.
        languagePopup.setOnSelectListener(new TtsConfigCallback(this, 0));
        voicePopup.setOnSelectListener(new TtsConfigCallback(this, 1));
        genderPopup.setOnSelectListener(new TtsConfigCallback(this, 2));
        enginePopup.setOnSelectListener(new ReaderCallbacks(3));

        this.speedSlider.setValue(TtsConfigPrefs.getInstance().getPitch() * 100);
        this.pitchSlider.setValue(TtsConfigPrefs.getInstance().getSpeed() * 100);

        // Started only after disposables exists and all the views are found, because the engine's
        // result is delivered into this dialog.
        startTextToSpeech();

        // Registered last, so colour callbacks only arrive once every view field is assigned.
        // onViewDestroyed removes the registration first, before anything else is torn down.
        readView.addObserver(this);
    }

    @Override
    public final void onViewDestroyed() {
        readView.removeObserver(this);

        AndroidTextToSpeech tts = this.tts;
        if (tts != null) {
            CompositeDisposable disposables = this.disposables;
            tts.release();
            // Releasing the engine and then clearing disposables cancels a pending engine start or
            // sample that is still in progress. Setting tts to null makes a later speakSample call
            // return without acting.
            disposables.add(CompletableEmpty.INSTANCE.subscribe());
        }
        disposables.clear();
        this.tts = null;
    }

    @Override
    public final void onBackgroundChanged(int color) {
        // The sheet background takes the new colour, and the icon is tinted with that colour
        // shifted by 0.1 so the two differ.
        getView().setBackgroundColor(color);
        int iconTint = ColorUtils.shiftColor(0.1, color);
        iconView.setColorFilter(iconTint);
    }

    /**
     * Starts a fresh engine and wires its asynchronous initialisation into this dialog. When no
     * engine name is stored, "android" is written with commit, which is synchronous, so reads that
     * follow see it. A previous engine is released before the new one replaces it. A second call
     * therefore releases the first engine, while the first subscription stays in disposables until
     * they are cleared.
     */
    public final void startTextToSpeech() {

        // Fall back to the built-in engine when none is configured yet
        if (TextUtils.isEmpty(TtsConfigPrefs.getInstance().getEngine())) {
            TtsConfigPrefs.getInstance().prefs.edit().putString("engine", "android").commit();
        }
        if (this.tts != null) {
            this.tts.release();
        }
        AndroidTextToSpeech tts = this.tts = new AndroidTextToSpeech();
        CompositeDisposable disposables = this.disposables;
        // The Single is built from the new engine and subscribed on the main thread. observeOn
        // then moves the following map step onto an io thread.
        Single observeOn = new SingleCreate<>(new androidx.core.view.inputmethod.ReaderListener(tts, 12)).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io());
        // TtsConfigCallback code 3 maps the result on the io thread, and observeOn brings the
        // mapped value back to the main thread for the view-touching consumers.
        Single single = new SingleMap<>(observeOn, new TtsConfigCallback(this, 3)).observeOn(AndroidSchedulers.mainThread());
        // Code 0 receives the mapped result and code 1 receives any error. The observer also goes
        // into disposables, so destroying the view cancels a start that has not finished.
        ConsumerSingleObserver observer = new ConsumerSingleObserver(new TtsConfigCallback(this, 0), new TtsConfigCallback(this, 1));
        single.subscribe(observer);
        disposables.add(observer);
    }

    @Override
    public final void onTextColorChanged(int color) {
        languagePopup.setColor(color);
        genderPopup.setColor(color);
        enginePopup.setColor(color);
        voicePopup.setColor(color);
        languageLabel.setTextColor(color);
        voiceLabel.setTextColor(color);
        pitchLabel.setTextColor(color);
        speedLabel.setTextColor(color);
        sampleButton.setFlatColor(color);
        sampleButton.setTextColor(color);

        this.pitchSlider.setTrackTintList(ColorStateList.valueOf(color));
        this.pitchSlider.setThumbTintList(ColorStateList.valueOf(color));
        this.pitchSlider.setHaloTintList(ColorStateList.valueOf(ColorUtils.withAlpha(color, 61)));
        this.pitchSlider.setTrackInactiveTintList(ColorStateList.valueOf(ColorUtils.withAlpha(color, 61)));
        this.speedSlider.setTrackTintList(ColorStateList.valueOf(color));
        this.speedSlider.setThumbTintList(ColorStateList.valueOf(color));
        this.speedSlider.setHaloTintList(ColorStateList.valueOf(ColorUtils.withAlpha(color, 61)));
        this.speedSlider.setTrackInactiveTintList(ColorStateList.valueOf(ColorUtils.withAlpha(color, 61)));
    }
}
