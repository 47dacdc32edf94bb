/*
 * Holds a media type and a request code as plain public settings.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker;

public class MediaPicker {
    // ----------------- Cấu Hình -----------------
    public int mediaType;
    public int requestCode;
}
