/*
 * Slider listener for the text-to-speech dialog. onValueChange forwards each change through
 * SliderValues.forward. onSliderValue shows the value as an integer label and saves it divided by
 * 100: as pitch for kind 0, and as speed otherwise.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.google.android.material.slider.Slider;

public final class TtsSliderListener implements Slider.OnChangeListener {

    public final int kind;
    public final TextToSpeechConfigDialog target;

    public TtsSliderListener(TextToSpeechConfigDialog target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void onSliderValue(Slider slider, float value) {
        TextToSpeechConfigDialog target = this.target;
        switch (kind) {
            case 0:
                // Example: a value of 125.0 shows "125" and saves pitch 1.25. The label cast
                // truncates, but the saved value keeps any fraction.
                target.languageLabel.setText(String.valueOf((int) value));
                TtsConfigPrefs.getInstance().setPitch(value / 100);
                break;
            default:
                target.pitchLabel.setText(String.valueOf((int) value));
                TtsConfigPrefs.getInstance().setSpeed(value / 100);
        }
    }

    // Forwards to V through the shared slider dispatcher.
    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        com.google.android.gms.ads.identifier.SliderValues.forward(this, slider, value, fromUser);
    }
}
