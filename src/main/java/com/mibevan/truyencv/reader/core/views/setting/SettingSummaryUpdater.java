/*
 * RxJava Consumer that turns an Integer count into the summary of one SettingFragment row: mode 0
 * updates firstNormalLayout, any other mode thirdNormalLayout.
 */
package com.mibevan.truyencv.reader.core.views.setting;

import io.reactivex.rxjava3.functions.Consumer;

public final class SettingSummaryUpdater implements Consumer {
    public final int mode;
    public final SettingFragment fragment;

    public SettingSummaryUpdater(SettingFragment settingFragment, int i) {
        mode = i;
        fragment = settingFragment;
    }

    @Override
    public final void accept(Object obj) {
        int mode = this.mode;
        SettingFragment settingFragment = this.fragment;
        // Anything but an Integer throws ClassCastException, and a null fails on intValue().
        Integer intValue = (Integer) obj;
        switch (mode) {
            case 0:
                // A positive count is formatted into the string resource as its argument; zero or
                // a negative count clears the summary, so 3 gives formatted text and 0 gives "".
                if (intValue.intValue() > 0) {
                    settingFragment.firstNormalLayout.setSummary(settingFragment.getString(2131951711, intValue));
                    return;
                } else {
                    settingFragment.firstNormalLayout.setSummary("");
                    return;
                }
            default:
                if (intValue.intValue() > 0) {
                    settingFragment.thirdNormalLayout.setSummary(settingFragment.getString(2131951711, intValue));
                    return;
                } else {
                    settingFragment.thirdNormalLayout.setSummary("");
                    return;
                }
        }
    }
}
