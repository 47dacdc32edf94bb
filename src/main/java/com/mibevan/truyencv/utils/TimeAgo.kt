package com.mibevan.truyencv.utils

/**
 * Says how long ago a moment was, in the words the bookshelf rows use ("5 phút trước").
 */
object TimeAgo {
    private const val SECOND_MILLIS = 1000L
    private const val MINUTE_MILLIS = 60 * SECOND_MILLIS
    private const val HOUR_MILLIS = 60 * MINUTE_MILLIS
    private const val DAY_MILLIS = 24 * HOUR_MILLIS

    /**
     * time is in milliseconds since the epoch; a value in seconds is scaled up first. A moment in
     * the future or less than a minute ago counts as "just now".
     */
    @JvmStatic
    fun getTimeAgo(time: Long): String {
        val millis = if (time < 1_000_000_000_000L) time * SECOND_MILLIS else time
        val diff = System.currentTimeMillis() - millis
        return when {
            diff < MINUTE_MILLIS -> "vừa xong"
            diff < HOUR_MILLIS -> "${diff / MINUTE_MILLIS} phút trước"
            diff < DAY_MILLIS -> "${diff / HOUR_MILLIS} giờ trước"
            diff < 2 * DAY_MILLIS -> "hôm qua"
            diff < 30 * DAY_MILLIS -> "${diff / DAY_MILLIS} ngày trước"
            diff < 365 * DAY_MILLIS -> "${diff / (30 * DAY_MILLIS)} tháng trước"
            else -> "${diff / (365 * DAY_MILLIS)} năm trước"
        }
    }
}
