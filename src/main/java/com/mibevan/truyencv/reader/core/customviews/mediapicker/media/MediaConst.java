/*
 * An empty interface in the media picker package that declares no members.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker.media;

public interface MediaConst {
}
