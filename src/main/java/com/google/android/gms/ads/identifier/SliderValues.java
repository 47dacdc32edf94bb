package com.google.android.gms.ads.identifier;

import com.google.android.material.slider.Slider;
import com.mibevan.truyencv.reader.comic.views.autoscroll.AutoScrollSliderListener;
import com.mibevan.truyencv.reader.core.dialogs.TtsSliderListener;
import com.mibevan.truyencv.reader.core.views.tts.SpeedSliderListener;

/**
 * App code kept in a library-named package: the slider listeners' onValueChange hands the slider
 * and its new value to each listener's own handler onSliderValue. Whether the change came from
 * the user does not matter to any of them.
 */
public final class SliderValues {

    public static void forward(AutoScrollSliderListener listener, Object slider, float value, boolean fromUser) {
        listener.onSliderValue((Slider) slider, value);
    }

    public static void forward(SpeedSliderListener listener, Object slider, float value, boolean fromUser) {
        listener.onSliderValue((Slider) slider, value);
    }

    public static void forward(TtsSliderListener listener, Object slider, float value, boolean fromUser) {
        listener.onSliderValue((Slider) slider, value);
    }
}
