/*
 * Tests TimeAgo.getTimeAgo through ago, which passes a time the given number of milliseconds
 * before now. Most ranges are checked just inside both of their ends, and a second test passes a
 * time counted in seconds.
 */
package com.mibevan.truyencv.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "Cập nhật: …" part of a shelf row: each range of TimeAgo, and times kept in seconds. */
@RunWith(RobolectricTestRunner.class)
public class TimeAgoTest {
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static String ago(long millis) {
        return TimeAgo.getTimeAgo(System.currentTimeMillis() - millis);
    }

    @Test
    public void eachRangeHasItsWords() {
        assertEquals("vừa xong", ago(0));
        assertEquals("vừa xong", ago(59_000));
        // A time an hour in the future still reads "vừa xong", the same as anything under a minute
        // old.
        assertEquals("vừa xong", ago(-HOUR));
        assertEquals("1 phút trước", ago(MINUTE + 1_000));
        assertEquals("59 phút trước", ago(HOUR - 1_000));
        assertEquals("1 giờ trước", ago(HOUR + 1_000));
        assertEquals("23 giờ trước", ago(DAY - 1_000));
        // Just past one day the text switches from hours to "hôm qua".
        assertEquals("hôm qua", ago(DAY + 1_000));
        assertEquals("2 ngày trước", ago(2 * DAY + 1_000));
        assertEquals("29 ngày trước", ago(30 * DAY - 1_000));
        assertEquals("1 tháng trước", ago(30 * DAY + 1_000));
        // Months are counted in 30-day steps: 364 days and about 24 hours divided by 30 floors to
        // 12.
        assertEquals("12 tháng trước", ago(365 * DAY - 1_000));
        assertEquals("2 năm trước", ago(2 * 365 * DAY + 1_000));
    }

    @Test
    public void aTimeInSecondsIsScaledUp() {
        // Now in seconds minus 185 seconds is three minutes and five seconds ago, which must read
        // "3 phút trước" once TimeAgo scales it up to milliseconds.
        long seconds = System.currentTimeMillis() / 1000 - 3 * 60 - 5;
        assertEquals("3 phút trước", TimeAgo.getTimeAgo(seconds));
    }
}
