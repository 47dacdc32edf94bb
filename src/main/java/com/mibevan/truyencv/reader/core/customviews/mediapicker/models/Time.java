package com.mibevan.truyencv.reader.core.customviews.mediapicker.models;

/**
 * A date header of the media picker grid; label is the day label ("Hôm nay", "Hôm qua" or a date).
 */
public class Time {
    public String label;
}
