/*
 * Runs the reading screen for one book. onCreate builds an Engine from the "book.path" extra
 * through the subclass's createEngine, wraps it in a ReadPresenter, binds the views and attaches
 * itself as the presenter's view. The presenter then loads data and calls back into setupChapters,
 * which builds the chapter pager, its adapter and an auto-scroll controller that suits the chosen
 * scroll type. Taps, keys, menu panels, text selection and text-to-speech intents are turned into
 * pager moves or presenter calls. Settings are written to shared preferences and then pushed to
 * the presenter's observer lists. onStart and onStop track reading time and save progress, and
 * onDestroy clears the presenter's observers and disposes its work.
 */
package com.mibevan.truyencv.reader.core.views;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mibevan.truyencv.reader.comic.ClickDispatcher;
import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.comic.ComicDismissListener;
import com.mibevan.truyencv.reader.comic.ComicInsetsListener;
import com.mibevan.truyencv.reader.comic.DisplayCompat;
import com.mibevan.truyencv.reader.comic.LongDiffFunction;
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.base.BlankActivity;
import com.mibevan.truyencv.reader.core.base.Navigator;
import com.mibevan.truyencv.reader.core.customviews.AnimationLayout;
import com.mibevan.truyencv.reader.core.customviews.EditText;
import com.mibevan.truyencv.reader.core.customviews.ExFragmentPagerStateAdapter;
import com.mibevan.truyencv.reader.core.customviews.HorizontalAutoScrollView;
import com.mibevan.truyencv.reader.core.customviews.ReaderPager;
import com.mibevan.truyencv.reader.core.customviews.SmoothCheckBox;
import com.mibevan.truyencv.reader.core.customviews.TouchEventView;
import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity;
import com.mibevan.truyencv.reader.core.dialogs.AddNameClickListener;
import com.mibevan.truyencv.reader.core.dialogs.AddNameDialog;
import com.mibevan.truyencv.reader.core.dialogs.AddNoteDialog;
import com.mibevan.truyencv.reader.core.dialogs.AddTrashClickListener;
import com.mibevan.truyencv.reader.core.dialogs.AddTrashDialog;
import com.mibevan.truyencv.reader.core.dialogs.DownloadBookDialog;
import com.mibevan.truyencv.reader.core.dialogs.DownloadLimitDialog;
import com.mibevan.truyencv.reader.core.dialogs.RemindReadDialog;
import com.mibevan.truyencv.reader.core.dialogs.TextToSpeechConfigDialog;
import com.mibevan.truyencv.reader.core.download.AndroidApiCompat;
import com.mibevan.truyencv.reader.core.download.DownloadService;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.observers.ConfigObserver;
import com.mibevan.truyencv.reader.core.observers.ScrollToPageObserver;
import com.mibevan.truyencv.reader.core.observers.ScrollTypeObserver;
import com.mibevan.truyencv.reader.core.observers.SearchObserver;
import com.mibevan.truyencv.reader.core.observers.SystemInfoObserver;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.texttospeech.TextToSpeechService;
import com.mibevan.truyencv.reader.core.tranforms.HorizontalPageView;
import com.mibevan.truyencv.reader.core.utils.BookUtils;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.DrawableUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.mibevan.truyencv.reader.core.utils.SystemBarHelper;
import com.mibevan.truyencv.reader.core.utils.TouchEventUtils;
import com.mibevan.truyencv.reader.core.utils.ViewUtils;
import com.mibevan.truyencv.reader.core.views.autoscroll.AutoScrollController;
import com.mibevan.truyencv.reader.core.views.autoscroll.HorizontalAutoScrollController;
import com.mibevan.truyencv.reader.core.views.autoscroll.VerticalAutoScrollController;
import com.mibevan.truyencv.reader.core.views.chap.ChapterView;
import com.mibevan.truyencv.reader.core.views.colorfilter.ReaderColorFilterView;
import com.mibevan.truyencv.reader.core.views.selection.SelectionPopupView;
import com.mibevan.truyencv.reader.core.views.setting.SettingFragment;
import com.mibevan.truyencv.reader.core.views.setting.font.FontOnlineFragment;
import com.mibevan.truyencv.reader.core.views.setting.music.BackgroundMusicFragment;
import com.mibevan.truyencv.reader.core.views.share.ShareDialogFragment;
import com.mibevan.truyencv.reader.core.views.tts.TextToSpeechTimerDialog;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Subclasses supply the reading engine and the selection popup. Much of the layout lives in this
 * class, which also acts as ReadView, ReadContract.View and the listener for system UI visibility
 * changes.
 */
public abstract class ReadActivity extends AppCompatActivity implements ReadView, View.OnSystemUiVisibilityChangeListener, ReadContract.View {

    /**
     * Used as the fallback value for intent extras. The battery scale falls back to DEFAULT_VALUE
     * + 100, which is 100.
     */
    public static final int DEFAULT_VALUE = 0;
    public ReaderPager pager;
    public DrawerLayout drawerLayout;
    public View contentView;
    /**
     * Holds the insets of the content area. getWidth and getHeight subtract it from the display
     * size until the pager has been measured.
     */
    public final Rect contentRect = new Rect();
    /**
     * Taken from the book path by BookUtils in onCreate. It is sent to the text-to-speech service
     * and to the settings screen.
     */
    public String bookId;

    public TouchEventView touchView;

    public AnimationLayout leftPanelLayout;
    public AnimationLayout brightnessLayout;
    public AnimationLayout topBarLayout;
    public AnimationLayout bottomMenuLayout;
    public AnimationLayout moreLayout;
    public AnimationLayout ttsLayout;
    public AnimationLayout timerLayout;
    public AnimationLayout searchLayout;
    public AnimationLayout autoScrollLayout;
    public AnimationLayout bottomBarLayout;
    public View overlayView;
    public HorizontalPageView horizontalPager;
    public HorizontalAutoScrollView horizontalAutoScroll;
    public ReaderColorFilterView colorFilterView;
    public AutoScrollController autoScrollController;
    public ReadAdapter adapter;

    /**
     * Created once in onCreate and kept if it is already set. Most methods below dereference it
     * without a null check, so they assume onCreate got past its error branch.
     */
    public ReadPresenter presenter;
    public Engine engine;
    /**
     * The raw "book.path" extra. shareBook sends it as plain text.
     */
    public String bookPath;
    /**
     * Bound to the main looper, so hideRunnable is posted on the UI thread no matter which thread
     * calls onSystemUiVisibilityChange.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Registered in onStart and unregistered in onStop, so clock and battery updates arrive only
     * while the screen is visible.
     */
    public final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                presenter.updateClock();
            }
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                ReadPresenter readPresenter = presenter;
                // Turns the raw level into a percentage with integer math. For example, level 90
                // and scale 200 give 90 * 100 / 200 = 45. A missing level gives 0, and a missing
                // scale is treated as 100.
                readPresenter.batteryLevel =
                        intent.getIntExtra(BatteryManager.EXTRA_LEVEL, DEFAULT_VALUE)
                                * 100
                                / intent.getIntExtra(
                                BatteryManager.EXTRA_SCALE, DEFAULT_VALUE + 100);
                for (SystemInfoObserver systemInfoObserver : (ArrayList<SystemInfoObserver>) readPresenter.systemInfoObservers) {
                    systemInfoObserver.onBatteryLevelChanged(readPresenter.batteryLevel);
                }
            }
        }
    };
    /**
     * Receives local broadcasts from the text-to-speech side. It is registered in onCreate and
     * unregistered in onDestroy, so it stays live while the activity is stopped.
     */
    public final BroadcastReceiver ttsReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("action.page.tts".equals(intent.getAction())) {
                // The chapter index the service reports. It defaults to chapter 0 when the extra
                // is absent.
                int chapIndex = intent.getIntExtra("book.chap.chapIndex", DEFAULT_VALUE);
                // Jumps the pager without animation, then has the presenter scroll to offset 0,
                // which is the start of that chapter.
                moveToChapter(chapIndex);
                presenter.scrollToPage(chapIndex, 0.0F);
                return;
            }
            if ("action.stop.tts".equals(intent.getAction())) {
                ttsLayout.hide();
            }
        }
    };
    /**
     * Set to true by setupChapters. Until then isAutoScrolling and isAutoReading report true,
     * which makes onSingleTap ignore left and right taps before the pager exists.
     */
    public boolean scrollReady = false;
    /**
     * Chooses light or dark system bar icons. It is recomputed from the background colour in
     * onCreate and in setReaderBackground, and applied again each time the bars are re-hidden or
     * shown.
     */
    public boolean lightStatusBar = false;

    @Override
    public void hideControls() {
        hideControlsIfVisible();
    }

    @Override
    public final void changeTextSize(int delta) {
        // Clamps the new size to 50..300, with 140 as the stored default. For example, 140 + 10
        // gives 150, and 295 + 10 gives 300. When the value is already 300 and delta is +10, size
        // equals current, so nothing is written and no observer is called.
        ReadPresenter presenter = this.presenter;
        NovelConfigPrefs prefs = presenter.prefs;
        int current = prefs.prefs.getInt("key.text.size", 140);
        int size = Math.min(300, Math.max(delta + current, 50));
        if (size != current) {
            // commit writes synchronously, so the new value is on disk before observers re-read
            // preferences.
            prefs.prefs.edit().putInt("key.text.size", size).commit();
            for (ConfigObserver observer : (ArrayList<ConfigObserver>) presenter.configObservers) {
                observer.onFontSizeChanged(size);
            }
        }
    }

    @Override
    public final void addObserver(Object observer) {
        presenter.addObserver(observer);
    }

    @Override
    public final void removeObserver(Object observer) {
        presenter.removeObserver(observer);
    }

    @Override
    public final void setAutoBrightness(boolean enabled) {
        android.support.v4.media.ReaderHelpers.commitBoolean(NovelConfigPrefs.getInstance().prefs, "key.auto.brightness", enabled);
        // When auto brightness is on, -1 is passed. Otherwise the stored 0..255 level is scaled to
        // 0..1. The default 20 becomes about 0.078.
        ScreenUtils.setScreenBrightness(this, enabled ? -1.0F
                : NovelConfigPrefs.getInstance().prefs.getInt("key.brightness", 20) / 255.0F);
    }

    @Override
    public final void scrollChapter(int value) {
        ExFragmentPagerStateAdapter adapter = this.adapter;
        if (adapter != null) {
            Fragment current = adapter.currentFragment;
            if (current instanceof ChapterView) {
                ((ChapterView) current).setChapterProgress(value);
            }
        }
    }

    @Override
    public final void showAddNameDialog() {
        // The selection is read before clearSelection runs, so the dialog is pre-filled with the
        // selected text.
        String textSelection = touchView.getTextSelection();
        touchView.clearSelection();
        AddNameDialog dialog = new AddNameDialog(this, 2131558501);
        // The dialog's fields are bound here, not in the dialog itself. These lookups must run
        // before the colour calls below, which dereference those fields.
        dialog.nameInput = (EditText) dialog.findViewById(2131362081);
        dialog.aliasInput = (EditText) dialog.findViewById(2131362083);
        dialog.nameCheckBox = (SmoothCheckBox) dialog.findViewById(2131361969);
        dialog.nameHintView = (TextView) dialog.findViewById(2131362631);
        dialog.aliasCheckBox = (SmoothCheckBox) dialog.findViewById(2131361968);
        dialog.aliasHintView = (TextView) dialog.findViewById(2131362628);
        dialog.nameInput.setTextColor(dialog.textColor);
        dialog.nameInput.setHintTextColor(dialog.textColor);
        dialog.aliasInput.setTextColor(dialog.textColor);
        dialog.aliasInput.setHintTextColor(dialog.textColor);
        dialog.nameCheckBox.setCheckedColor(dialog.textColor);
        dialog.nameCheckBox.setUnCheckedColor(dialog.backgroundColor);
        dialog.nameCheckBox.setFloorColor(dialog.textColor);
        dialog.aliasCheckBox.setCheckedColor(dialog.textColor);
        dialog.aliasCheckBox.setUnCheckedColor(dialog.backgroundColor);
        dialog.aliasCheckBox.setFloorColor(dialog.textColor);
        dialog.aliasHintView.setTextColor(dialog.textColor);
        dialog.nameHintView.setTextColor(dialog.textColor);
        // The alias checkbox starts checked and the name checkbox keeps its default state.
        dialog.aliasCheckBox.setChecked(true);
        EditText nameInput = dialog.nameInput;
        int color = dialog.backgroundColor;
        // Gives the input a border drawable filled with the dialog background. The border is that
        // colour shaded by 0.06, with sizes of 1 dp and 5 dp.
        ViewCompat.setBackground(nameInput, DrawableUtils.createBorderDrawable(color, ColorUtils.shade(0.06, color),
                ScreenUtils.dpToPx(1.0F), ScreenUtils.dpToPx(5.0F)));
        EditText valueInput = dialog.aliasInput;
        int valueColor = dialog.backgroundColor;
        ViewCompat.setBackground(valueInput, DrawableUtils.createBorderDrawable(valueColor,
                ColorUtils.shade(0.06, valueColor), ScreenUtils.dpToPx(1.0F), ScreenUtils.dpToPx(5.0F)));
        // Index 0 and index 1 tell the shared listener class which hint was tapped.
        dialog.nameHintView.setOnClickListener(new AddNameClickListener(dialog, 0));
        dialog.aliasHintView.setOnClickListener(new AddNameClickListener(dialog, 1));
        dialog.setTitle(2131951998);
        dialog.nameInput.setText(textSelection);
        // Passing null shows the primary button with no action of its own. The secondary button's
        // action is handled by ClickDispatcher case 6 with this activity and the dialog.
        dialog.showPrimaryButton(null);
        dialog.showSecondaryButton(2131951643, new ClickDispatcher(6, this, dialog));
        dialog.show();
    }

    @Override
    public final void showRemindReadDialog() {
        Dialog dialog = new RemindReadDialog(this);
        // The dismiss listener gets this activity with selector 1, so the activity can act when
        // the reminder is closed.
        dialog.setOnDismissListener(new ComicDismissListener(this, 1));
        dialog.show();
    }

    @Override
    public final void applyReadMode(int mode) {
        presenter.setTheme(mode);
    }

    @Override
    public final void showMessage(String message) {
        Toasty.info(this, message).show();
    }

    @Override
    public final void setAutoScrollSpeed(int speed) {
        // The speed is saved even when no controller exists yet. startAutoScroll reads it back
        // later from "auto.scroll.speed".
        AutoScrollController controller = this.autoScrollController;
        if (controller != null) {
            controller.setSpeed(speed);
        }
        BookConfigPrefs.getInstance().prefs.edit().putInt("auto.scroll.speed", speed).commit();
    }

    /**
     * Uses findViewById, so it only works after setContentView. onCreate calls it straight after
     * that and before any field here is used.
     */
    public void bindViews() {
        pager = (ReaderPager) findViewById(2131362227);
        drawerLayout = (DrawerLayout) findViewById(2131362054);
        contentView = findViewById(com.karumi.dexter.R.id.content);
        touchView = (TouchEventView) findViewById(2131362583);
        leftPanelLayout = (AnimationLayout) findViewById(2131362319);
        brightnessLayout = (AnimationLayout) findViewById(2131362001);
        topBarLayout = (AnimationLayout) findViewById(2131362125);
        bottomMenuLayout = (AnimationLayout) findViewById(2131362459);
        moreLayout = (AnimationLayout) findViewById(2131362108);
        ttsLayout = (AnimationLayout) findViewById(2131362593);
        timerLayout = (AnimationLayout) findViewById(2131362568);
        searchLayout = (AnimationLayout) findViewById(2131361995);
        autoScrollLayout = (AnimationLayout) findViewById(2131361885);
        bottomBarLayout = (AnimationLayout) findViewById(2131362403);
        overlayView = findViewById(2131362318);
        horizontalPager = (HorizontalPageView) findViewById(2131362134);
        horizontalAutoScroll = (HorizontalAutoScrollView) findViewById(2131362132);
        colorFilterView = (ReaderColorFilterView) findViewById(2131362096);
    }

    @Override
    public final void startAutoScroll() {
        // Does nothing before setupChapters has created a controller. The controller first gets
        // the saved speed (default 100), then starts, then the menus are hidden so the text is
        // visible.
        if (autoScrollController != null) {
            autoScrollController.setSpeed(BookConfigPrefs.getInstance()
                    .prefs
                    .getInt("auto.scroll.speed", 100));
            autoScrollController.start();
            hideControlsIfVisible();
        }
    }

    @Override
    public final void shareSelection() {
        ReadPresenter presenter = this.presenter;
        String textSelection = touchView.getTextSelection();
        // Looks up the chapter title with presenter.chapIndex, so it needs the chapter list to be
        // loaded and the index to be in range.
        presenter.view.showShareDialog(presenter.book.getName(), presenter.book.getAuthor(), presenter.book.getCover(),
                ((ChapReference) presenter.chapters.get(presenter.chapIndex)).title, textSelection);
        touchView.clearSelection();
    }

    @Override
    public final void shareBook() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", bookPath);
        intent.setType("text/plain");
        // A null chooser title leaves the wording to the system.
        startActivity(Intent.createChooser(intent, null));
    }

    public int getLayoutResId() {
        return 2131558436;
    }

    @Override
    public final void showDownloadLimitDialog() {
        new DownloadLimitDialog(this).show();
    }

    @Override
    public final void toggleTts() {
        // Sends the toggle action whether or not the service is running. The service itself
        // decides whether to start, pause or resume.
        boolean running = TextToSpeechService.isRunning;
        Intent intent = new Intent(this, TextToSpeechService.class);
        intent.setAction("action.change.state.tts");
        ContextCompat.startForegroundService(this, intent);
    }

    @Override
    public final void loadBookInfo() {
        ReadPresenter presenter = this.presenter;
        // The subscription is added to presenter.disposables, so onDestroy's dispose cancels it if
        // the activity goes away first.
        CompositeDisposable disposables = presenter.disposables;
        ReadPresenterTask source = new ReadPresenterTask(presenter, 9);
        // ReadPresenterTask case 9 runs on the io scheduler. The success case 12 and error case 13
        // run on the main thread.
        Single single = new SingleCreate<>(source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ReadPresenterTask onSuccess = new ReadPresenterTask(presenter, 12);
        ReadPresenterTask onError = new ReadPresenterTask(presenter, 13);
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onSuccess, onError);
        single.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Returns true when a tap or back press was handled here. The top bar is checked first: while
     * it is animating, nothing else is touched and true is returned.
     */
    public final boolean hideControlsIfVisible() {
        if (topBarLayout.isAnimating()) {
            return true;
        }
        // The overlay shows that the controls are open. Hiding it re-enters immersive mode and
        // reapplies the bar icon colour.
        if (overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.GONE);
            SystemBarHelper.setImmersiveMode(getWindow());
            SystemBarHelper.setLightSystemBarsForActivity(this, lightStatusBar);
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }
        // Each hide() is tried in order, and the && chain stops at the first one that reports
        // true. For example, if brightnessLayout reports true, the later panels are left alone and
        // the code falls through to hide the top and bottom bars.
        if (!leftPanelLayout.hide() && !brightnessLayout.hide() && !bottomMenuLayout.hide() && !moreLayout.hide()) {
            // A visible TTS panel is hidden on its own, and the top and bottom bars keep their
            // current state.
            if (ttsLayout.hide()) {
                return true;
            }
            if (!timerLayout.hide() && !searchLayout.hide()) {
                // Reached only when no earlier panel reported a hide. The result of
                // autoScrollLayout.hide() becomes the return value, and onBackPressed exits only
                // when it is false.
                return autoScrollLayout.hide();
            }
        }
        topBarLayout.hide();
        bottomBarLayout.hide();
        return true;
    }

    @Override
    public final void showTtsTimerDialog() {
        TextToSpeechTimerDialog dialog = new TextToSpeechTimerDialog(this, 2131558548);
        // The framework EditText is used here, unlike the custom EditText in the name and trash
        // dialogs.
        android.widget.EditText text = (android.widget.EditText) dialog.findViewById(2131362069);
        dialog.durationInput = text;
        TextView view = (TextView) dialog.findViewById(2131362611);
        text.setTextColor(dialog.textColor);
        view.setTextColor(dialog.textColor);
        text.setHintTextColor(dialog.textColor);
        int color = dialog.backgroundColor;
        ViewCompat.setBackground(text, DrawableUtils.createBorderDrawable(color, ColorUtils.shade(0.1, color),
                ScreenUtils.dpToPx(1.0F), ScreenUtils.dpToPx(5.0F)));
        // The duration input takes focus before the dialog is shown, together with the window's
        // soft input mode set next.
        text.requestFocus();
        dialog.getWindow().setSoftInputMode(4);
        dialog.setTitle(2131952004);
        dialog.showSecondaryButton(2131951914, new ClickDispatcher(7, this, dialog));
        dialog.showPrimaryButton(null);
        dialog.show();
    }

    public final void showControls() {
        // Progress is saved first, so opening the menu records the reading position.
        presenter.saveProgress();
        leftPanelLayout.show();
        topBarLayout.show();
        bottomBarLayout.show();
        overlayView.setVisibility(View.VISIBLE);
        // These layout flags omit the hide flags, so the status and navigation bars reappear while
        // the content keeps its full-screen layout.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        SystemBarHelper.setLightSystemBarsForActivity(this, lightStatusBar);
    }

    @Override
    public final void ttsFastRewind() {
        // Guarded by isRunning, so pressing rewind while idle does not start the foreground
        // service.
        if (TextToSpeechService.isRunning) {
            Intent intent = new Intent(this, TextToSpeechService.class);
            intent.setAction("action.change.state.tts.fast.rewind");
            ContextCompat.startForegroundService(this, intent);
        }
    }

    @Override
    public final void showTtsConfig() {
        // Pauses playback first, so the voice does not keep reading while the config dialog is
        // open.
        boolean running = TextToSpeechService.isRunning;
        Intent intent = new Intent(this, TextToSpeechService.class);
        intent.setAction("action.change.state.tts.pause");
        ContextCompat.startForegroundService(this, intent);
        int defaultValue = TextToSpeechConfigDialog.DEFAULT_VALUE;
        Bundle bundle = new Bundle();
        // The dialog gets an empty argument bundle and an empty fragment tag.
        TextToSpeechConfigDialog dialog = new TextToSpeechConfigDialog();
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public final void stopTts() {
        // The panel is hidden and immersive mode restored before the stop intent is sent.
        ttsLayout.hide();
        SystemBarHelper.setImmersiveMode(getWindow());
        boolean running = TextToSpeechService.isRunning;
        Intent intent = new Intent(this, TextToSpeechService.class);
        intent.setAction("action.stop.tts");
        ContextCompat.startForegroundService(this, intent);
    }

    @Override
    public final void reloadCurrentChapter() {
        // Unlike scrollChapter, this reads adapter without a null check, so it needs setupChapters
        // to have run.
        Fragment current = adapter.currentFragment;
        if (current instanceof ChapterView) {
            ((ChapterView) current).onChapterReady();
        }
    }

    @Override
    public final void ttsSkipToPrevious() {
        if (TextToSpeechService.isRunning) {
            Intent intent = new Intent(this, TextToSpeechService.class);
            intent.setAction("action.change.state.tts.skip.to.prev");
            ContextCompat.startForegroundService(this, intent);
        }
    }

    @Override
    public final void updateStyle(String value) {
        presenter.setBackground(value);
    }

    @Override
    public void restorePosition() {
    }

    @Override
    public final void setTypeface(String key) {
        ReadPresenter presenter = this.presenter;
        // Only the key is stored. Observers get onConfigRefresh and re-read whatever settings they
        // need.
        presenter.prefs.prefs.edit().putString("key.typeface", key).commit();
        for (ConfigObserver observer : (ArrayList<ConfigObserver>) presenter.configObservers) {
            observer.onConfigRefresh();
        }
    }

    @Override
    public final void openBackgroundMusic() {
        Navigator.openFragment(this, BackgroundMusicFragment.class);
    }

    @Override
    public final void changeLineHeight(int delta) {
        ReadPresenter presenter = this.presenter;
        NovelConfigPrefs prefs = presenter.prefs;
        // Same clamp as changeTextSize but with default 110. For example, 110 - 70 gives 50, since
        // the floor is 50.
        int current = prefs.prefs.getInt("key.line.height", 110);
        int height = Math.min(300, Math.max(delta + current, 50));
        if (height != current) {
            prefs.prefs.edit().putInt("key.line.height", height).commit();
            for (ConfigObserver observer : (ArrayList<ConfigObserver>) presenter.configObservers) {
                observer.onLineSpacingChanged(height);
            }
        }
    }

    @Override
    public final void openLink(String link) {
        ReadPresenter presenter = this.presenter;
        // Links with an http or https prefix go to openExternalLink. Any other link is matched
        // against chapter urls.
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            int indexOf = link.indexOf("#");
            int i = 0;
            // A '#' at position 0 does not count as an anchor. Such links fall through to the
            // exact-match loop below.
            if (indexOf > 0) {
                // For "ch3.html#p5", href is "ch3.html" and anchor is "p5".
                String href = link.substring(0, link.indexOf("#"));
                String anchor = link.substring(link.indexOf("#") + 1);
                for (; i < presenter.chapters.size(); i++) {
                    if (href.equals(((ChapReference) presenter.chapters.get(i)).url)) {
                        presenter.view.moveToChapter(i);
                        presenter.chapIndex = i;
                        // The chapter index is updated even when book is null. Only the anchor
                        // scroll needs a loaded book.
                        if (presenter.book != null) {
                            for (ScrollToPageObserver observer : (ArrayList<ScrollToPageObserver>) presenter.scrollToPageObservers) {
                                observer.onScrollToPageTarget(i, anchor);
                            }
                        }
                        return;
                    }
                }
                // When no chapter url equals href, the link is ignored.
                return;
            }
            for (; i < presenter.chapters.size(); i++) {
                if (link.equals(((ChapReference) presenter.chapters.get(i)).url)) {
                    presenter.view.moveToChapter(i);
                    presenter.scrollToPage(i, 0.0F);
                    return;
                }
            }
            return;
        }
        presenter.view.openExternalLink();
    }

    @Override
    public final void deleteBookmark(long id) {
        ReadPresenter presenter = this.presenter;
        CompositeDisposable disposables = presenter.disposables;
        BookmarkDeleteAction action = new BookmarkDeleteAction(presenter, id);
        // Fire-and-forget deletion on the io scheduler. The disposable is kept in
        // presenter.disposables, so onDestroy can cancel it.
        disposables.add(new CompletableFromAction(action).subscribeOn(Schedulers.io()).subscribe());
    }

    @Override
    public final void ttsFastForward() {
        if (TextToSpeechService.isRunning) {
            Intent intent = new Intent(this, TextToSpeechService.class);
            intent.setAction("action.change.state.tts.fast.forward");
            ContextCompat.startForegroundService(this, intent);
        }
    }

    @Override
    public final void ttsSkipToNext() {
        if (TextToSpeechService.isRunning) {
            Intent intent = new Intent(this, TextToSpeechService.class);
            intent.setAction("action.change.state.tts.skip.to.next");
            ContextCompat.startForegroundService(this, intent);
        }
    }

    @Override
    public final void showBrightnessPanel() {
        // Swaps the left panel for the brightness panel.
        brightnessLayout.show();
        leftPanelLayout.hide();
    }

    @Override
    public final void loadChapters() {
        ReadPresenter presenter = this.presenter;
        CompositeDisposable disposables = presenter.disposables;
        ReadPresenterTask source = new ReadPresenterTask(presenter, 2);
        SingleCreate create = new SingleCreate<>(source);
        ReadPresenterTask mapper = new ReadPresenterTask(presenter, 3);
        // ReadPresenterTask case 2 produces the value on io, and case 3 maps it there too. Case 4
        // gets the result on the main thread, and errors go to ReaderCallbacks case 18.
        Single single = new SingleMap<>(create, mapper).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ReadPresenterTask onSuccess = new ReadPresenterTask(presenter, 4);
        ReaderCallbacks onError = new ReaderCallbacks(18);
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onSuccess, onError);
        single.subscribe(observer);
        disposables.add(observer);
    }

    @Override
    public final void setPageAnimation(boolean enabled) {
        // Read back through NovelConfigPrefs.isAnimationPage by the tap and key handlers.
        android.support.v4.media.ReaderHelpers.commitBoolean(presenter.prefs.prefs, "key.animation.page", enabled);
    }

    @Override
    public final boolean hasPrevious() {
        ExFragmentPagerStateAdapter adapter = this.adapter;
        // True when the chapter view can still page back. Otherwise it is true only when the pager
        // is past item 0.
        boolean result = true;
        if (adapter != null) {
            Fragment current = adapter.currentFragment;
            if (current instanceof ChapterView && ((ChapterView) current).isBackAllowed()) {
                return true;
            }
        }
        return pager.getCurrentItem() <= 0 ? false : result;
    }

    @Override
    public final void updateTheme(String value) {
        presenter.setTextColor(value);
    }

    @Override
    public final void deleteNote(long id) {
        ReadPresenter presenter = this.presenter;
        // Deletes through the note DAO on io without waiting for the result.
        presenter.disposables.add(presenter.dataSource.noteDao.deleteNote(id).subscribeOn(Schedulers.io()).subscribe());
    }

    @Override
    public final void nextPage(boolean animated) {
        // Turns a page inside the current chapter while one remains. Otherwise it moves the pager
        // to the next chapter item.
        if (adapter != null
                && adapter.currentFragment instanceof ChapterView
                && ((ChapterView) adapter.currentFragment).hasNext()) {
            ((ChapterView) adapter.currentFragment).turnToNextPage(animated);
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1, animated);
        }
    }

    @Override
    public final void showBrightness() {
        showBrightnessPanel();
    }

    @Override
    public final void onSingleTap(MotionEvent event) {
        ExFragmentPagerStateAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        Fragment current = adapter.currentFragment;
        if (current instanceof ChapterView) {
            ChapterView view = (ChapterView) current;
            // A nonzero result means the chapter view used the tap. Result 2 also asks the
            // presenter to load.
            int handled = view.handleTouchEvent(touchView, event);
            if (handled != 0) {
                // Horizontal paging is turned off whenever the chapter view handles the tap or the
                // middle zone is tapped.
                horizontalPager.enabled = false;
                if (handled == 2) {
                    presenter.requestLoad();
                }
            } else {
                // The zone comes from the tap position, the view size and the "tap.page"
                // preference. Zone 0 pages back, zone 2 pages forward, and any other zone acts on
                // the menu.
                int area = TouchEventUtils.getTapArea(event, getWidth(), getHeight(),
                        BookConfigPrefs.getInstance().prefs.getInt("tap.page", 0));
                if (area == 0) {
                    // Taps do not turn pages while the horizontal page view is visible or
                    // auto-scroll counts as running.
                    if (horizontalPager.getVisibility() == View.VISIBLE || isAutoScrolling()) {
                        return;
                    }
                    if (view.isBackAllowed()) {
                        view.turnToPreviousPage(NovelConfigPrefs.getInstance().isAnimationPage());
                    } else if (this.pager.getCurrentItem() > 0) {
                        boolean animated = NovelConfigPrefs.getInstance().isAnimationPage();
                        ReaderPager pager = this.pager;
                        pager.setCurrentItem(pager.getCurrentItem() - 1, animated);
                    } else {
                        Typeface typeface = Toasty.currentTypeface;
                        Toasty.info(this, getString(2131951780)).show();
                    }
                } else if (area == 2) {
                    if (horizontalPager.getVisibility() == View.VISIBLE || isAutoScrolling()) {
                        return;
                    }
                    if (view.hasNext()) {
                        view.turnToNextPage(NovelConfigPrefs.getInstance().isAnimationPage());
                    } else if (this.pager.getCurrentItem() < this.adapter.chapters.size() - 1) {
                        boolean animated = NovelConfigPrefs.getInstance().isAnimationPage();
                        ReaderPager pager = this.pager;
                        pager.setCurrentItem(pager.getCurrentItem() + 1, animated);
                    } else {
                        Typeface typeface = Toasty.currentTypeface;
                        Toasty.info(this, getString(2131951781)).show();
                    }
                } else {
                    horizontalPager.enabled = false;
                    Window window;
                    // While text-to-speech runs, the middle zone opens the TTS panel instead of
                    // the menu.
                    if (TextToSpeechService.isRunning) {
                        overlayView.setVisibility(View.VISIBLE);
                        ttsLayout.show();
                        window = getWindow();
                    } else {
                        AutoScrollController controller = this.autoScrollController;
                        if (controller == null || !controller.isStarted()) {
                            // When the "double.tap" preference is on, a single middle tap does
                            // nothing and onDoubleTap opens the menu.
                            if (!BookConfigPrefs.getInstance().prefs.getBoolean("double.tap", false)) {
                                showControls();
                            }
                            return;
                        }
                        overlayView.setVisibility(View.VISIBLE);
                        autoScrollLayout.show();
                        window = getWindow();
                    }
                    // Sets the system UI flags by their raw value before reapplying the bar icon
                    // colour.
                    window.getDecorView().setSystemUiVisibility(1792);
                    SystemBarHelper.setLightSystemBarsForActivity(this, lightStatusBar);
                }
            }
        }
    }

    @Override
    public final void previousPage(boolean animated) {
        // Mirrors nextPage. It stays inside the chapter while isBackAllowed is true, and otherwise
        // asks the pager for the item before the current one.
        if (adapter != null
                && adapter.currentFragment instanceof ChapterView
                && ((ChapterView) adapter.currentFragment).isBackAllowed()) {
            ((ChapterView) adapter.currentFragment).turnToPreviousPage(animated);
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1, animated);
        }
    }

    @Override
    public final void showAddNoteDialog(String chapName, String content) {
        AddNoteDialog dialog = new AddNoteDialog(this, chapName, content);
        // The dialog's result goes to a listener built with this activity and selector 13.
        dialog.listener = new androidx.core.view.inputmethod.ReaderListener(this, 13);
        dialog.show();
    }

    @Override
    public final void showSearchResult(String text) {
    }

    @Override
    public final void showMorePanel() {
        // Replaces the brightness panel with the more panel.
        brightnessLayout.hide();
        moreLayout.show();
    }

    @Override
    public final void closeReader() {
        // Text-to-speech is stopped only if it is running, then the last-opened book id is cleared
        // and the activity finishes.
        if (TextToSpeechService.isRunning) {
            Intent intent = new Intent(this, TextToSpeechService.class);
            intent.setAction("action.stop.tts");
            ContextCompat.startForegroundService(this, intent);
        }
        BookConfigPrefs.getInstance().setLastBookId("");
        finish();
    }

    @Override
    public final void showShareDialog(String name, String author, String cover, String chapName, String content) {
        // Every value goes to ShareDialogFragment through its argument bundle, under the keys the
        // fragment reads.
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("chap.name", chapName);
        bundle.putString("cover", cover);
        bundle.putString("content", content);
        bundle.putString("author", author);
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "");
    }

    @Override
    public final void registerSystemReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        // On API 33 and above, registration goes through AndroidApiCompat. Older versions use the
        // plain registerReceiver call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            AndroidApiCompat.registerActivityReceiver(this, timeTickReceiver, filter);
        } else {
            registerReceiver(timeTickReceiver, filter);
        }
    }

    @Override
    public final int getCurrentPosition() {
        // The pager item index is the chapter index.
        return pager.getCurrentItem();
    }

    @Override
    public final void addNoteFromSelection() {
        String textSelection = touchView.getTextSelection();
        touchView.clearSelection();
        ReadPresenter presenter = this.presenter;
        // The title comes from the presenter's current chapter, not from the pager item.
        String chapName = ((ChapReference) presenter.chapters.get(presenter.chapIndex)).title;
        presenter.view.showAddNoteDialog(chapName, textSelection);
    }

    @Override
    public final Bitmap getCurrentBitmap() {
        View contentView = this.contentView;
        // The drawing cache is switched on just long enough to copy it into a new Bitmap, then
        // switched off again.
        contentView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(contentView.getDrawingCache());
        contentView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    public final int getHeight() {
        // Before layout, measured sizes are 0. In that case the display height minus the content
        // insets is used. For example, 2400 - 80 - 48 gives 2272.
        if (pager.getMeasuredHeight() > 0) {
            return pager.getMeasuredHeight();
        }
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        Rect rect = contentRect;
        return heightPixels - rect.top - rect.bottom;
    }

    @Override
    public final int getWidth() {
        if (pager.getMeasuredWidth() > 0) {
            return pager.getMeasuredWidth();
        }
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        Rect rect = contentRect;
        return widthPixels - rect.left - rect.right;
    }

    @Override
    public final void setScreenBrightness(float brightness) {
        // Turns a 0..255 value into the 0..1 range. For example, 128 gives about 0.5.
        ScreenUtils.setScreenBrightness(this, brightness / 255.0F);
    }

    @Override
    public final void showSettingPanel() {
        bottomMenuLayout.show();
        leftPanelLayout.hide();
    }

    @Override
    public final void setupChapters(int scroll, int chapIndex, List chapters) {
        int direction = scroll == 1 ? 1 : DEFAULT_VALUE;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A new adapter is created on every call. setScrollType relies on this to switch modes.
        adapter = new ReadAdapter(scroll, chapters, fragmentManager);
        final AutoScrollController autoScrollView;
        // Types 3, 5 and 6 show the horizontal page view with page animations 2, 1 and 0. Type 4
        // hides it but still uses horizontal auto-scroll. Any other type uses vertical auto-scroll
        // on the chapter pager.
        switch (scroll) {
            case 3:
                horizontalPager.setVisibility(View.VISIBLE);
                horizontalPager.setPageAnimation(2);
                touchView.setHorizontalPageView(horizontalPager);

                autoScrollView = new HorizontalAutoScrollController(this, horizontalAutoScroll);
                break;
            case 4:
                horizontalPager.setVisibility(View.GONE);
                touchView.setHorizontalPageView(null);

                autoScrollView = new HorizontalAutoScrollController(this, horizontalAutoScroll);
                break;
            case 5:
                horizontalPager.setVisibility(View.VISIBLE);
                horizontalPager.setPageAnimation(1);
                touchView.setHorizontalPageView(horizontalPager);

                autoScrollView = new HorizontalAutoScrollController(this, horizontalAutoScroll);
                break;
            case 6:
                horizontalPager.setVisibility(View.VISIBLE);
                horizontalPager.setPageAnimation(0);
                touchView.setHorizontalPageView(horizontalPager);

                autoScrollView = new HorizontalAutoScrollController(this, horizontalAutoScroll);
                break;
            default:
                horizontalPager.setVisibility(View.GONE);
                touchView.setHorizontalPageView(null);

                // The vertical controller gets this view and the pager through its fields instead
                // of a constructor.
                VerticalAutoScrollController verticalController = new VerticalAutoScrollController();
                verticalController.readView = this;
                verticalController.pager = pager;
                autoScrollView = verticalController;
                break;
        }
        this.autoScrollController = autoScrollView;
        // From here on, isAutoScrolling and isAutoReading depend on the controller's state.
        this.scrollReady = true;
        pager.setDirection(direction);
        // The adapter is attached at the starting chapter, and only then is the listener set, so
        // the initial position does not trigger presenter.setChapter.
        pager.setAdapterAtPosition(chapIndex, adapter);
        pager.setOnPageChangeListener(new ReaderPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change tells the presenter which chapter is now current.
                presenter.setChapter(position);
            }
        });
    }

    @Override
    public final boolean hasNext() {
        ExFragmentPagerStateAdapter adapter = this.adapter;
        // Mirrors hasPrevious. It is false only when the chapter view has no next page and the
        // pager is on the last chapter item.
        boolean result = true;
        if (adapter != null) {
            Fragment current = adapter.currentFragment;
            if (current instanceof ChapterView && ((ChapterView) current).hasNext()) {
                return true;
            }
        }
        return pager.getCurrentItem() >= this.adapter.chapters.size() - 1 ? false : result;
    }

    @Override
    public final void saveBrightness(float brightness) {
        ReadPresenter presenter = this.presenter;
        // The float is truncated to an int for storage. For example, 99.9 is stored as 99, and the
        // screen gets the unrounded value.
        presenter.prefs.prefs.edit().putInt("key.brightness", (int) brightness).commit();
        presenter.view.setScreenBrightness(brightness);
    }

    @Override
    public final void openOnlineFonts() {
        Navigator.openFragment(this, FontOnlineFragment.class);
    }

    @Override
    public final void showSearchPanel() {
        searchLayout.show();
        leftPanelLayout.hide();
    }

    @Override
    public final void showSuccessMessage() {
        Typeface typeface = Toasty.currentTypeface;
        Toasty.success(this, getString(2131951645)).show();
    }

    @Override
    public final void jumpToChapter(String link) {
        hideControlsIfVisible();
        ReadPresenter presenter = this.presenter;
        int i = 0;
        // Chapters are tried in list order and the first match wins. An exact url match scrolls to
        // offset 0.
        while (i < presenter.chapters.size()) {
            if (link.equals(((ChapReference) presenter.chapters.get(i)).url)) {
                presenter.view.moveToChapter(i);
                presenter.scrollToPage(i, 0.0F);
                break;
            }
            // Uses contains, not startsWith. For "ch3.html#p5" and chapter url "ch3.html", the
            // anchor becomes "p5".
            if (!link.contains(((ChapReference) presenter.chapters.get(i)).url + "#")) {
                i++;
                continue;
            }
            presenter.view.moveToChapter(i);
            String anchor = link.substring(link.indexOf("#") + 1);
            presenter.chapIndex = i;
            if (presenter.book != null) {
                for (ScrollToPageObserver observer : (ArrayList<ScrollToPageObserver>) presenter.scrollToPageObservers) {
                    observer.onScrollToPageTarget(i, anchor);
                }
            }
            break;
        }
    }

    @Override
    public final String getBookId() {
        return bookId;
    }

    @Override
    public final void nextChapter() {
        // Bounds come from the pager item, but the target is presenter.chapIndex + 1. Both are
        // expected to point at the same chapter.
        if (pager.getCurrentItem() < adapter.chapters.size() - 1) {
            ReadPresenter presenter = this.presenter;
            int index = presenter.chapIndex + 1;
            presenter.view.moveToChapter(index);
            presenter.scrollToPage(index, 0.0F);
        } else {
            Typeface typeface = Toasty.currentTypeface;
            Toasty.info(this, getString(2131951781)).show();
        }
    }

    @Override
    public final void showAddTrashDialog() {
        String textSelection = touchView.getTextSelection();
        touchView.clearSelection();
        // Built like the add-name dialog but with one input. The restore checkbox starts checked.
        AddTrashDialog dialog = new AddTrashDialog(this, 2131558503);
        dialog.trashInput = (EditText) dialog.findViewById(2131362081);
        dialog.deleteCheckBox = (SmoothCheckBox) dialog.findViewById(2131361970);
        dialog.deleteHintView = (TextView) dialog.findViewById(2131362652);
        dialog.restoreCheckBox = (SmoothCheckBox) dialog.findViewById(2131361967);
        dialog.restoreHintView = (TextView) dialog.findViewById(2131362622);
        dialog.trashInput.setTextColor(dialog.textColor);
        dialog.trashInput.setHintTextColor(dialog.textColor);
        dialog.deleteCheckBox.setCheckedColor(dialog.textColor);
        dialog.deleteCheckBox.setUnCheckedColor(dialog.backgroundColor);
        dialog.deleteCheckBox.setFloorColor(dialog.textColor);
        dialog.restoreCheckBox.setCheckedColor(dialog.textColor);
        dialog.restoreCheckBox.setUnCheckedColor(dialog.backgroundColor);
        dialog.restoreCheckBox.setFloorColor(dialog.textColor);
        dialog.restoreHintView.setTextColor(dialog.textColor);
        dialog.deleteHintView.setTextColor(dialog.textColor);
        dialog.restoreCheckBox.setChecked(true);
        EditText textInput = dialog.trashInput;
        int color = dialog.backgroundColor;
        // Same border drawable as the name dialog: the background colour shaded by 0.06, with
        // sizes of 1 dp and 5 dp.
        ViewCompat.setBackground(textInput, DrawableUtils.createBorderDrawable(color, ColorUtils.shade(0.06, color),
                ScreenUtils.dpToPx(1.0F), ScreenUtils.dpToPx(5.0F)));
        dialog.deleteHintView.setOnClickListener(new AddTrashClickListener(dialog, 0));
        dialog.restoreHintView.setOnClickListener(new AddTrashClickListener(dialog, 1));
        dialog.setTitle(2131951998);
        dialog.trashInput.setText(textSelection);
        dialog.showPrimaryButton(null);
        // Confirmation is handled by ClickDispatcher case 8 with this activity and the dialog.
        dialog.showSecondaryButton(2131951643, new ClickDispatcher(8, this, dialog));
        dialog.show();
    }

    @Override
    public final void editNote(NoteEntity entity) {
        // The note dialog opens pre-filled with the stored title and content. Saving goes to a
        // task that holds this entity, case 8.
        AddNoteDialog dialog = new AddNoteDialog(this, entity.getTitle(), entity.getContent());
        dialog.listener = new androidx.privacysandbox.ads.adservices.java.internal.ReaderTask(8, this, entity);
        dialog.show();
    }

    @Override
    public final void startTts() {
        TtsConfigPrefs prefs = TtsConfigPrefs.getInstance();
        // When neither a language nor a voice has been saved, the config dialog is shown and the
        // service is not started.
        if (TextUtils.isEmpty(prefs.getLanguage()) && TextUtils.isEmpty(prefs.getVoice())) {
            int defaultValue = TextToSpeechConfigDialog.DEFAULT_VALUE;
            Bundle bundle = new Bundle();
            TextToSpeechConfigDialog dialog = new TextToSpeechConfigDialog();
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "");
        } else {
            leftPanelLayout.hide();
            topBarLayout.hide();
            bottomBarLayout.hide();
            ttsLayout.show();
            String bookId = this.bookId;
            // The service is told the pager item as the chapter index and the chapter view's
            // current character index as the position, or 0 when no ChapterView is current.
            int currentItem = pager.getCurrentItem();
            Fragment current = adapter.currentFragment;
            int position = current instanceof ChapterView ? ((ChapterView) current).getCurrentCharIndex() : 0;
            boolean running = TextToSpeechService.isRunning;
            Intent intent = new Intent(this, TextToSpeechService.class);
            intent.setAction("action.start.tts");
            intent.putExtra("book.id", bookId);
            intent.putExtra("book.chap.chapIndex", currentItem);
            intent.putExtra("book.chap.position", position);
            ContextCompat.startForegroundService(this, intent);
        }
    }

    @Override
    public final void openSearchDrawer() {
        drawerLayout.openDrawer(Gravity.END);
    }

    @Override
    public final void unregisterSystemReceiver() {
        // Paired with registerSystemReceiver, which onStart calls. Calling it without a matching
        // register would throw.
        unregisterReceiver(timeTickReceiver);
    }

    @Override
    public void setScrollPosition(int page, int scrollX, int scrollY) {
        // Updates from pages other than the current one are ignored.
        if (page == pager.getCurrentItem()) {
            presenter.setPage(scrollX, scrollY);
        }
    }

    @Override
    public final void openExternalLink() {
    }

    @Override
    public final void closeSearchDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    @Override
    public final void onBackPressed() {
        TouchEventView touchView = this.touchView;
        if (touchView.mIsSelecting) {
            touchView.clearSelection();
            return;
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        if (hideControlsIfVisible()) return;
        if (TextToSpeechService.isRunning) {
            Intent intent = new Intent(this, TextToSpeechService.class);
            intent.setAction("action.stop.tts");
            ContextCompat.startForegroundService(this, intent);
        }
        // The last-book id is cleared before leaving.
        BookConfigPrefs.getInstance().setLastBookId("");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The presenter is created only once, from the "book.path" extra. createEngine is the
            // subclass hook and may throw.
            if (presenter == null) {
                bookPath = getIntent().getStringExtra("book.path");
                engine = createEngine(bookPath);
                bookId = BookUtils.getBookId(bookPath);
                presenter = new ReadPresenter(engine, bookId);
            }
            // The book id is stored as the last-opened book.
            BookConfigPrefs.getInstance().setLastBookId(bookId);
        } catch (Exception ex) {
            Timber.e(ex);
            Toasty.error(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            BookConfigPrefs.getInstance().setLastBookId("");
            finish();
            return;
        }
        Window window = getWindow();
        // Clearing the translucent flags and drawing transparent bar backgrounds lets the reader
        // content show under the system bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // Both blocks run only on API 28 and above, which has display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCompat.setDefaultCutoutMode(getWindow().getAttributes());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new ComicInsetsListener(this, 1));
        }
        SystemBarHelper.setImmersiveMode(getWindow());
        SystemBarHelper.setLightSystemBarsForActivity(this, lightStatusBar);
        try {
            // Preference 1 locks portrait and 2 locks landscape. Any other value leaves the
            // orientation unchanged.
            int orientation = BookConfigPrefs.getInstance().prefs.getInt("screen.orientation", 0);
            switch (orientation) {
                case 1:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 2:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
            }
        } catch (Exception ignored) {

        }
        // setContentView must come before bindViews, and bindViews before the touch view and
        // overlay calls that follow.
        setContentView(getLayoutResId());
        bindViews();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        touchView.setRootView(pager);
        touchView.setReadView(this);
        // createPopupView is the subclass hook that supplies the selection popup. It is called
        // after the views are bound.
        touchView.setPopupView(createPopupView());
        overlayView.setOnClickListener(new ComicClickListener(this, 9));
        ViewCompat.setBackground(contentView, DrawableUtils.createSolidBackground(
                NovelConfigPrefs.getInstance().getBackground()));
        int contrast = ColorUtils.getContrast(NovelConfigPrefs.getInstance()
                .getBackgroundColor());
        // lightStatusBar is true unless ColorUtils returns black as the contrast colour for the
        // reader background.
        lightStatusBar = contrast != Color.BLACK;
        SystemBarHelper.setLightSystemBarsForActivity(this, lightStatusBar);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        horizontalPager.setReadView(this);
        // attachView comes before loadBookData, because the presenter reaches this activity
        // through presenter.view.
        presenter.attachView(this);
        presenter.loadBookData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.page.tts");
        filter.addAction("action.stop.tts");
        LocalBroadcastManager.getInstance(this).registerReceiver(ttsReceiver, filter);
        // The saved colour filter is applied: visibility first, then colour value and mode, with
        // defaults of off, 0 and 0.
        setColorFilterEnabled(BookConfigPrefs.getInstance()
                .prefs
                .getBoolean("color.filter", false));
        setColorFilter(BookConfigPrefs.getInstance()
                .prefs
                .getInt("color.filter.value", 0), BookConfigPrefs.getInstance()
                .prefs
                .getInt("color.filter.mode", 0));
        // Compares the current time in milliseconds with a fixed instant in seconds times 1000.
        // Read mode 5 is applied only before that instant.
        if (System.currentTimeMillis() < 1611185058 * 1000L) {
            applyReadMode(5);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ReadPresenter presenter = this.presenter;
        if (presenter != null) {
            // Clearing the view and every observer list stops callbacks into this dead activity
            // and its fragments.
            presenter.view = null;
            presenter.chapListObservers.clear();
            presenter.bookObservers.clear();
            presenter.scrollChapObservers.clear();
            presenter.scrollPageObservers.clear();
            presenter.configObservers.clear();
            presenter.textColorObservers.clear();
            presenter.nameObservers.clear();
            presenter.trashObservers.clear();
            presenter.scrollToPageObservers.clear();
            presenter.systemInfoObservers.clear();
            presenter.scrollTypeObservers.clear();
            presenter.backgroundObservers.clear();
            presenter.bookmarkObservers.clear();
            presenter.noteObservers.clear();
            presenter.bookmarkListObservers.clear();
            presenter.tocObservers.clear();
            presenter.searchObservers.clear();
            // Disposing the composite cancels the loads and deletes that were added to it. The
            // reading-state save in onStop is not added, so it is not cancelled here.
            CompositeDisposable disposables = presenter.disposables;
            if (disposables != null) {
                disposables.dispose();
            }
            Engine presenterEngine = presenter.engine;
            if (presenterEngine != null) {
                presenterEngine.close();
            }
        }
        // A running auto-scroll is stopped so it does not keep driving the pager after
        // destruction.
        if (autoScrollController != null && autoScrollController.isStarted()) {
            autoScrollController.stop();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ttsReceiver);
        if (engine != null) {
            ImageFetcher imageFetcher = engine.getImageFetcher();
            if (imageFetcher != null) {
                // The image fetcher's queues are cleared under its own locks: pendingRequests
                // under lock, and the two id maps under the fetcher object.
                synchronized (imageFetcher.lock) {
                    imageFetcher.pendingRequests.clear();
                }
                synchronized (imageFetcher) {
                    imageFetcher.requestsById.clear();
                    imageFetcher.idsByKey.clear();
                }
            }
        }
    }

    @Override
    public final void onDoubleTap(MotionEvent e) {
        // Opens the menu only when the "double.tap" preference is on, no text-to-speech or
        // auto-scroll is active, and the tap is in the middle third. With a width of 1080, x must
        // be between 360 and 720.
        if (!TextToSpeechService.isRunning &&
                (autoScrollController == null || !autoScrollController.isStarted()) &&
                e.getX() > getWidth() / 3.0F &&
                e.getX() < getWidth() * 2 / 3.0F &&
                BookConfigPrefs.getInstance().prefs.getBoolean("double.tap", false)) {
            showControls();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // During text-to-speech, only the headset key is consumed, and it toggles playback. Other
        // keys go to the framework, so the volume keys change volume.
        if (TextToSpeechService.isRunning) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                Intent intent = new Intent(this, TextToSpeechService.class);
                intent.setAction("action.change.state.tts");
                ContextCompat.startForegroundService(this, intent);
                return true;
            }
        } else if (BookConfigPrefs.getInstance().prefs.getBoolean("volume.control", true)) {
            boolean enableAnimation = NovelConfigPrefs.getInstance().isAnimationPage();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // "volume.control.reverse" swaps the directions of volume up and volume down.
                    if (BookConfigPrefs.getInstance()
                            .prefs
                            .getBoolean("volume.control.reverse", false)) {
                        nextPage(enableAnimation);
                    } else {
                        previousPage(enableAnimation);
                    }
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (BookConfigPrefs.getInstance()
                            .prefs
                            .getBoolean("volume.control.reverse", false)) {
                        previousPage(enableAnimation);
                    } else {
                        nextPage(enableAnimation);
                    }
                    return true;
                // A headset press closes open controls. Otherwise it opens the TTS panel, the
                // auto-scroll panel or the full menu, in that order of preference.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    if (overlayView.getVisibility() == View.VISIBLE) {
                        hideControlsIfVisible();
                    } else if (TextToSpeechService.isRunning) {
                        overlayView.setVisibility(View.VISIBLE);
                        ttsLayout.show();
                    } else if (autoScrollController != null && autoScrollController.isStarted()) {
                        overlayView.setVisibility(View.VISIBLE);
                        autoScrollLayout.show();
                    } else {
                        showControls();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onStart() {
        super.onStart();
        ReadPresenter presenter = this.presenter;
        // Goes through presenter.view, which is this activity, to register the clock and battery
        // receiver.
        presenter.view.registerSystemReceiver();
        presenter.updateClock();
        // Marks when the current reading stretch began. onStop adds the elapsed time to
        // presenter.savedPosition.
        presenter.lastReadTime = System.currentTimeMillis();
        long remind;
        // When the reminder setting has changed since the last run, the countdown restarts from
        // the new value. Otherwise the smaller of the remaining time and the setting is used. For
        // example, 12 left with a setting of 30 keeps 12.
        if (presenter.initialTime != BookConfigPrefs.getInstance().getRemindRead()) {
            remind = BookConfigPrefs.getInstance().getRemindRead();
            presenter.initialTime = remind;
        } else {
            remind = Math.min(presenter.lastTime, BookConfigPrefs.getInstance().getRemindRead());
        }
        presenter.lastTime = remind;
        long minutes = presenter.lastTime;
        if (minutes > 0L) {
            // The interval emits once a minute for minutes + 1 ticks. A 30-minute reminder gives
            // 31 ticks, mapped by LongDiffFunction with that count.
            long count = minutes + 1L;
            LambdaObserver observer = presenter.pendingObserver;
            // Any earlier reminder stream is disposed first, so only one countdown runs at a time.
            if (observer != null && !observer.isDisposed()) {
                DisposableHelper.dispose(presenter.pendingObserver);
            }
            Observable take = Observable.interval(1L, TimeUnit.MINUTES).take(count);
            LongDiffFunction mapper = new LongDiffFunction(2, count);
            Observable observable = new ObservableMap<>(take, mapper).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            ReadPresenterTask onNext = new ReadPresenterTask(presenter, 3);
            ReaderCallbacks onError = new ReaderCallbacks(17);
            ReadPresenterAction onComplete = new ReadPresenterAction(presenter, 1);
            LambdaObserver remindObserver = new LambdaObserver<>(onNext, onError, onComplete, Functions.emptyConsumer());
            observable.subscribe(remindObserver);
            presenter.pendingObserver = remindObserver;
        }
        int flags = getWindow().getAttributes().flags;
        boolean isOn = (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        // "always.on", default true, keeps the screen on while reading. The flag is changed only
        // when it differs from the wanted state.
        if (BookConfigPrefs.getInstance().prefs.getBoolean("always.on", true)) {
            if (!isOn) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else if (isOn) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (horizontalPager != null) {
            // Gives the horizontal page view the current tap-zone preference, since it may have
            // changed in settings.
            horizontalPager.setTapPage(BookConfigPrefs.getInstance()
                    .prefs
                    .getInt("tap.page", 0));
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        ReadPresenter presenter = this.presenter;
        // Mirrors onStart: the receiver is unregistered and the elapsed stretch is added to the
        // total reading time. For example, a start at 1,000,000 ms and a stop at 1,600,000 ms add
        // 600,000 ms.
        presenter.view.unregisterSystemReceiver();
        long readTime = presenter.savedPosition;
        presenter.savedPosition = System.currentTimeMillis() - presenter.lastReadTime + readTime;
        presenter.lastReadTime = System.currentTimeMillis();
        LambdaObserver observer = presenter.pendingObserver;
        // The reminder countdown is stopped. onStart resumes it from presenter.lastTime.
        if (observer != null && !observer.isDisposed()) {
            DisposableHelper.dispose(presenter.pendingObserver);
        }
        // Progress is written only once a book is loaded and a chapter is selected, since
        // chapIndex -1 means none.
        if (presenter.book != null && presenter.chapIndex != -1) {
            long total = presenter.savedPosition;
            presenter.savedPosition = System.currentTimeMillis() - presenter.lastReadTime + total;
            long now = presenter.lastReadTime = System.currentTimeMillis();
            presenter.book.setTimestamp(now);
            presenter.book.setPercent((presenter.chapIndex + presenter.chapProgress) / presenter.chapters.size());
            presenter.book.setTotalReadingTime(presenter.savedPosition);
            presenter.book.setLastReadIndex(presenter.chapIndex);
            presenter.book.setLastReadPosition(presenter.chapProgress);
            // Guards the chapter list lookup so an index past the end leaves the last chapter
            // title unchanged.
            if (presenter.chapIndex < presenter.chapters.size()) {
                presenter.book.setLastChapter(((ChapReference) presenter.chapters.get(presenter.chapIndex)).title);
            }
            String id = presenter.book.getLocalBookId();
            int chapIndex = presenter.book.getLastReadIndex();
            float chapOffset = presenter.book.getLastReadPosition();
            float progress = presenter.book.getPercent();
            String chapName = presenter.book.getLastChapter();
            long bookReadTime = presenter.book.getTotalReadingTime();
            // Saves the reading state on io with the values just set on the book. Errors go to
            // ReaderCallbacks case 16.
            Completable completable = presenter.dataSource.bookDao.updateReadingState(id, chapIndex, chapOffset,
                    progress, chapName, System.currentTimeMillis(), bookReadTime).subscribeOn(Schedulers.io());
            Action onComplete = Functions.EMPTY_ACTION;
            ReaderCallbacks onError = new ReaderCallbacks(16);
            completable.subscribe(new CallbackCompletableObserver(onError, onComplete));
        }
        // Drops any pending re-hide of the system bars, which could otherwise run after the screen
        // is gone.
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    public final boolean toggleAutoScrollPause() {
        // Requires setupChapters to have created a controller. The result is the new running
        // state, so true means auto-scroll has just resumed.
        boolean scrolling = autoScrollController.isRunning();
        if (scrolling) autoScrollController.pause();
        else autoScrollController.resume();
        return !scrolling;
    }

    @Override
    public final void previousChapter() {
        // Bounds come from the pager item, and the target is presenter.chapIndex - 1. At item 0 a
        // toast is shown instead.
        if (pager.getCurrentItem() > 0) {
            ReadPresenter presenter = this.presenter;
            int index = presenter.chapIndex - 1;
            presenter.view.moveToChapter(index);
            presenter.scrollToPage(index, 0.0F);
        } else {
            Typeface typeface = Toasty.currentTypeface;
            Toasty.info(this, getString(2131951780)).show();
        }
    }

    @Override
    public final void goToChapter(int page, float offset) {
        hideControlsIfVisible();
        moveToChapter(page);
        presenter.scrollToPage(page, offset);
    }

    @Override
    public final void onContentClick() {
        presenter.requestLoad();
    }

    @Override
    public final boolean isAutoReading() {
        // True while text-to-speech runs, and also before setupChapters has run. Otherwise it is
        // true only while the controller reports started.
        if (scrollReady && !TextToSpeechService.isRunning) {
            AutoScrollController controller = this.autoScrollController;
            if (controller == null || !controller.isStarted()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void showDownloadStarted() {
        Typeface typeface = Toasty.currentTypeface;
        // A success toast is shown, then DownloadService is asked to check its downloads.
        Toasty.success(this, getString(2131951645)).show();
        boolean running = DownloadService.running;
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction("action.check.download");
        ContextCompat.startForegroundService(this, intent);
    }

    @Override
    public final void openChapter(int page) {
        moveToChapter(page);
        presenter.scrollToPage(page, 0.0F);
    }

    @Override
    public final Engine getEngine() {
        return engine;
    }

    @Override
    public final void pauseTts() {
        boolean running = TextToSpeechService.isRunning;
        Intent intent = new Intent(this, TextToSpeechService.class);
        intent.setAction("action.change.state.tts.pause");
        ContextCompat.startForegroundService(this, intent);
    }

    @Override
    public final void setScrollType(int type) {
        ReadPresenter presenter = this.presenter;
        NovelConfigPrefs prefs = presenter.prefs;
        // Picking the same type does nothing. A new type is saved, the pager is rebuilt at the
        // current chapter, the presenter's chapter is set again and scroll-type observers are
        // told.
        if (type != prefs.getScroll()) {
            prefs.prefs.edit().putInt("key.scroll", type).commit();
            ReadContract.View view = presenter.view;
            List chapters = presenter.chapters;
            view.setupChapters(type, presenter.chapIndex, chapters);
            presenter.setChapter(presenter.chapIndex);
            for (ScrollTypeObserver observer : (ArrayList<ScrollTypeObserver>) presenter.scrollTypeObservers) {
                observer.onScrollTypeChanged(type);
            }
        }
    }

    @Override
    public final void openSettings() {
        Bundle argsToUpdate = new Bundle();
        argsToUpdate.putString("book.id", bookId);
        // Settings open as a SettingFragment inside BlankActivity, with the book id passed as an
        // extra.
        Intent fragmentIntent = new Intent(this, BlankActivity.class);
        fragmentIntent.putExtra("fragment.name",
                SettingFragment.class.getCanonicalName());
        fragmentIntent.putExtras(argsToUpdate);
        startActivity(fragmentIntent);
    }

    @Override
    public final void toggleIndent() {
        ReadPresenter presenter = this.presenter;
        NovelConfigPrefs prefs = presenter.prefs;
        SharedPreferences preferences = prefs.prefs;
        int indent = 6;
        // Switches between no indent and the default 6. Any positive value, not just 6, becomes 0.
        if (preferences.getInt("key.indent", 6) > 0) {
            indent = 0;
        }
        prefs.prefs.edit().putInt("key.indent", indent).commit();
        for (ConfigObserver observer : (ArrayList<ConfigObserver>) presenter.configObservers) {
            observer.onMarginChanged(indent);
        }
    }

    @Override
    public final void moveToChapter(int index) {
        // Always jumps without animation. Callers that need a page offset follow up with
        // presenter.scrollToPage.
        pager.setCurrentItem(index, false);
    }

    @Override
    public final void openChapterDrawer() {
        drawerLayout.openDrawer(Gravity.START);
        leftPanelLayout.hide();
        topBarLayout.hide();
        bottomBarLayout.hide();
        overlayView.setVisibility(View.GONE);
        SystemBarHelper.setImmersiveMode(getWindow());
        SystemBarHelper.setLightSystemBarsForActivity(this, lightStatusBar);
    }

    @Override
    public final void setColorFilter(int value, int mode) {
        colorFilterView.setColorAndMode(value, mode);
    }

    @Override
    public final void copySelection() {
        String textSelection = touchView.getTextSelection();
        touchView.clearSelection();
        // Looks up the clipboard service by its string name. The null check skips the copy when no
        // service is returned, but the toast is still shown.
        ClipboardManager clipboard = (ClipboardManager) getSystemService("clipboard");
        ClipData data = ClipData.newPlainText("Copied Chap", textSelection);
        if (clipboard != null) {
            clipboard.setPrimaryClip(data);
        }
        Typeface typeface = Toasty.currentTypeface;
        Toasty.info(this, getString(2131951707)).show();
    }

    @Override
    public final void setReaderBackground(Drawable background, int color) {
        // A new background also updates the bar icon colour, using the same contrast rule as
        // onCreate.
        lightStatusBar = ColorUtils.getContrast(color) != Color.BLACK;
        SystemBarHelper.setLightSystemBarsForActivity(this, lightStatusBar);
        ViewUtils.setBackground(contentView, background);
    }

    @Override
    public final View getCurrentView() {
        return pager.getCurrentView();
    }

    @Override
    public final void searchSelection() {
        // The selection is read and cleared. The search drawer is opened and each search observer
        // gets the selected text as the query.
        String textSelection = touchView.getTextSelection();
        touchView.clearSelection();
        drawerLayout.openDrawer(Gravity.END);
        for (SearchObserver observer : (ArrayList<SearchObserver>) presenter.searchObservers) {
            observer.onSearchQueryChanged(textSelection);
        }
    }

    @Override
    public void showLoadError() {
        Typeface typeface = Toasty.currentTypeface;
        Toasty.error(this, getString(2131951660), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void setColorFilterEnabled(boolean enabled) {
        colorFilterView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void stopAutoScroll() {
        // Stops a running auto-scroll, then hides its panel and any other open controls.
        if (autoScrollController != null && autoScrollController.isStarted()) {
            autoScrollController.stop();
        }
        hideControlsIfVisible();
    }

    @Override
    public final void showTimerPanel() {
        timerLayout.show();
        // Replaces the brightness panel with the timer panel.
        brightnessLayout.hide();
    }

    @Override
    public final void showDownloadBookDialog(String message) {
        DownloadBookDialog dialog = new DownloadBookDialog(this, message);
        dialog.showPrimaryButton(null);
        // Confirmation is handled by ClickDispatcher case 9 with this activity and the dialog.
        dialog.showSecondaryButton(2131951914, new ClickDispatcher(9, this, dialog));
        dialog.show();
    }

    @Override
    public final boolean isAutoScrolling() {
        if (scrollReady) {
            AutoScrollController controller = this.autoScrollController;
            if (controller == null || !controller.isStarted()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void switchToSettingPanel() {
        brightnessLayout.hide();
        bottomMenuLayout.show();
    }

    /**
     * Called once from onCreate with the "book.path" extra. An exception thrown here finishes the
     * activity.
     */
    public abstract Engine createEngine(String path);

    /**
     * Called from onCreate after bindViews. The result becomes the touch view's selection popup.
     */
    public abstract SelectionPopupView createPopupView();

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.getClass();
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // Re-hide the system bars shortly after they become visible while no menu is shown
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                && !topBarLayout.isShowing()
                && !ttsLayout.isShowing()) {
            // The earlier callback is removed before posting, so only one re-hide is pending. It
            // runs 2 seconds after the bars become visible.
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 2000L);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus comes back while the controls are closed, immersive mode and the bar icon
        // colour are reapplied.
        if (overlayView.getVisibility() != View.VISIBLE) {
            SystemBarHelper.setImmersiveMode(getWindow());
            SystemBarHelper.setLightSystemBarsForActivity(this, lightStatusBar);
        }
    }

    @Override
    public void openMorePopup(View view) {
    }

    /**
     * Declared after the methods that use it. It is still set during construction, before any of
     * them can run.
     */
    public final androidx.constraintlayout.helper.widget.MainThreadRunnable hideRunnable = new androidx.constraintlayout.helper.widget.MainThreadRunnable(this, 7);

    /**
     * Moves the paragraph indent by delta, never below 0, and tells the config observers.
     */
    @Override
    public final void changeIndent(int delta) {
        // For example, 6 - 2 gives 4, and 6 - 10 gives 0. At 0, a negative delta changes nothing,
        // so no preference is written and no observer is called.
        NovelConfigPrefs prefs = presenter.prefs;
        int current = prefs.prefs.getInt("key.indent", 6);
        int indent = Math.max(0, current + delta);
        if (indent != current) {
            prefs.prefs.edit().putInt("key.indent", indent).commit();
            for (ConfigObserver observer : (ArrayList<ConfigObserver>) presenter.configObservers) {
                observer.onMarginChanged(indent);
            }
        }
    }

    /**
     * Puts text size, line height and indent back to their defaults (140, 110 and 6).
     */
    @Override
    public final void restoreDefaults() {
        NovelConfigPrefs prefs = presenter.prefs;
        // All three values are written in one commit before the observers are told. Each observer
        // gets all three callbacks even if some values were already at their defaults.
        prefs.prefs.edit().putInt("key.text.size", 140).putInt("key.line.height", 110).putInt("key.indent", 6).commit();
        for (ConfigObserver observer : (ArrayList<ConfigObserver>) presenter.configObservers) {
            observer.onFontSizeChanged(140);
            observer.onLineSpacingChanged(110);
            observer.onMarginChanged(6);
        }
    }

}
