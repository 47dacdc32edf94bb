/*
 * Runs a text search through the reader's engine and streams the hits into a RecyclerView. A
 * search starts from the search icon, the input's search key or a query pushed by readView.
 * performSearch cancels the previous run, resets the list and progress UI, then subscribes to
 * engine.loadChapter on an IO thread with results delivered on the main thread.
 * SearchResultListener appends hits and handles errors, while SearchClickListener cancels, clears
 * or closes. The CompositeDisposable is shared with those listeners and disposed when the view is
 * destroyed.
 */
package com.mibevan.truyencv.reader.core.views.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.inputmethod.ReaderListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.RecyclerViewFastScroller;
import com.mibevan.truyencv.reader.core.customviews.SearchInputView;
import com.mibevan.truyencv.reader.core.customviews.decoration.HorizontalDividerItemDecoration;
import com.mibevan.truyencv.reader.core.download.DownloadActionRunner;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.SearchObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.DrawableUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SearchFragment extends ReadFragment implements BackgroundObserver, TextColorObserver, SearchObserver, SearchInputView.OnKeyboardSearchKeyClickListener {
    /**
     * Holds the current search subscription; it is replaced on each performSearch and disposed by
     * cancel or view destruction.
     */
    public CompositeDisposable disposables;
    public SearchInputView searchInput;
    public ImageView clearButton;
    public ImageView searchIcon;
    public RecyclerView resultsList;
    public SearchAdapter resultsAdapter;
    public View tintOverlay;
    public TextView resultCountText;
    public CircularProgressIndicator progressIndicator;
    public RecyclerViewFastScroller fastScroller;

    @Override
    public final void performSearch() {
        // Disposing the earlier run first keeps its late results from being appended to the list
        // cleared below.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

        disposables = new CompositeDisposable();
        Engine engine = readView.getEngine();
        String text = searchInput.getText().toString();
        // The keyboard is hidden only if an input method service exists and is active.
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        resultsAdapter.items.clear();
        resultsAdapter.notifyDataSetChanged();
        searchIcon.setVisibility(View.GONE);
        progressIndicator.setVisibility(View.VISIBLE);
        resultCountText.setVisibility(View.VISIBLE);
        // The count text is shown at once, formatted with the current size, which is 0 after the
        // clear above.
        resultCountText.setText(getString(R.string.search_no_result, resultsAdapter.items.size()));

        // A request is made only when readView has an engine.
        if (engine != null) {
            CompositeDisposable compositeDisposable = disposables;
            Observable observable = engine.loadChapter(text)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            // Callbacks are onNext, onError, onComplete and onSubscribe in that order:
            // SearchResultListener mode 0 adds each hit, mode 1 handles the error,
            // DownloadActionRunner with code 2 runs on completion and the subscribe hook does
            // nothing.
            LambdaObserver lambdaObserver = new LambdaObserver<>(new SearchResultListener(this, 0), new SearchResultListener(this, 1), new DownloadActionRunner(this, 2), Functions.emptyConsumer());
            observable.subscribe(lambdaObserver);
            // Adding the observer to the composite is what lets dispose, from here or from the
            // cancel button, stop the search.
            compositeDisposable.add(lambdaObserver);
        }
    }

    @Override
    public final void initViews(View view, Bundle savedInstanceState) {
        searchIcon = view.findViewById(R.id.search_icon);
        progressIndicator = view.findViewById(R.id.progress_indicator);
        searchInput = view.findViewById(R.id.search_view);
        clearButton = view.findViewById(R.id.clear_button);
        resultsList = view.findViewById(R.id.search_results);
        resultCountText = view.findViewById(R.id.search_result_number);
        tintOverlay = view.findViewById(R.id.tint_overlay);
        fastScroller = view.findViewById(R.id.fast_scroller);

        resultsList.setLayoutManager(new LinearLayoutManager(requireContext()));

        SearchAdapter searchAdapter = new SearchAdapter();
        resultsAdapter = searchAdapter;
        resultsList.setAdapter(searchAdapter);
        resultsAdapter.itemClickListener = new ReaderListener(this, 18);
        fastScroller.setRecyclerView(resultsList);
        fastScroller.init();

        NovelConfigPrefs prefs = NovelConfigPrefs.getInstance();
        // The divider color is derived from the stored background: a color is extracted from its
        // drawable, its contrast color is blended with factor 0.1, then given alpha 245.
        int textColor = ColorUtils.contrastColor(ColorUtils.extractColor(DrawableUtils.fromBackground(prefs.getBackground())));
        int tintColor = ColorUtils.blend(0.1, textColor);
        int dividerColor = ColorUtils.withAlpha(tintColor, 245);

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(requireContext());
        builder.color(dividerColor);
        builder.showLastDivider();
        resultsList.addItemDecoration(builder.build());

        // Mode 0 makes the icon start a search, and mode 1 makes the clear button cancel, clear or
        // close.
        searchIcon.setOnClickListener(new SearchClickListener(this, 0));
        clearButton.setOnClickListener(new SearchClickListener(this, 1));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public final void onViewReady(View view) {
        readView.addObserver(this);
        // From here on the fragment receives the input's search-key callback.
        searchInput.setOnSearchKeyListener(this);
    }

    @Override
    public final void onViewDestroyed() {
        readView.removeObserver(this);
        // Disposing here stops a running search from delivering results to views that are being
        // torn down.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public final void onSearchQueryChanged(String query) {
        // The query is written into the input first because performSearch reads its text from
        // there.
        searchInput.setText(query);
        performSearch();
    }

    @Override
    public final void onTextColorChanged(int color) {
        clearButton.setColorFilter(color);
        searchIcon.setColorFilter(color);
        progressIndicator.setIndicatorColor(color);
        searchInput.setTextColor(color);
        searchInput.setHintTextColor(color);
        resultCountText.setTextColor(color);
    }

    @Override
    public final void onBackgroundChanged(int bg) {
        rootView.setBackgroundColor(bg);
        tintOverlay.setBackgroundColor(ColorUtils.blend(0.1, bg));
    }
}
