/*
 * A media entry from the image store, adding nothing to the base fields.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker.media;

public class ImageFile extends MediaFile {
}
