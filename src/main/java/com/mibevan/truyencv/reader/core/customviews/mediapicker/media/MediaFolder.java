package com.mibevan.truyencv.reader.core.customviews.mediapicker.media;

import android.net.Uri;

/**
 * count is the number of files in the bucket. The empty-named entry counts all files.
 */
public class MediaFolder {
    public String name;
    public int count;
    public Uri coverUri;
    public boolean selected;
}
