/*
 * Copies the display cutout's safe insets into a rectangle on the activity the first time window
 * insets are applied, then unregisters itself from the decor view. Mode 0 treats the activity as a
 * ComicActivity and fills contentPadding. Any other mode treats it as a ReadActivity and fills
 * contentRect. The insets are returned unchanged.
 */
package com.mibevan.truyencv.reader.comic;

import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.app.AppCompatActivity;

import com.mibevan.truyencv.reader.core.views.ReadActivity;

/**
 * mode and activity must match: mode 0 needs a ComicActivity and any other mode needs a
 * ReadActivity.
 */
public final class ComicInsetsListener implements View.OnApplyWindowInsetsListener {
    public final int mode;
    public final AppCompatActivity activity;

    public ComicInsetsListener(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        int mode = this.mode;
        AppCompatActivity activity = this.activity;
        switch (mode) {
            case 0:
                {
                    ComicActivity comicActivity = (ComicActivity) activity;
                    // getClass here only throws NullPointerException early when the activity is
                    // null.
                    comicActivity.getClass();
                    // getDisplayCutout is null on a display without a cutout; the rectangle then
                    // keeps its old values, but the listener is still removed.
                    if (windowInsets.getDisplayCutout() != null) {
                        int safeInsetTop = windowInsets.getDisplayCutout().getSafeInsetTop();
                        int safeInsetBottom = windowInsets.getDisplayCutout().getSafeInsetBottom();
                        int safeInsetLeft = windowInsets.getDisplayCutout().getSafeInsetLeft();
                        int safeInsetRight = windowInsets.getDisplayCutout().getSafeInsetRight();
                        // Rect.set takes left, top, right, bottom, so the insets are passed in a
                        // different order from the one they were read in.
                        comicActivity.contentPadding.set(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom);
                    }
                    // Cutout insets are only needed once
                    comicActivity.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
                    // The insets are returned as received, so nothing is consumed here.
                    return windowInsets;
                }
            default:
                {
                    ReadActivity readActivity = (ReadActivity) activity;
                    readActivity.getClass();
                    if (windowInsets.getDisplayCutout() != null) {
                        int safeInsetTop = windowInsets.getDisplayCutout().getSafeInsetTop();
                        int safeInsetBottom = windowInsets.getDisplayCutout().getSafeInsetBottom();
                        int safeInsetLeft = windowInsets.getDisplayCutout().getSafeInsetLeft();
                        int safeInsetRight = windowInsets.getDisplayCutout().getSafeInsetRight();
                        readActivity.contentRect.set(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom);
                    }
                    // The listener is removed even when there is no cutout, so later inset
                    // dispatches never update contentRect.
                    readActivity.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
                    return windowInsets;
                }
        }
    }
}
