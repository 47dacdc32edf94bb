/*
 * Handles a mode chosen in the popup: closes the popup, commits the index to BookConfigPrefs,
 * shows that mode's name and reapplies the filter.
 */
package com.mibevan.truyencv.reader.core.views.colorfilter;

import android.widget.PopupWindow;

import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;

public final class ModeSelectListener implements ColorFilterFragment.ListItemAdapter.OnItemSelectListener {
    public final ColorFilterFragment fragment;
    public final PopupWindow popup;

    public ModeSelectListener(final ColorFilterFragment fragment, final PopupWindow modePopup) {
        this.fragment = fragment;
        this.popup = modePopup;
    }

    @Override
    public final void onItemSelected(final int index) {
        this.popup.dismiss();
        BookConfigPrefs.getInstance().prefs.edit().putInt("color.filter.mode", index).commit();
        this.fragment.modeView.setText(this.fragment.getResources().getStringArray(2130903040)[index]);
        // The color comes from the sliders' current values, not from prefs, and index is passed
        // straight through as the mode.
        this.fragment.readView.setColorFilter(this.fragment.getSelectedColor(), index);
    }
}
