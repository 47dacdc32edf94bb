package com.mibevan.truyencv.reader.core.utils;

import android.text.format.DateUtils;

public class TimeUtils {

    // "5 minutes ago", "yesterday", ... relative to now, in the device language.
    public static String getRelativeTimeString(long time) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
