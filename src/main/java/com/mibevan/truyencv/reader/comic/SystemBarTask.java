package com.mibevan.truyencv.reader.comic;

import com.mibevan.truyencv.reader.core.utils.SystemBarHelper;

// Runnable posted by ComicActivity
public final class SystemBarTask implements Runnable {
    public final int step;  // 0: reset the back-press flag, otherwise: reapply the system bar state
    public final ComicActivity activity;

    public SystemBarTask(ComicActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    /**
     * This touches the activity window, so it has to be posted to the UI thread.
     */
    @Override
    public void run() {
        if (step == 0) {
            activity.backPressedOnce = false;
        } else {
            // Immersive mode is applied first; the bar icon colours then follow
            // activity.darkTheme.
            SystemBarHelper.setImmersiveMode(activity.getWindow());
            SystemBarHelper.setLightSystemBars(activity.getWindow(), activity.darkTheme);
        }
    }
}
