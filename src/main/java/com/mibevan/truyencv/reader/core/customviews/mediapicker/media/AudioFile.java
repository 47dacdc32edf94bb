/*
 * A media entry from the audio store that also carries its duration.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker.media;

public class AudioFile extends MediaFile {
    public long duration;
}
