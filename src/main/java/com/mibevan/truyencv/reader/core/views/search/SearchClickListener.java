/*
 * Handles taps on the search panel's two buttons, chosen by mode: 0 starts a search, any other
 * value acts as cancel, clear or close.
 */
package com.mibevan.truyencv.reader.core.views.search;

import android.view.View;

public final class SearchClickListener implements View.OnClickListener {
    public final int mode;
    public final SearchFragment fragment;

    public SearchClickListener(SearchFragment searchFragment, int i) {
        this.mode = i;
        this.fragment = searchFragment;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        SearchFragment searchFragment = this.fragment;
        switch (mode) {
            case 0:
                searchFragment.performSearch();
                return;
            default:
                // While a search is running this button cancels it; otherwise it clears the input or closes the panel
                if (searchFragment.progressIndicator.getVisibility() == View.VISIBLE) {
                    // Cancel disposes the composite holding the running subscription, which
                    // performSearch later replaces; the icon and indicator are swapped back here
                    // because no result callback will run after disposal.
                    searchFragment.disposables.dispose();
                    searchFragment.searchIcon.setVisibility(View.VISIBLE);
                    searchFragment.progressIndicator.setVisibility(View.GONE);
                    return;
                } else if (searchFragment.searchInput.getText().toString().isEmpty()) {
                    searchFragment.readView.closeSearchDrawer();
                    return;
                } else {
                    searchFragment.searchInput.getText().clear();
                    return;
                }
        }
    }
}
