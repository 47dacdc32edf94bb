package com.mibevan.truyencv.reader.core.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * View helpers for the reader: hit tests of touches handed on from an overlay, and background
 * changes.
 */
public final class ViewUtils {
    private static final int BACKGROUND_FADE_MS = 300;

    private ViewUtils() {
    }

    /**
     * Whether the touch, whose coordinates are relative to root, falls on target. A missing or
     * hidden target is never touched.
     */
    public static boolean isTouchInsideView(MotionEvent event, View root, View target) {
        if (target == null || root == null || !target.isShown()) {
            return false;
        }
        int[] rootLocation = new int[2];
        int[] targetLocation = new int[2];
        root.getLocationOnScreen(rootLocation);
        target.getLocationOnScreen(targetLocation);
        float x = rootLocation[0] + event.getX();
        float y = rootLocation[1] + event.getY();
        return x >= targetLocation[0] && x < targetLocation[0] + target.getWidth()
                && y >= targetLocation[1] && y < targetLocation[1] + target.getHeight();
    }

    public static boolean isTouchInside(MotionEvent event, View root, View target) {
        return isTouchInsideView(event, root, target);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * Fades from the view's current background to the new colour; a view with no background takes
     * the colour at once.
     */
    public static void setBackgroundWithTransition(View view, ColorDrawable background) {
        Drawable current = view.getBackground();
        if (current == null) {
            view.setBackground(background);
            return;
        }
        if (current instanceof TransitionDrawable) {
            TransitionDrawable transition = (TransitionDrawable) current;
            current = transition.getDrawable(transition.getNumberOfLayers() - 1);
        }
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{current, background});
        transition.setCrossFadeEnabled(true);
        view.setBackground(transition);
        transition.startTransition(BACKGROUND_FADE_MS);
    }
}
