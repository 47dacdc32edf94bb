package com.mibevan.truyencv.reader.core.customviews.mediapicker.models;

import android.net.Uri;

/**
 * An image cell of the media picker grid. uri is the image's content uri; its hashCode is the
 * selection id.
 */
public class Image {
    public Uri uri;
}
