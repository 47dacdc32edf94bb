/*
 * Static helpers that read the music stream's minimum volume and the display cutout's bottom safe
 * inset, and set the window's cutout layout mode.
 */
package com.mibevan.truyencv.reader.comic;

import android.media.AudioManager;
import android.view.DisplayCutout;
import android.view.WindowManager;

public abstract class DisplayCompat {
    public static int getStreamMinVolume(AudioManager audioManager) {
        // AudioManager.getStreamMinVolume exists only from API level 28, so callers must not reach
        // this on older devices.
        return audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }

    public static void getBottomInset(DisplayCutout displayCutout) {
        displayCutout.getSafeInsetBottom();
    }

    public static void setDefaultCutoutMode(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = 1;
    }

    /**
     * Writes the given mode as is, so callers pass one of the layoutInDisplayCutoutMode constants.
     */
    public static void setCutoutMode(WindowManager.LayoutParams attributes, int mode) {
        attributes.layoutInDisplayCutoutMode = mode;
    }
}
