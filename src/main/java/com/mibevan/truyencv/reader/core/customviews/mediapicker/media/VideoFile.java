/*
 * A media entry from the video store that also carries its duration.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker.media;

public class VideoFile extends MediaFile {
    public long duration;
}
