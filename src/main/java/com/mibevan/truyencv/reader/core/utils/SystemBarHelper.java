package com.mibevan.truyencv.reader.core.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * The reader's system bars. Immersive mode hides the status and navigation bars until the user
 * swipes them in. "Light" bars draw their icons light, for a dark reading background; otherwise
 * the icons are dark, for a light one.
 */
public final class SystemBarHelper {

    private SystemBarHelper() {
    }

    public static void setImmersiveMode(Window window) {
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);
    }

    public static void setLightSystemBars(Window window, boolean light) {
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        int darkIcons = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            darkIcons |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            darkIcons |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        flags = light ? flags & ~darkIcons : flags | darkIcons;
        decorView.setSystemUiVisibility(flags);
    }

    public static void setLightSystemBarsForActivity(Activity activity, boolean light) {
        setLightSystemBars(activity.getWindow(), light);
    }
}
