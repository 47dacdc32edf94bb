/*
 * Builds the reader settings screen: each row is bound to a view, loaded from BookConfigPrefs
 * keys, and given a listener that carries an index. onViewCreated creates disposables and
 * subscribes to trash changes from BookDataSource. onResume adds a one-shot computation whose
 * result goes to SettingSummaryUpdater mode 0, and onDestroyView disposes everything. onResume
 * therefore relies on onViewCreated having created disposables. The TTS row's summary is rebuilt
 * from the TtsConfigPrefs background music list when the view is created and on every resume.
 */
package com.mibevan.truyencv.reader.core.views.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.customviews.setting.CheckBoxLayout;
import com.mibevan.truyencv.reader.core.customviews.setting.EditTextLayout;
import com.mibevan.truyencv.reader.core.customviews.setting.ListLayout;
import com.mibevan.truyencv.reader.core.customviews.setting.NormalLayout;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class SettingFragment extends Fragment {
    public static final int INITIAL_STATE = 0;

    public CheckBoxLayout alwaysOnLayout, volumeControlLayout, doubleTapLayout, allowTtsNetworkLayout, twoColumnLayout, volumeReverseLayout;
    public ListLayout orientationLayout, tapPageLayout;
    public EditTextLayout numberLayout;
    public View headerView, divider;
    public NormalLayout firstNormalLayout, thirdNormalLayout, fourthNormalLayout, fifthNormalLayout, ttsLayout;
    /**
     * Holds every subscription made for the current view; it is replaced each time onViewCreated
     * runs.
     */
    public CompositeDisposable disposables;

    public final void updateTtsSummary() {
        List<String> bgms = TtsConfigPrefs.getInstance().getBackgroundMusic();

        // A null or empty list clears the summary; three files give the formatted count string
        // with 3.
        if (bgms != null && !bgms.isEmpty()) {
            ttsLayout.setSummary(getString(R.string.reader_ttsAddedFiles, bgms.size()));
        } else {
            ttsLayout.setSummary("");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reader_settings_layout, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Disposing here cancels both the trash stream and any pending onResume computation, so
        // neither delivers to rows of a destroyed view.
        disposables.dispose();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // SingleCreate runs ReaderCallbacks(10) on the computation scheduler and delivers on the
        // main thread. Success goes to SettingSummaryUpdater mode 0 and errors go to
        // ReaderCallbacks(29).
        Single single = new SingleCreate<>(new ReaderCallbacks(10))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(
                new SettingSummaryUpdater(this, 0), new ReaderCallbacks(29));
        single.subscribe(observer);
        // A fresh observer is added on every resume, so each one is cancelled at the latest in
        // onDestroyView.
        disposables.add(observer);

        // Re-reading on resume picks up background music changes made while the fragment was
        // paused.
        updateTtsSummary();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        headerView = view.findViewById(R.id.header);

        numberLayout = view.findViewById(R.id.readAfterMinutes);
        orientationLayout = view.findViewById(R.id.orientation);
        tapPageLayout = view.findViewById(R.id.tapPage);
        twoColumnLayout = view.findViewById(R.id.twoColumn);
        alwaysOnLayout = view.findViewById(R.id.alwaysOn);
        volumeControlLayout = view.findViewById(R.id.volumeControl);
        doubleTapLayout = view.findViewById(R.id.doubleTap);
        allowTtsNetworkLayout = view.findViewById(R.id.allowTtsNetwork);
        firstNormalLayout = view.findViewById(R.id.autoScroll);
        ttsLayout = view.findViewById(R.id.tts);
        thirdNormalLayout = view.findViewById(R.id.fifthButton);
        fourthNormalLayout = view.findViewById(R.id.sixthButton);
        volumeReverseLayout = view.findViewById(R.id.volumeReverse);
        fifthNormalLayout = view.findViewById(R.id.functionPanel);
        divider = view.findViewById(R.id.divider);

        disposables = new CompositeDisposable();

        BookConfigPrefs prefs = BookConfigPrefs.getInstance();

        // Both list rows take their stored position, defaulting to 0 when the key is absent.
        orientationLayout.setPosition(prefs.prefs.getInt("screen.orientation", 0));
        orientationLayout.setOnSelectChangeListener(new SettingChangeListener(this, prefs, 0));

        tapPageLayout.setPosition(prefs.prefs.getInt("tap.page", 0));
        tapPageLayout.setOnSelectChangeListener(new SettingChangeListener(this, prefs, 1));

        numberLayout.setValue(String.valueOf(prefs.getRemindRead()));

        // always.on and volume.control default to checked; the other boolean keys default to
        // unchecked.
        twoColumnLayout.setChecked(prefs.prefs.getBoolean("two.column", false));
        allowTtsNetworkLayout.setChecked(prefs.prefs.getBoolean("allow.tts.network", false));
        alwaysOnLayout.setChecked(prefs.prefs.getBoolean("always.on", true));
        doubleTapLayout.setChecked(prefs.prefs.getBoolean("double.tap", false));
        volumeControlLayout.setChecked(prefs.prefs.getBoolean("volume.control", true));
        volumeReverseLayout.setChecked(prefs.prefs.getBoolean("volume.control.reverse", false));

        // Listeners are attached only after the initial values are set, so those setup calls
        // cannot reach them.
        numberLayout.setOnValueChangeListener(new SettingChangeListener(this, prefs, 2));

        twoColumnLayout.setOnCheckChangeListener(new PrefCheckListener(prefs, 0));
        allowTtsNetworkLayout.setOnCheckChangeListener(new PrefCheckListener(prefs, 1));
        alwaysOnLayout.setOnCheckChangeListener(new PrefCheckListener(prefs, 2));
        doubleTapLayout.setOnCheckChangeListener(new PrefCheckListener(prefs, 3));
        // Volume control is the only checkbox whose listener also gets the fragment, and the
        // reverse row and divider below depend on its state.
        volumeControlLayout.setOnCheckChangeListener(new SettingChangeListener(this, prefs, 3));
        volumeReverseLayout.setOnCheckChangeListener(new PrefCheckListener(prefs, 4));
        // The reverse-volume row and its divider start shown only when volume control is checked.
        volumeReverseLayout.setVisibility(volumeControlLayout.checkBox.isChecked() ? View.VISIBLE : View.GONE);
        divider.setVisibility(volumeControlLayout.checkBox.isChecked() ? View.VISIBLE : View.GONE);
        updateTtsSummary();

        fourthNormalLayout.setSummary(" ");

        // Trash count changes from BookDataSource are delivered to SettingSummaryUpdater mode 1,
        // with AndroidSchedulers.mainThread() in the chain.
        Observable observable = BookDataSource.getInstance().trashDao.observeTrash()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // With Functions.ON_ERROR_MISSING, an error from the trash stream is routed to
        // RxJavaPlugins as an OnErrorNotImplementedException. Completion is ignored.
        LambdaObserver observer = new LambdaObserver<>(
                new SettingSummaryUpdater(this, 1), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        observable.subscribe(observer);
        disposables.add(observer);

        fifthNormalLayout.setSummary(" ");

        // Each clickable row gets the index 0 to 5 in this order: header, TTS, auto-scroll, then
        // the third, fourth and fifth normal rows.
        headerView.setOnClickListener(new SettingClickListener(this, 0));
        ttsLayout.setOnClickListener(new SettingClickListener(this, 1));
        firstNormalLayout.setOnClickListener(new SettingClickListener(this, 2));
        thirdNormalLayout.setOnClickListener(new SettingClickListener(this, 3));
        fourthNormalLayout.setOnClickListener(new SettingClickListener(this, 4));
        fifthNormalLayout.setOnClickListener(new SettingClickListener(this, 5));
    }
}
