package com.mibevan.truyencv.reader.core.utils;

import android.view.MotionEvent;

/**
 * Which part of the reading screen a tap falls in: 0 turns back, 1 is the middle (the menu), 2
 * turns forward. The "tap.page" setting picks how the screen is split:
 * <ul>
 * <li>0: left, middle and right thirds of the width;</li>
 * <li>1: top, middle and bottom thirds of the height;</li>
 * <li>any other value: the middle third of both sides is the menu and every other tap turns
 * forward.</li>
 * </ul>
 */
public final class TouchEventUtils {

    private TouchEventUtils() {
    }

    public static int getTouchArea(MotionEvent event, int width, int height, int tapMode) {
        float x = event.getX();
        float y = event.getY();
        switch (tapMode) {
            case 0:
                return third(x, width);
            case 1:
                return third(y, height);
            default:
                return third(x, width) == 1 && third(y, height) == 1 ? 1 : 2;
        }
    }

    public static int getTapArea(MotionEvent event, int width, int height, int tapMode) {
        return getTouchArea(event, width, height, tapMode);
    }

    public static int getTouchZone(MotionEvent event, int width, int height, int tapMode) {
        return getTouchArea(event, width, height, tapMode);
    }

    private static int third(float position, int size) {
        if (position < size / 3f) {
            return 0;
        }
        if (position > size * 2f / 3f) {
            return 2;
        }
        return 1;
    }
}
