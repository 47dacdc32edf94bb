/*
 * Hosts the comic reader screen. It opens the book named by the launching intent, builds a
 * presenter over a ComicEngine, and wires the chapter pager, a touch layer, menu panels, an
 * overflow popup and a color filter layer. Taps, double taps, and volume or headset keys become
 * moves inside the current chapter fragment, moves between pager items, or the showing and hiding
 * of panels. The presenter holds the shared reading state (chapter index, progress, reading time,
 * observer lists and disposables) and calls back into this class through ComicContract.View.
 * onStop and onDestroy add up reading time, and onDestroy also saves the book record, disposes
 * presenter work and closes the engine.
 */
package com.mibevan.truyencv.reader.comic;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.comic.customviews.RtlViewPager;
import com.mibevan.truyencv.reader.comic.customviews.TouchEventView;
import com.mibevan.truyencv.reader.comic.observers.ScrollTypeObserver;
import com.mibevan.truyencv.reader.comic.observers.ThemeObserver;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.comic.views.autoscroll.HorizontalScroll;
import com.mibevan.truyencv.reader.comic.views.autoscroll.Scroll;
import com.mibevan.truyencv.reader.comic.views.autoscroll.VerticalScroll;
import com.mibevan.truyencv.reader.comic.views.chap.ChapterView;
import com.mibevan.truyencv.reader.comic.views.more.MorePopupWindow;
import com.mibevan.truyencv.reader.comic.views.setting.SettingFragment;
import com.mibevan.truyencv.reader.core.base.Navigator;
import com.mibevan.truyencv.reader.core.customviews.AnimationLayout;
import com.mibevan.truyencv.reader.core.customviews.HorizontalAutoScrollView;
import com.mibevan.truyencv.reader.core.customviews.ReaderPager;
import com.mibevan.truyencv.reader.core.databases.dao.BookmarkDao;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.databases.entities.BookmarkEntity;
import com.mibevan.truyencv.reader.core.dialogs.DownloadBookDialog;
import com.mibevan.truyencv.reader.core.dialogs.DownloadLimitDialog;
import com.mibevan.truyencv.reader.core.dialogs.RemindReadDialog;
import com.mibevan.truyencv.reader.core.download.DownloadService;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.BookUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.mibevan.truyencv.reader.core.utils.SystemBarHelper;
import com.mibevan.truyencv.reader.core.utils.TouchEventUtils;
import com.mibevan.truyencv.reader.core.utils.ViewUtils;
import com.mibevan.truyencv.reader.core.views.colorfilter.ReaderColorFilterView;

import app.ui.more.MorePopupClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleDoFinally;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Implements both the presenter's view contract and ComicView. It is handed as a callback target
 * to the touch view, the popup and the auto scroll helpers, so many methods here are reached from
 * those objects rather than from the framework.
 */
public class ComicActivity extends AppCompatActivity
        implements ComicContract.View, ComicView,
        View.OnSystemUiVisibilityChangeListener {

    /**
     * Masked flag bits are compared against this value, and a match means the tested flag is
     * clear.
     */
    public static final int ZERO_VALUE = 0;

    /**
     * Insets around the content. getWidth and getHeight subtract them only while the pager has not
     * been measured yet.
     */
    public final Rect contentPadding = new Rect();
    public String bookPath;
    public String bookId;
    public ComicEngine engine;
    public boolean darkTheme = false;
    public View contentView;
    public TouchEventView touchView;
    public RtlViewPager pager;
    public View topOverlay;
    public ReaderColorFilterView colorFilterView;
    public AnimationLayout menuLayout;
    public AnimationLayout pageSettingLayout;
    public AnimationLayout chapterLayout;
    public AnimationLayout moreLayout;
    public AnimationLayout autoScrollLayout;
    public FrameLayout adContainer;
    public DrawerLayout drawerLayout;
    public ComicPresenter presenter;
    public HorizontalAutoScrollView horizontalScrollView;
    public Scroll autoScroll;
    public int savedChapter;
    public ComicAdapter adapter;
    /**
     * Main-thread handler for the delayed system bar tasks. onStop and onDestroy remove their
     * runnables from it.
     */
    public final Handler handler = new Handler();
    /**
     * Set by the first back press when back.twice.exit is on. While it stays true, the next back
     * press goes on to leave the screen.
     */
    public boolean backPressedOnce = false;
    /**
     * Posted two seconds after the first back press in press-twice mode, and removed in onDestroy.
     */
    public final SystemBarTask backExitRunnable = new SystemBarTask(this, 0);
    /**
     * Posted two seconds after the system bars appear without the menu showing. onStop removes it.
     */
    public final SystemBarTask hideUiRunnable = new SystemBarTask(this, 1);
    public MorePopupWindow morePopup;

    /**
     * Maps the stored screen.orientation value: 1 locks portrait, 2 locks landscape, and 0 or any
     * other value lets the system choose. Any exception while reading the preference or requesting
     * the orientation is swallowed.
     */
    public void applyScreenOrientation() {
        try {
            int orientation = ComicConfigPrefs.getInstance().preferences
                    .getInt("screen.orientation", 0);
            switch (orientation) {
                case 1:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 2:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                default:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The engine and presenter are built only when none exists yet. Any exception here,
            // such as one from building the engine, shows its message, clears the stored last book
            // id and finishes before any view is set up, which is why the method returns at once.
            if (presenter == null) {
                bookPath = getIntent().getStringExtra("book.path");
                engine = new ComicEngine(bookPath);
                bookId = BookUtils.getBookId(bookPath);
                presenter = new ComicPresenter(engine, bookId);
                // Recording the id marks this book as the last one open. exitReader and a plain
                // back press clear it again.
                BookConfigPrefs.getInstance().setLastBookId(bookId);
            }
        } catch (Exception e) {
            Toasty.error(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            BookConfigPrefs.getInstance().setLastBookId("");
            finish();
            return;
        }

        final Window window = getWindow();
        // Clearing the translucent flags and drawing transparent bar backgrounds lets the content
        // run under the status and navigation bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // Cutout mode and this insets listener are set only from API 28 upward, hence the version
        // checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCompat.setDefaultCutoutMode(getWindow().getAttributes());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new ComicInsetsListener(this, 0));
        }

        // The screen starts in immersive mode with bar icon colors matched to the stored theme.
        // dismissOverlays later restores this same state.
        SystemBarHelper.setImmersiveMode(getWindow());
        darkTheme = ComicConfigPrefs.getInstance().isDarkTheme();
        SystemBarHelper.setLightSystemBars(getWindow(), darkTheme);

        applyScreenOrientation();

        // The views below can only be looked up after the layout is set, since findViewById
        // searches the inflated hierarchy.
        setContentView(2131558437);

        contentView = findViewById(R.id.content);
        pager = findViewById(R.id.pager);
        touchView = findViewById(R.id.touch_view);
        topOverlay = findViewById(R.id.top_overlay);
        colorFilterView = findViewById(R.id.layer_view);
        menuLayout = findViewById(R.id.menu_layout);
        pageSettingLayout = findViewById(R.id.page_setting_layout);
        chapterLayout = findViewById(R.id.chapter_layout);
        moreLayout = findViewById(R.id.more_layout);
        autoScrollLayout = findViewById(R.id.autoscroll_layout);
        adContainer = findViewById(R.id.ad_container);
        drawerLayout = findViewById(R.id.drawer_layout);
        horizontalScrollView = findViewById(R.id.scrollView);

        // Builds the overflow popup by hand. The popup layout is inflated, every item view is
        // bound, the size is wrap content (-2) on both axes, and the background is transparent.
        MorePopupWindow popup = new MorePopupWindow(this);
        popup.setContentView(LayoutInflater.from(this).inflate(2131558528, null, false));
        View popupView = popup.getContentView();
        popup.arrowIcon = (ImageView) popupView.findViewById(2131362155);
        popup.rootLayout = (LinearLayout) popupView.findViewById(2131361886);
        popup.firstItemLayout = (LinearLayout) popupView.findViewById(2131362260);
        popup.firstItemIcon = (ImageView) popupView.findViewById(2131362202);
        popup.firstItemText = (TextView) popupView.findViewById(2131362659);
        popup.secondItemLayout = (LinearLayout) popupView.findViewById(2131362261);
        popup.secondItemIcon = (ImageView) popupView.findViewById(2131362203);
        popup.secondItemText = (TextView) popupView.findViewById(2131362660);
        popup.thirdItemLayout = (LinearLayout) popupView.findViewById(2131362254);
        popup.thirdItemIcon = (ImageView) popupView.findViewById(2131362179);
        popup.thirdItemText = (TextView) popupView.findViewById(2131362632);
        popup.fourthItemLayout = (LinearLayout) popupView.findViewById(2131362262);
        popup.fourthItemIcon = (ImageView) popupView.findViewById(2131362205);
        popup.fourthItemText = (TextView) popupView.findViewById(2131362661);
        popup.fifthItemLayout = (LinearLayout) popupView.findViewById(2131362251);
        popup.fifthItemIcon = (ImageView) popupView.findViewById(2131362174);
        popup.fifthItemText = (TextView) popupView.findViewById(2131362624);
        popup.setFocusable(true);
        popup.setWindowLayoutMode(-2, -2);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setHeight(-2);
        popup.setWidth(-2);
        popup.comicView = this;
        // The first item is hidden and gets no listener. The other four pass the indices 2, 0, 1
        // and 3, so each item's action is chosen by that index, not by its position in the popup.
        popup.firstItemLayout.setVisibility(View.GONE);
        popup.thirdItemLayout.setOnClickListener(new MorePopupClickListener(popup, 0));
        popup.fourthItemLayout.setOnClickListener(new MorePopupClickListener(popup, 1));
        popup.secondItemLayout.setOnClickListener(new MorePopupClickListener(popup, 2));
        popup.fifthItemLayout.setOnClickListener(new MorePopupClickListener(popup, 3));
        morePopup = popup;

        // From here on, system bar visibility changes reach onSystemUiVisibilityChange, which
        // schedules the bars to hide again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        contentView.setBackgroundColor(
                ComicConfigPrefs.getInstance().isDarkTheme() ? Color.BLACK : Color.WHITE);

        touchView.setComicView(this);
        touchView.setRootView(pager);

        topOverlay.setOnClickListener(new ComicClickListener(this, 0));

        // The view must be attached before loadBook, because the presenter reports loading results
        // through this view.
        presenter.attachView(this);

        // Each page the pager settles on is reported to the presenter as the chapter now being
        // read.
        pager.setOnPageChangeListener(new ReaderPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                presenter.openChapter(i);
            }
        });

        // Locked closed, the drawer cannot be swiped open. onBackPressed and dismissOverlays still
        // close it in code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        presenter.loadBook();
        // The color filter layer is shown or hidden by the color.filter flag, then given the
        // stored color and mode, both of which default to 0.
        setColorFilterEnabled(ComicConfigPrefs.getInstance().preferences.getBoolean("color.filter", false));
        applyColorFilter(
                ComicConfigPrefs.getInstance().preferences.getInt("color.filter.value", 0),
                ComicConfigPrefs.getInstance().preferences.getInt("color.filter.mode", 0)
        );
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // The bars became visible when the fullscreen bit is clear. Unless the menu is up,
        // hideUiRunnable is rescheduled for two seconds later. Removing it first keeps only one
        // run pending, however many changes arrive.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == ZERO_VALUE) {
            if (!menuLayout.isShowing()) {
                handler.removeCallbacks(hideUiRunnable);
                handler.postDelayed(hideUiRunnable, 2000L);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing was built when onCreate failed, so there is no state to save or release.
        if (presenter == null) {
            return;
        }
        // Progress is saved only when a book is loaded and the chapter index is not -1.
        if (presenter.book != null && presenter.chapterIndex != -1) {
            long readTime = presenter.bookUpdateTime;
            // The time since the last start mark is added to the total, and the mark then moves to
            // now. onStop does the same, so a stretch it already counted is not added twice.
            presenter.bookUpdateTime = System.currentTimeMillis() - presenter.chapterStartTime + readTime;
            long now = presenter.chapterStartTime = System.currentTimeMillis();
            presenter.book.setTimestamp(now);
            // The percent combines the chapter index and the in-chapter progress over the chapter
            // count: index 3 with progress 0.5 in a book of 10 chapters gives 0.35.
            presenter.book.setPercent((presenter.chapterIndex + presenter.progress)
                    / presenter.chapters.size());
            presenter.book.setTotalReadingTime(presenter.bookUpdateTime);
            presenter.book.setLastReadIndex(presenter.chapterIndex);
            presenter.book.setLastReadPosition(presenter.progress);
            // The chapter title is copied only while the index lies inside the list.
            if (presenter.chapterIndex < presenter.chapters.size()) {
                presenter.book.setLastChapter(
                        ((ChapReference) presenter.chapters.get(presenter.chapterIndex)).title);
            }
            BookEntity book = presenter.book;
            // The save runs on the io scheduler and reports on the main thread. It is subscribed
            // directly and not added to the disposables, so the dispose below does not cancel it.
            Completable subscribed = presenter.dataSource.bookDao.save(book).subscribeOn(Schedulers.io());
            Scheduler scheduler = AndroidSchedulers.mainThread();
            Completable completable = new CompletableObserveOn(subscribed, scheduler);
            completable.subscribe(new CallbackCompletableObserver(new ReaderCallbacks(0), new TtsServiceAction(0)));
        }
        // Dropping the view and disposing pending work keeps late results from reaching a
        // destroyed screen. Clearing each observer list releases the views registered in it.
        presenter.view = null;
        CompositeDisposable disposables = presenter.disposables;
        if (disposables != null) {
            disposables.dispose();
        }
        presenter.bookObservers.clear();
        presenter.chapListObservers.clear();
        presenter.scrollChapObservers.clear();
        presenter.scrollToPageObservers.clear();
        presenter.scrollTypeObservers.clear();
        presenter.tocObservers.clear();
        presenter.themeObservers.clear();
        Engine bookEngine = presenter.engine;
        if (bookEngine != null) {
            bookEngine.close();
        }
        // Drops a pending back-press task so it cannot run after the screen is gone.
        handler.removeCallbacks(backExitRunnable);
    }

    @Override
    public void restoreState() {

    }

    @Override
    public void handleTouch(MotionEvent event) {
        // The current chapter fragment reads the touch first and returns a code. A code of 2
        // starts releaseResources, 0 leaves the tap to this method, and any other code ends
        // handling. Nothing happens without an adapter or when the current fragment is not a
        // ChapterView.
        if (adapter != null) {
            Fragment fragment = adapter.currentFragment;
            if (fragment instanceof ChapterView) {
                ChapterView chapterView = (ChapterView) fragment;
                int touched = chapterView.onTouch(touchView, event);
                if (touched == 2) {
                    releaseResources();
                } else if (touched == 0) {
                    boolean animation = ComicConfigPrefs.getInstance().preferences
                            .getBoolean("key.animation.page", false);
                    // zone 0 = previous, 1 = menu, 2 = next
                    int zone = TouchEventUtils.getTouchZone(event, getWidth(), getHeight(),
                            ComicConfigPrefs.getInstance().preferences.getInt("tap.page", 0));
                    // With the direction flag set, the previous and next zones swap. The middle
                    // zone keeps its meaning.
                    if (ComicConfigPrefs.getInstance().isDirection()) {
                        if (zone == 0) {
                            zone = 2;
                        } else if (zone == 2) {
                            zone = 0;
                        }
                    }
                    // Previous moves within the chapter first, then to the prior pager item. On
                    // item 0 it only shows a message.
                    if (zone == 0) {
                        if (chapterView.canGoPrevious()) {
                            chapterView.goPrevious(animation);
                        } else {
                            if (pager.getCurrentItem() > 0) {
                                animation = ComicConfigPrefs.getInstance().preferences
                                        .getBoolean("key.animation.page", false);
                                pager.setCurrentItem(pager.getCurrentItem() - 1, animation);
                            } else {
                                Toasty.info(this, getString(2131951780)).show();
                            }
                        }
                    } else if (zone == 2) {
                        // Next moves within the chapter first, then to the following pager item.
                        // With 10 chapters, item 9 is last because 9 < 9 fails, so there it only
                        // shows a message.
                        if (chapterView.hasNext()) {
                            chapterView.goNext(animation);
                        } else {
                            if (pager.getCurrentItem() < adapter.chapters.size() - 1) {
                                animation = ComicConfigPrefs.getInstance().preferences
                                        .getBoolean("key.animation.page", false);
                                pager.setCurrentItem(pager.getCurrentItem() + 1, animation);
                            } else {
                                Toasty.info(this, getString(2131951781)).show();
                            }
                        }
                    } else {
                        // For any other zone: while auto scroll runs, a tap brings up only the
                        // auto scroll panel. Otherwise zone 1 shows the controls, unless
                        // double.tap is on, in which case onDoubleTap shows them instead.
                        if (!(autoScroll != null && autoScroll.isStarted())) {
                            if (!ComicConfigPrefs.getInstance().preferences.getBoolean("double.tap", false)) {
                                if (zone == 1) {
                                    showControls();
                                }
                            }
                        } else {
                            topOverlay.setVisibility(View.VISIBLE);
                            autoScrollLayout.show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows both menu panels with the overlay that catches taps outside them. Setting only the
     * stable layout flags drops the fullscreen and hide-navigation bits, which brings the bars
     * back while the content stays laid out beneath them. dismissOverlays undoes this.
     */
    public void showControls() {
        pageSettingLayout.show();
        menuLayout.show();
        topOverlay.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        SystemBarHelper.setLightSystemBars(getWindow(), darkTheme);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With volume.control off (it defaults to on), every key gets default handling, so the
        // volume keys change the volume.
        if (!ComicConfigPrefs.getInstance().preferences.getBoolean("volume.control", true)) {
            return super.onKeyDown(keyCode, event);
        }
        boolean animated = ComicConfigPrefs.getInstance().preferences.getBoolean("key.animation.page", false);
        // Volume up steps back and volume down steps forward, and volume.control.reverse swaps
        // them. Returning true consumes the key so the volume stays unchanged. The headset hook
        // toggles the controls, or the auto scroll panel while auto scroll runs. Other keys fall
        // through.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (ComicConfigPrefs.getInstance().preferences.getBoolean("volume.control.reverse", false)) {
                    setVolumeKeys(animated);

                } else {
                    goPrevious(animated);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (ComicConfigPrefs.getInstance().preferences.getBoolean("volume.control.reverse", false)) {
                    goPrevious(animated);
                } else {
                    setVolumeKeys(animated);
                }
                return true;
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (topOverlay.getVisibility() == View.VISIBLE) {
                    dismissOverlays();
                } else {
                    if (!(autoScroll != null && autoScroll.isStarted())) {
                        showControls();
                    } else {
                        topOverlay.setVisibility(View.VISIBLE);
                        autoScrollLayout.show();
                    }
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setVolumeKeys(boolean animated) {
        if (adapter != null) {
            Fragment fragment = adapter.currentFragment;
            if (fragment instanceof ChapterView) {
                ChapterView chapterView = (ChapterView) fragment;
                if (chapterView.hasNext()) {
                    chapterView.goNext(animated);
                    return;
                }
            }
        }
        pager.setCurrentItem(pager.getCurrentItem() + 1, animated);
    }

    @Override
    public void releaseResources() {
        // While isLoading is set, a call only shows a message. Otherwise a different message is
        // shown and isLoading is set before subscribing. The handler with index 0 then runs on the
        // io scheduler, with results on the main thread.
        if (presenter.isLoading) {
            presenter.view.showError(Reader.appContext.getString(2131951680));
        } else {
            presenter.view.showError(Reader.appContext.getString(2131951659));
            presenter.isLoading = true;
            CompositeDisposable disposables = presenter.disposables;
            Single observed = new SingleCreate<>(new ComicDownloadHandler(presenter, 0))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            // SingleDoFinally runs the completion action after success or error alike. The
            // observer joins presenter.disposables so onDestroy disposes it.
            Single single = new SingleDoFinally<>(observed, new ComicCompletionAction(presenter, 0));
            ConsumerSingleObserver observer = new ConsumerSingleObserver<>(
                    new ComicDownloadHandler(presenter, 0), new ComicDownloadHandler(presenter, 1));
            single.subscribe(observer);
            disposables.add(observer);
        }
    }

    @Override
    public void onDoubleTap(MotionEvent event) {
        // Double taps are ignored while auto scroll runs.
        if (autoScroll != null && autoScroll.isStarted()) {
            return;
        }
        // Only the middle third of the width counts: with a width of 1080, x must lie strictly
        // between 360 and 720. The controls show only when double.tap is on, which is also when
        // handleTouch stops showing them on a single tap.
        if (event.getX() > getWidth() / 3f && event.getX() < getWidth() * 2 / 3f) {
            if (ComicConfigPrefs.getInstance().preferences.getBoolean("double.tap", false)) {
                showControls();
            }
        }
    }

    @Override
    public void reloadPage() {

    }

    @Override
    public int getWidth() {
        // Uses the pager's measured width once it has been laid out. Before that the measured
        // width is 0, and the display width minus left and right padding is used instead: 1080
        // pixels with right padding 48 gives 1032.
        if (pager.getMeasuredWidth() > 0) {
            return pager.getMeasuredWidth();
        }
        return (getResources().getDisplayMetrics().widthPixels - contentPadding.left - contentPadding.right);
    }

    @Override
    public int getHeight() {
        // Follows the same rule for the height, using top and bottom padding.
        if (pager.getMeasuredHeight() > 0) {
            return pager.getMeasuredHeight();
        }
        return (getResources().getDisplayMetrics().heightPixels - contentPadding.top - contentPadding.bottom);
    }

    @Override
    public void onBookLoaded() {
    }

    @Override
    public void addObserver(Object book) {
        // Observer registration passes straight to the presenter, whose lists onDestroy clears.
        presenter.addObserver(book);
    }

    @Override
    public void removeObserver(Object chapterList) {
        presenter.removeObserver(chapterList);
    }

    @Override
    public boolean hasNext() {
        // True when the current chapter fragment has a further page, or else when the pager is not
        // on its last item. With 10 chapters, items 0 to 8 qualify.
        if (adapter != null) {
            Fragment fragment = adapter.currentFragment;
            if (fragment instanceof ChapterView) {
                if (((ChapterView) fragment).hasNext()) {
                    return true;
                }
            }
        }
        return pager.getCurrentItem() < adapter.chapters.size() - 1;
    }

    @Override
    public void setColorFilterEnabled(boolean enabled) {
        colorFilterView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void applyColorFilter(int nightModeColor, int viewPortColor) {
        // onCreate calls this with the stored color.filter.value and color.filter.mode.
        colorFilterView.setColorAndMode(nightModeColor, viewPortColor);
    }

    @Override
    public void setProgress(float value) {
        // Takes a level from 0 to 255 and hands the screen a fraction from 0 to 1, so 128 becomes
        // about 0.50.
        ScreenUtils.setScreenBrightness(this, value / 255f);
    }

    @Override
    public void setReaderMode(final int scrollType, int curentChapter, List chapters,
                              boolean direction) {
        // scroll type 2 pages horizontally, 0 scrolls vertically
        boolean isRight = direction && scrollType == 2;
        // Right-to-left layout is used only for scroll type 2 with the direction flag set.
        final int dir = isRight ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;

        // The old adapter is detached before anything changes. A new ComicAdapter with the chapter
        // list and mode is then attached so the pager opens at curentChapter.
        pager.setAdapter(null);
        if (dir != pager.getLayoutDirection()) {
            pager.setLayoutDirection(dir);
        }
        pager.setDirection(scrollType == 2 ? 0 : 1);
        Scroll mScroll;
        // The auto scroll helper is replaced as well. Type 0 drives the pager, and any other type
        // drives the horizontal scroll view.
        if (scrollType == 0) {
            VerticalScroll verticalScroll = new VerticalScroll();
            verticalScroll.comicView = this;
            verticalScroll.pager = pager;
            mScroll = verticalScroll;
        } else {
            HorizontalScroll horizontalScroll = new HorizontalScroll();
            horizontalScroll.comicView = this;
            horizontalScroll.scrollView = horizontalScrollView;
            mScroll = horizontalScroll;
        }
        autoScroll = mScroll;

        adapter = new ComicAdapter(getSupportFragmentManager(), 1);
        adapter.chapters = chapters;
        adapter.mode = scrollType;
        pager.setAdapterAtPosition(curentChapter, adapter);
    }

    @Override
    public void showSetting() {
        Navigator.open(this, SettingFragment.class);
    }

    @Override
    public void showRetry() {
        Toasty.error(this, getString(2131951736), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void setReadingMode(int scroll) {
        ComicConfigPrefs configPrefs = presenter.prefs;
        // Only a change of scroll type has an effect. The type is committed, the pager is rebuilt
        // at the presenter's chapter, and every scroll type observer gets the new type and the
        // current direction.
        if (configPrefs.getScrollType() != scroll) {
            configPrefs.preferences.edit().putInt("scroll.type", scroll).commit();
            ComicContract.View view = presenter.view;
            boolean rtl = configPrefs.isDirection();
            List chapters = presenter.chapters;
            view.setReaderMode(scroll, presenter.chapterIndex, chapters, rtl);
            for (ScrollTypeObserver observer : (ArrayList<ScrollTypeObserver>) presenter.scrollTypeObservers) {
                observer.onScrollTypeChanged(scroll, configPrefs.isDirection());
            }
        }
    }

    @Override
    public void setPageIndex(int curentChapter) {
        pager.setCurrentItem(curentChapter, false);
    }

    @Override
    public void setReadingDirection(boolean direction) {
        ComicConfigPrefs configPrefs = presenter.prefs;
        // Works like setReadingMode, but for the direction flag. apply updates the in-memory
        // preferences at once, so isDirection, read right after, already returns the new value
        // that is passed on.
        if (configPrefs.isDirection() != direction) {
            configPrefs.preferences.edit().putBoolean("direction", direction).apply();
            ComicContract.View view = presenter.view;
            int scrollType = configPrefs.getScrollType();
            boolean rtl = configPrefs.isDirection();
            List chapters = presenter.chapters;
            view.setReaderMode(scrollType, presenter.chapterIndex, chapters, rtl);
            for (ScrollTypeObserver observer : (ArrayList<ScrollTypeObserver>) presenter.scrollTypeObservers) {
                observer.onScrollTypeChanged(configPrefs.getScrollType(), configPrefs.isDirection());
            }
        }
    }

    @Override
    public void setBrightness(float zoomInCount) {
        // Stores the level truncated to an int, so 127.8 becomes 127, then applies the unrounded
        // value through setProgress.
        presenter.prefs.preferences.edit().putInt("brightness", (int) zoomInCount).commit();
        presenter.view.setProgress(zoomInCount);
    }

    @Override
    public void setOrientation(int orientation) {
        // The value is stored first because applyScreenOrientation reads it back from the
        // preferences.
        ComicConfigPrefs.getInstance().preferences.edit().putInt("screen.orientation", orientation).commit();
        applyScreenOrientation();
    }

    @Override
    public void openMorePopup(View view) {
        morePopup.showAsDropDown(view);
    }

    @Override
    public void showChapterList() {
        // The chapter list replaces the menu panels, so back closes it and the menu together.
        pageSettingLayout.hide();
        menuLayout.hide();
        topOverlay.setVisibility(View.VISIBLE);
        chapterLayout.show();
    }

    @Override
    public void showPageSetting() {
        // The reading settings replace the menu panels, so back closes them and the menu together.
        pageSettingLayout.hide();
        menuLayout.hide();
        topOverlay.setVisibility(View.VISIBLE);
        moreLayout.show();
    }

    @Override
    public void toggleBookmark() {
        // A bookmark on the chapter being read is removed when the book has one, otherwise one is
        // added at that chapter and the position read in it. The result says which happened.
        final int chapIndex = presenter.chapterIndex;
        final float position = presenter.progress;
        // The lookup and write run on the io scheduler. blockingFirst takes the first list the dao
        // emits, and only the first bookmark matching the chapter is deleted.
        Single<Boolean> single = Single.fromCallable(() -> {
            BookmarkDao bookmarkDao = presenter.dataSource.bookmarkDao;
            for (BookmarkEntity bookmark : bookmarkDao.getBookmarks(bookId).blockingFirst()) {
                if (bookmark.getChapIndex() == chapIndex) {
                    bookmarkDao.delete(bookmark.id);
                    return false;
                }
            }
            BookmarkEntity bookmark = new BookmarkEntity();
            bookmark.setBookId(bookId);
            bookmark.setChapIndex(chapIndex);
            bookmark.setPosition(position);
            bookmark.setTimestamp(System.currentTimeMillis());
            bookmark.setTitle(((ChapReference) presenter.chapters.get(chapIndex)).title);
            // The content shows the position as a percentage with two decimals. Locale.US keeps
            // the dot as the decimal mark, so 0.4567 becomes 45.67%.
            bookmark.setContent(String.format(Locale.US, "%.2f%%", position * 100f));
            bookmarkDao.insert(bookmark);
            return true;
        });
        // The toast appears on the main thread, and errors go to the log. The subscription joins
        // presenter.disposables so onDestroy cancels it.
        presenter.disposables.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(added -> Toasty.success(this, getString(added
                        ? R.string.comic_bookmark_added : R.string.comic_bookmark_removed)).show(), Timber::e));
    }

    @Override
    public void exitReader() {
        // Leaving on purpose clears the stored last book id, as a single back press does.
        BookConfigPrefs.getInstance().setLastBookId("");
        finish();
    }

    @Override
    public void showChapter(String url) {
        // Closes open panels, then jumps to the first chapter whose url equals the given one, at
        // offset 0. When nothing matches, only the panels close.
        dismissOverlays();
        for (int i = 0; i < presenter.chapters.size(); i++) {
            if (url.equals(((ChapReference) presenter.chapters.get(i)).url)) {
                presenter.view.setPageIndex(i);
                presenter.scrollToPage(i, 0.0F);
                break;
            }
        }
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // The theme flag is read again from the preferences, so the new theme must be stored
        // before this is called, as setDarkTheme does.
        darkTheme = ComicConfigPrefs.getInstance().isDarkTheme();
        SystemBarHelper.setLightSystemBars(getWindow(), darkTheme);
        ViewUtils.setBackgroundWithTransition(contentView, new ColorDrawable(color));
    }

    @Override
    public void setDarkTheme(boolean newStatus) {
        ComicConfigPrefs configPrefs = presenter.prefs;
        // A changed value is stored. The theme observers get the background and foreground pair
        // (black and white, or white and black), and the content background is switched with a
        // transition. The field and the bar icon colors are updated even when nothing changed.
        if (newStatus != configPrefs.isDarkTheme()) {
            configPrefs.preferences.edit().putBoolean("dark.theme", newStatus).apply();
            int background = newStatus ? Color.BLACK : Color.WHITE;
            int foreground = newStatus ? Color.WHITE : Color.BLACK;
            for (ThemeObserver observer : (ArrayList<ThemeObserver>) presenter.themeObservers) {
                observer.onThemeChanged(background, foreground);
            }
            presenter.view.setBackgroundColor(background);
        }
        darkTheme = newStatus;
        SystemBarHelper.setLightSystemBars(getWindow(), newStatus);
    }

    @Override
    public void goNext() {
        // The bound is checked against the pager item, while the target is the presenter's chapter
        // index plus one. Both the pager and the presenter move, at offset 0.
        if (pager.getCurrentItem() < adapter.chapters.size() - 1) {
            int next = presenter.chapterIndex + 1;
            presenter.view.setPageIndex(next);
            presenter.scrollToPage(next, 0.0F);
        } else {
            Toasty.info(this, getString(2131951781)).show();
        }
    }

    @Override
    public void openChapter(int index) {
        // Jumps without animation and has the presenter scroll to the start of that chapter.
        pager.setCurrentItem(index, false);
        presenter.scrollToPage(index, 0.0F);
    }

    @Override
    public void setPadding(int finalPage, int position, int offset) {
        // Scroll reports from pages other than the one on screen are dropped, so only the visible
        // chapter updates the reading progress.
        if (finalPage == pager.getCurrentItem()) {
            presenter.updateScrollProgress(position, offset);
        }
    }

    @Override
    public String getCurrentChapterId() {
        // Returns the book id, not a chapter id.
        return bookId;
    }

    @Override
    public Bitmap getCurrentBitmap() {
        View view = contentView;
        // Turns the drawing cache on, copies it into a new bitmap, and turns the cache off again.
        // The returned copy is what outlives the cache.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    public void shareBook() {
        // Shares the book path as plain text through the system chooser, with no chooser title.
        String shareBody = bookPath;
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, null));
    }

    @Override
    public void saveReadingState() {
        CompositeDisposable disposables = presenter.disposables;
        // Runs the handler with index 1 on the io scheduler. On the main thread, success goes to
        // index 3 and errors go to index 4. The observer joins presenter.disposables.
        Single single = new SingleCreate<>(new ComicDownloadHandler(presenter, 1))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(
                new ComicDownloadHandler(presenter, 3), new ComicDownloadHandler(presenter, 4));
        single.subscribe(observer);
        disposables.add(observer);
    }

    @Override
    public boolean isScrolling() {
        // Toggles auto scroll rather than only reporting on it: a running scroll is paused and a
        // paused one is resumed. The result says whether it runs afterwards. autoScroll must
        // already have been set by setReaderMode.
        boolean isRunning = autoScroll.isRunning();
        if (isRunning) {
            autoScroll.pause();
        } else {
            autoScroll.resume();
        }
        return !isRunning;
    }

    @Override
    public void hideLoading() {
        RemindReadDialog remindReadDialog = new RemindReadDialog(this);
        // The read reminder dialog gets a dismiss listener bound to this screen.
        remindReadDialog.setOnDismissListener(new ComicDismissListener(this, 0));
        remindReadDialog.show();
    }

    @Override
    public void hideProgress() {
        // Starts auto scroll at the stored speed (default 100) and closes the panels over the
        // page. Without a helper, nothing happens.
        if (autoScroll != null) {
            autoScroll.setSpeed(
                    ComicConfigPrefs.getInstance().preferences.getInt("auto.scroll.speed", 100));

            autoScroll.start();
            dismissOverlays();
        }
    }

    /** Remembers the chapter on screen; the menu's chapter icon opens it again after a slider jump. */
    @Override
    public void onMenuShown() {
        savedChapter = getCurrentPage();
    }

    @Override
    public void hideProgressBar() {
        Toasty.success(this, getString(2131951645)).show();
        // After a success message, starts the download service in the foreground with the check
        // action.
        ContextCompat.startForegroundService(this, new Intent(this, DownloadService.class)
                .setAction("action.check.download"));
    }

    @Override
    public void setAutoScrollSpeed(int brightness) {
        // The helper gets the new speed at once when it exists, and the value is stored either way
        // for the next start.
        if (autoScroll != null) {
            autoScroll.setSpeed(brightness);
        }
        ComicConfigPrefs.getInstance().preferences.edit().putInt("auto.scroll.speed",
                brightness).commit();
    }

    @Override
    public ComicEngine getEngine() {
        return engine;
    }

    @Override
    public void showError(String error) {
        Toasty.custom(this, error, AppCompatResources.getDrawable(this, 2131230958),
                ContextCompat.getColor(this, 2131099783),
                ContextCompat.getColor(this, 2131099730), Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void showEmpty() {
        DownloadLimitDialog downloadLimitDialog = new DownloadLimitDialog(this);
        downloadLimitDialog.show();
    }

    @Override
    public void onLoadComplete() {
        Toasty.error(this, getString(2131951660), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTitle(String title) {
        // The dialog takes the given text. The primary button gets a null listener, and the
        // secondary button is handled by ClickDispatcher with this dialog.
        DownloadBookDialog downloadBookDialog = new DownloadBookDialog(this, title);
        downloadBookDialog.showPrimaryButton(null);
        downloadBookDialog.showSecondaryButton(2131951914, new ClickDispatcher(0, this, downloadBookDialog));
        downloadBookDialog.show();
    }

    @Override
    public void hideControls() {
        // A running auto scroll is stopped before the panels close.
        if (autoScroll != null && autoScroll.isStarted()) {
            autoScroll.stop();
        }
        dismissOverlays();
    }

    @Override
    public View getContentView() {
        // Returns the pager's current page view, not the activity's content view.
        return pager.getCurrentView();
    }

    @Override
    public int getCurrentPage() {
        return pager.getCurrentItem();
    }

    @Override
    public void setAutoBrightness(boolean enabled) {
        ComicConfigPrefs.getInstance().preferences.edit().putBoolean("auto.brightness", enabled).apply();
        // Stores the flag, then passes -1 when it is enabled. When it is not, the stored level is
        // passed (default 20, so 20/255, about 0.078).
        ScreenUtils.setScreenBrightness(this,
                enabled ? -1f : ComicConfigPrefs.getInstance().preferences.getInt("brightness", 20) / 255f);
    }

    @Override
    public void hideMenu() {
        // Shows the same success message as hideProgressBar but starts nothing.
        Toasty.success(this, getString(2131951645)).show();
    }

    /**
     * handle on Backpress
     */
    @Override
    public void onBackPressed() {
        // An open drawer closes first, then any open panels. Back counts toward leaving only when
        // neither was showing.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (dismissOverlays()) {
            return;
        }
        // In press-twice mode, the first press shows a hint and arms backExitRunnable for two
        // seconds, and a press while backPressedOnce is still true goes on to close. Plain mode
        // clears the last book id first, which press-twice mode does not.
        if (ComicConfigPrefs.getInstance().preferences.getBoolean("back.twice.exit", false)) {
            if (!backPressedOnce) {
                backPressedOnce = true;
                Toasty.custom(this, getString(2131951989),
                        AppCompatResources.getDrawable(this, 2131230958),
                        ContextCompat.getColor(this, 2131099783),
                        ContextCompat.getColor(this, 2131099730), Toast.LENGTH_SHORT, true).show();
                handler.postDelayed(backExitRunnable, 2000L);
                return;
            }
        } else {
            BookConfigPrefs.getInstance().setLastBookId("");
        }
        super.onBackPressed();
    }

    public boolean dismissOverlays() {
        // Returns whether something was dismissed. While the menu animates, it reports true
        // without touching anything, so input during the animation is swallowed.
        if (menuLayout.isAnimating()) {
            return true;
        }
        // Hiding the overlay restores immersive mode and the bar icon colors, undoing
        // showControls.
        if (topOverlay.getVisibility() == View.VISIBLE) {
            topOverlay.setVisibility(View.GONE);
            SystemBarHelper.setImmersiveMode(getWindow());
            SystemBarHelper.setLightSystemBars(getWindow(), darkTheme);
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        // The || chain stops at the first panel whose hide() returns true, and the menu is hidden
        // along with it. The auto scroll panel is tried only when none of those did. False means
        // nothing needed closing.
        if (chapterLayout.hide() || moreLayout.hide() || pageSettingLayout.hide()) {
            menuLayout.hide();
            return true;
        } else if (autoScrollLayout.hide()) {
            return true;
        } else {
            return false;
        }
    }

    public void goPrevious(boolean animated) {
        // Steps back inside the current chapter when it can, otherwise to the prior pager item.
        if (adapter != null) {
            Fragment fragment = adapter.currentFragment;
            if (fragment instanceof ChapterView) {
                ChapterView chapterView = (ChapterView) fragment;
                if (chapterView.canGoPrevious()) {
                    chapterView.goPrevious(animated);
                    return;
                }
            }
        }
        pager.setCurrentItem(pager.getCurrentItem() - 1, animated);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts a fresh timing mark. Time before it was already added up in onStop.
        presenter.chapterStartTime = System.currentTimeMillis();
        long remindTime;
        // A changed reminder interval restarts the countdown at the full interval and records that
        // interval. Otherwise the remaining count resumes, capped at the interval: 12 left with an
        // interval of 30 keeps 12, while lowering the interval from 30 to 10 restarts at 10.
        if (presenter.lastDuration != ComicConfigPrefs.getInstance().getRemindRead()) {
            remindTime = ComicConfigPrefs.getInstance().getRemindRead();
            presenter.lastDuration = remindTime;
        } else {
            remindTime = Math.min(presenter.lastTime, ComicConfigPrefs.getInstance().getRemindRead());
        }
        presenter.lastTime = remindTime;
        long remaining = presenter.lastTime;
        // A count of zero or less starts no timer.
        if (remaining > 0L) {
            long count = remaining + 1L;
            LambdaObserver timer = presenter.loadObserver;
            // Any pending timer is disposed first, so two never run at once.
            if (timer != null && !timer.isDisposed()) {
                DisposableHelper.dispose(presenter.loadObserver);
            }
            // ticks once a minute until the reading reminder is due
            Observable take = Observable.interval(1, TimeUnit.MINUTES).take(count);
            // interval emits its first tick after one minute, and take(count) lets count ticks
            // through, so 30 minutes left gives 31 ticks. Each tick is mapped by LongDiffFunction
            // with count and handled on the main thread. The observer is kept so that onStop or
            // the next onStart can dispose it.
            Observable observable = new ObservableMap<>(take, new LongDiffFunction(0, count))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            LambdaObserver observer = new LambdaObserver<>(new ComicDownloadHandler(presenter, 2),
                    new ReaderCallbacks(1), new ComicCompletionAction(presenter, 1), Functions.emptyConsumer());
            observable.subscribe(observer);
            presenter.loadObserver = observer;
        }
        // Keep-screen-on follows always.on, which defaults to on. The flag is added only when it
        // is missing and wanted, and cleared only when it is set and unwanted.
        int flags = getWindow().getAttributes().flags;
        boolean lock = ComicConfigPrefs.getInstance().preferences.getBoolean("always.on", true);
        if ((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == ZERO_VALUE) {
            if (lock) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            if (!lock) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Adds the time since the last mark to the total and moves the mark to now, so each
        // stretch is counted once. With a total of 5000 ms, a mark of 1000 and now at 61000, the
        // total becomes 65000.
        long readTime = presenter.bookUpdateTime;
        presenter.bookUpdateTime = System.currentTimeMillis() - presenter.chapterStartTime + readTime;
        presenter.chapterStartTime = System.currentTimeMillis();
        // The reminder timer stops while the screen is hidden, and a pending bar hide is dropped.
        LambdaObserver timer = presenter.loadObserver;
        if (timer != null && !timer.isDisposed()) {
            DisposableHelper.dispose(presenter.loadObserver);
        }
        handler.removeCallbacks(hideUiRunnable);
    }
}
