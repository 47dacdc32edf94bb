package com.mibevan.truyencv.reader.core.customviews.mediapicker.media;

import android.net.Uri;

/**
 * count is the number of files in the bucket. The empty-named entry counts all files.
 */
public class MediaFolder {
    public String name;
    /**
     * The bucket key a folder row loads. Only the copies made for the folder list set it; there name
     * may instead hold the display text shown for the all-files entry.
     */
    public String bucketName;
    public int count;
    public Uri coverUri;
    public boolean selected;
}
