package com.google.android.gms.ads.identifier;

import com.google.android.material.slider.Slider;
import com.mibevan.truyencv.reader.comic.views.autoscroll.AutoScrollSliderListener;
import com.mibevan.truyencv.reader.core.dialogs.TtsSliderListener;
import com.mibevan.truyencv.reader.core.views.tts.SpeedSliderListener;

/**
 * App code kept in a library-named package: the slider listeners' onValueChange hands the slider
 * and its new value to each listener's own handler V. Whether the change came from the user does
 * not matter to any of them.
 */
public final class a_2 {

    public static void a(AutoScrollSliderListener listener, Object slider, float value, boolean fromUser) {
        listener.V((Slider) slider, value);
    }

    public static void a(SpeedSliderListener listener, Object slider, float value, boolean fromUser) {
        listener.V((Slider) slider, value);
    }

    public static void a(TtsSliderListener listener, Object slider, float value, boolean fromUser) {
        listener.V((Slider) slider, value);
    }
}
