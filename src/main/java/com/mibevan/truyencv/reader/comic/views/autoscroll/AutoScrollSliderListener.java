/*
 * Slider change handler shared by three screens. changeIndex decides how target is read: as the
 * comic auto-scroll panel, as the core auto-scroll panel, or as a Context for the background music
 * volume.
 */
package com.mibevan.truyencv.reader.comic.views.autoscroll;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.texttospeech.TextToSpeechService;
import com.google.android.material.slider.Slider;

public final class AutoScrollSliderListener implements Slider.OnChangeListener {

    public final int changeIndex;
    public final Object target;

    public AutoScrollSliderListener(Object obj, int i) {
        changeIndex = i;
        target = obj;
    }

    public final void onSliderValue(Slider slider, float f) {
        // Each case casts target, so the index must match the object passed in, or a
        // ClassCastException follows. Slider values are truncated to int, so 150.7 becomes 150.
        switch (changeIndex) {
            case 0:
                AutoScrollFragment fragment = (AutoScrollFragment) target;
                fragment.comicView.setAutoScrollSpeed((int) f);
                fragment.speedValueLabel.setText(String.valueOf((int) f));
                break;
            case 1:
                com.mibevan.truyencv.reader.core.views.autoscroll.AutoScrollFragment fragment2 = (com.mibevan.truyencv.reader.core.views.autoscroll.AutoScrollFragment) target;
                fragment2.readView.setAutoScrollSpeed((int) f);
                fragment2.speedValue.setText(String.valueOf((int) f));
                break;
            default:
                Context context = (Context) target;
                // The volume is stored as a fraction, so a slider at 40 gives 0.4. commit writes
                // synchronously, so the value is saved before the service intent goes out.
                TtsConfigPrefs.getInstance().prefs.edit().putFloat("background.music.volume", f / 100F).commit();
                Intent intent = new Intent(context, TextToSpeechService.class);
                intent.setAction("action.update.background.music.tts");
                ContextCompat.startForegroundService(context, intent);
                break;
        }
    }

    public final void onValueChange(Slider obj, float f, boolean z) {
        com.google.android.gms.ads.identifier.SliderValues.forward(this, obj, f, z);
    }
}
