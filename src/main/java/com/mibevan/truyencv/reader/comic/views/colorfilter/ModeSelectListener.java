/*
 * Handles a mode pick from the popup. It closes the popup, saves the index under the mode key with
 * a synchronous commit, shows the mode name on modeText, and applies the filter again with the
 * color the sliders hold now.
 */
package com.mibevan.truyencv.reader.comic.views.colorfilter;

import android.content.SharedPreferences;
import android.widget.PopupWindow;

public final class ModeSelectListener implements ColorFilterFragment.ListItemAdapter.OnItemSelectListener {
    public final ColorFilterFragment fragment;
    public final PopupWindow popup;

    public ModeSelectListener(ColorFilterFragment fragment, PopupWindow popup) {
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public void onItemSelected(int position) {
        ColorFilterFragment f = this.fragment;
        this.popup.dismiss();

        final SharedPreferences.Editor edit = f.configPrefs.preferences.edit();
        edit.putInt("color.filter.mode", position);
        edit.commit();

        // position must index this array, which holds when the adapter was built from the same
        // array.
        final String[] modeList = f.getResources().getStringArray(2130903040);
        f.modeText.setText(modeList[position]);

        f.comicView.applyColorFilter(f.currentColor(), position);
    }
}
