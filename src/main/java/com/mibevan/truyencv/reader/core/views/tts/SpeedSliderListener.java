/*
 * Turns a speed slider value into a label and a stored text-to-speech setting. Mode 0 drives the
 * primary slider and the pitch; any other mode drives the secondary slider and the speed.
 */
package com.mibevan.truyencv.reader.core.views.tts;

import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.google.android.material.slider.Slider;

import java.util.Locale;

public final class SpeedSliderListener implements Slider.OnChangeListener {
	public final int mode;
	public final SpeedPopupWindow popup;

	public SpeedSliderListener(SpeedPopupWindow popup, int mode) {
		this.mode = mode;
		this.popup = popup;
	}

	public void onSliderValue(Slider slider, float value) {
		switch (mode) {
			case 0:
				// Slider values are in hundredths: 150 shows "1.50x" and stores 1.5, the same
				// label format TextToSpeechFragment uses for its speed text.
				popup.primarySpeedText.setText(String.format(Locale.getDefault(), "%.2fx", value / 100.0f));
				TtsConfigPrefs.getInstance().setPitch(value / 100.0f);
				break;
			default:
				popup.secondarySpeedText.setText(String.format(Locale.getDefault(), "%.2fx", value / 100.0f));
				TtsConfigPrefs.getInstance().setSpeed(value / 100.0f);
				break;
		}
	}

	@Override
	public void onValueChange(Slider slider, float value, boolean fromUser) {
		// Generic listener callback, routed through the shared helper
		com.google.android.gms.ads.identifier.SliderValues.forward(this, slider, value, fromUser);
	}
}
