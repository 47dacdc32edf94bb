package com.mibevan.truyencv.reader.core.customviews.mediapicker.models;

import android.net.Uri;

/**
 * An image cell of the media picker grid. a is the image's content uri; its hashCode is the
 * selection id.
 */
public class Image {
    public Uri a;
}
