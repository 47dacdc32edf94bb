/*
 * Reacts to an RMSwitch toggle in one of three ways chosen by type, casting target to the class
 * that type expects; a mismatched target throws ClassCastException on the first toggle. Both color
 * filter branches enable or disable the four color sliders, save the new state under the color
 * filter key with commit, and tell the reader view to turn its filter on or off. The check box
 * branch only forwards the new state.
 */
package com.mibevan.truyencv.reader.comic.views.colorfilter;

import android.content.SharedPreferences;

import com.mibevan.truyencv.reader.core.customviews.rmswitch.RMSwitch;
import com.mibevan.truyencv.reader.core.customviews.setting.CheckBoxLayout;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;

public final class SwitchObserver implements RMSwitch.RMSwitchObserver {

    public final int type;

    /**
     * Held as Object so one class can serve a comic fragment, a CheckBoxLayout or a book fragment.
     */
    public final Object target;


    public SwitchObserver(Object obj, int i) {
        type = i;
        this.target = obj;
    }

    @Override
    public void onSwitchChanged(final boolean z) {
        // 0: comic color filter, 1: check box layout, otherwise: book color filter
        switch (type) {
            case 0:
                final ColorFilterFragment colorFilterFragment = (ColorFilterFragment) this.target;
                colorFilterFragment.redSlider.setEnabled(z);
                colorFilterFragment.greenSlider.setEnabled(z);
                colorFilterFragment.blueSlider.setEnabled(z);
                colorFilterFragment.alphaSlider.setEnabled(z);
                final SharedPreferences.Editor edit = colorFilterFragment.configPrefs.preferences.edit();
                edit.putBoolean("color.filter", z);
                edit.commit();
                colorFilterFragment.comicView.setColorFilterEnabled(z);
                return;
            case 1:
                final CheckBoxLayout.OnCheckChangeListener onCheckChangeListener = ((CheckBoxLayout) this.target).onCheckChangeListener;
                // With no listener set, the change is dropped.
                if (onCheckChangeListener != null) {
                    onCheckChangeListener.onCheckChanged(z);
                    return;
                }
                return;
            default:
                // This is the book reader's ColorFilterFragment from another package. It saves to
                // the BookConfigPrefs singleton instead of a fragment's configPrefs.
                final com.mibevan.truyencv.reader.core.views.colorfilter.ColorFilterFragment bookFragment = (com.mibevan.truyencv.reader.core.views.colorfilter.ColorFilterFragment) this.target;
                bookFragment.redSlider.setEnabled(z);
                bookFragment.greenSlider.setEnabled(z);
                bookFragment.blueSlider.setEnabled(z);
                bookFragment.alphaSlider.setEnabled(z);
                final SharedPreferences.Editor edit2 = BookConfigPrefs.getInstance().prefs.edit();
                edit2.putBoolean("color.filter", z);
                edit2.commit();
                bookFragment.readView.setColorFilterEnabled(z);
        }
    }

}
