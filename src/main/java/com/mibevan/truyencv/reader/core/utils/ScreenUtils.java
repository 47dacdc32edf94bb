/*
 * Converts dp to pixels using the display density of the app-wide context, and sets a window's
 * screen brightness.
 */
package com.mibevan.truyencv.reader.core.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.mibevan.truyencv.reader.Reader;

public class ScreenUtils {

    public static float dpToPx(float dp) {
        return dp * Reader.appContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest integer: 10 dp at
     * density 2.75 gives 27.5, then 28.
     */
    public static int dpToPxRounded(float dp) {
        return (int) (dpToPx(dp) + 0.5f);
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }
}
