/*
 * Refreshes the fragment's speed label when the speed popup closes, reading the stored speed again
 * and formatting it with two decimals and an x, so a speed of 1.5 shows as "1.50x".
 */
package com.mibevan.truyencv.reader.core.views.tts;

import android.widget.PopupWindow;

import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;

import java.util.Locale;

public final class SpeedPopupDismissListener implements PopupWindow.OnDismissListener {
    public final TextToSpeechFragment fragment;

    public SpeedPopupDismissListener(TextToSpeechFragment textToSpeechFragment) {
        this.fragment = textToSpeechFragment;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        this.fragment.speedText.setText(String.format(Locale.getDefault(), "%.2fx", Float.valueOf(TtsConfigPrefs.getInstance().getSpeed())));
    }
}
