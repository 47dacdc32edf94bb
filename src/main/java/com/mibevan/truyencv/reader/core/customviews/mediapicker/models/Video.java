package com.mibevan.truyencv.reader.core.customviews.mediapicker.models;

import android.net.Uri;

/**
 * A video cell of the media picker grid. uri is the video's content uri (its hashCode is the
 * selection id) and durationMs its duration in milliseconds.
 */
public class Video {
    public Uri uri;
    public long durationMs;
}
