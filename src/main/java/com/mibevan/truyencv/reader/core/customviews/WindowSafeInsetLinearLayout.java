/*
 * Same cutout handling as the frame variant, for a linear layout. From API 28, each inset pass
 * sets the padding to the cutout's safe top, bottom, left and right, and attaching to a window
 * asks for such a pass.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class WindowSafeInsetLinearLayout extends LinearLayout {
    public WindowSafeInsetLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (insets.getDisplayCutout() != null) {
                int top = insets.getDisplayCutout().getSafeInsetTop();
                int bottom = insets.getDisplayCutout().getSafeInsetBottom();
                int left = insets.getDisplayCutout().getSafeInsetLeft();
                int right = insets.getDisplayCutout().getSafeInsetRight();
                // This replaces any padding from XML or code on every pass that reports a cutout.
                setPadding(left, top, right, bottom);
            }
        }
        // The insets pass through unconsumed to the children.
        return insets;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            requestApplyInsets();
        }
    }
}
