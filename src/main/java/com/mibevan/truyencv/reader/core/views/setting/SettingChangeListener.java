/*
 * Handles the callbacks of a SettingFragment's list, text and checkbox widgets for one book's
 * reading settings. The constructor's mode picks which list setting onSelectChanged writes. Each
 * callback stores the new value in the SharedPreferences held by BookConfigPrefs and mirrors it on
 * the fragment's layouts.
 */
package com.mibevan.truyencv.reader.core.views.setting;

import android.text.TextUtils;

import com.mibevan.truyencv.reader.core.customviews.setting.CheckBoxLayout;
import com.mibevan.truyencv.reader.core.customviews.setting.EditTextLayout;
import com.mibevan.truyencv.reader.core.customviews.setting.ListLayout;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;

public final class SettingChangeListener implements ListLayout.OnSelectChangeListener,
        EditTextLayout.OnValueChangeListener, CheckBoxLayout.OnCheckChangeListener {
    /**
     * Read only by onSelectChanged: 0 means screen orientation, and any other value means
     * tap-page.
     */
    public final int mode;
    public final SettingFragment fragment;
    public final BookConfigPrefs prefs;

    public SettingChangeListener(SettingFragment settingFragment, BookConfigPrefs bookConfigPrefs, int i) {
        mode = i;
        fragment = settingFragment;
        prefs = bookConfigPrefs;
    }

    @Override
    public final void onSelectChanged(int i) {
        int mode = this.mode;
        BookConfigPrefs bookConfigPrefs = this.prefs;
        SettingFragment settingFragment = this.fragment;
        switch (mode) {
            case 0:
                // commit() writes synchronously before the layout moves, so the stored index and
                // the shown position agree; for example, selecting 2 stores 2 under
                // screen.orientation and shows position 2.
                bookConfigPrefs.prefs.edit().putInt("screen.orientation", i).commit();
                settingFragment.orientationLayout.setPosition(i);
                return;
            default:
                bookConfigPrefs.prefs.edit().putInt("tap.page", i).commit();
                settingFragment.tapPageLayout.setPosition(i);
                return;
        }
    }

    @Override
    public final void onValueChanged(String str) {
        SettingFragment settingFragment = this.fragment;
        // Null, empty or non-numeric input is ignored, so neither the layout nor the stored value
        // changes.
        if (!TextUtils.isEmpty(str)) {
            long parseLong;
            try {
                parseLong = Long.parseLong(str);
            } catch (NumberFormatException e) {
                return;
            }
            // The text is shown as typed while the parsed long is stored, so "007" is displayed as
            // 007 but stored as 7.
            settingFragment.numberLayout.setValue(str);
            this.prefs.prefs.edit().putLong("remind.read", parseLong).commit();
        }
    }

    @Override
    public final void onCheckChanged(boolean z) {
        SettingFragment settingFragment = this.fragment;
        // The flag is handed to ReaderHelpers.commitBoolean under the key volume.control before
        // the views are updated.
        android.support.v4.media.ReaderHelpers.commitBoolean(this.prefs.prefs, "volume.control", z);
        // 0 and 8 are View.VISIBLE and View.GONE, so the volume-reverse option and its divider
        // show only while volume control is checked.
        settingFragment.volumeReverseLayout.setVisibility(z ? 0 : 8);
        settingFragment.divider.setVisibility(z ? 0 : 8);
    }
}
