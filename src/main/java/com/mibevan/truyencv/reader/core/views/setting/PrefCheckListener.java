/*
 * Turns a checkbox toggle into a write of one boolean reader preference. The key is fixed when the
 * listener is built, from its mode, and each change is committed at once through the shared
 * helper.
 */
package com.mibevan.truyencv.reader.core.views.setting;

import com.mibevan.truyencv.reader.core.customviews.setting.CheckBoxLayout;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;

/**
 * Writes one boolean preference chosen by mode: 0 two.column, 1 allow.tts.network, 2 always.on,
 * 4 volume.control.reverse. Any other value writes double.tap.
 */
public final class PrefCheckListener implements CheckBoxLayout.OnCheckChangeListener {
    public final int mode;
    public final BookConfigPrefs prefs;

    public PrefCheckListener(BookConfigPrefs bookConfigPrefs, int i) {
        mode = i;
        prefs = bookConfigPrefs;
    }

    @Override
    public final void onCheckChanged(boolean z) {
        int mode = this.mode;
        BookConfigPrefs bookConfigPrefs = this.prefs;
        // Each branch returns right after its single write, so one toggle updates exactly one key
        // and never falls through to another.
        switch (mode) {
            case 0:
                // The new checked state z is stored as given, not inverted.
                android.support.v4.media.ReaderHelpers.commitBoolean(bookConfigPrefs.prefs, "two.column", z);
                return;
            case 1:
                android.support.v4.media.ReaderHelpers.commitBoolean(bookConfigPrefs.prefs, "allow.tts.network", z);
                return;
            case 2:
                android.support.v4.media.ReaderHelpers.commitBoolean(bookConfigPrefs.prefs, "always.on", z);
                return;
            case 4:
                android.support.v4.media.ReaderHelpers.commitBoolean(bookConfigPrefs.prefs, "volume.control.reverse", z);
                return;
            default:
                // Mode 3, like any unlisted mode, lands here, so a new mode needs its own case
                // above or it overwrites double.tap.
                android.support.v4.media.ReaderHelpers.commitBoolean(bookConfigPrefs.prefs, "double.tap", z);
                return;
        }
    }
}
