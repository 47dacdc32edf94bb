/*
 * Consumes the search stream's callbacks for SearchFragment, chosen by mode: 0 handles each hit,
 * and any other value handles the error.
 */
package com.mibevan.truyencv.reader.core.views.search;

import android.view.View;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.models.Search;

import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

public final class SearchResultListener implements Consumer {
    public final int mode;
    public final SearchFragment fragment;

    public SearchResultListener(SearchFragment searchFragment, int i) {
        this.mode = i;
        this.fragment = searchFragment;
    }

    @Override
    public final void accept(Object obj) {
        int mode = this.mode;
        SearchFragment searchFragment = this.fragment;
        switch (mode) {
            case 0:
                Search search = (Search) obj;
                SearchAdapter searchAdapter = searchFragment.resultsAdapter;
                // The new item is always appended, so its index is size minus one: with three
                // hits, the third is inserted at position 2.
                synchronized (searchAdapter) {
                    searchAdapter.items.add(search);
                    searchAdapter.notifyItemInserted(searchAdapter.items.size() - 1);
                }
                // After the first hit the fast scroller appears and the count text shows the new
                // size.
                searchFragment.fastScroller.setVisibility(searchFragment.resultsAdapter.items.size() > 0 ? View.VISIBLE : View.GONE);
                searchFragment.resultCountText.setText(searchFragment.getString(R.string.search_no_result, searchFragment.resultsAdapter.items.size()));
                return;
            default:
                Throwable th = (Throwable) obj;
                // An error ends the stream, so the search icon is restored and the progress
                // indicator hidden before the error is logged.
                searchFragment.searchIcon.setVisibility(View.VISIBLE);
                searchFragment.progressIndicator.setVisibility(View.GONE);
                Timber.e(th);
                return;
        }
    }
}
