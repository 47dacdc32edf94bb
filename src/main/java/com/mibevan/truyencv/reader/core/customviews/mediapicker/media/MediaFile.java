/*
 * Holds one media item and orders items newest first by dateAdded. Two items with the same
 * non-null URI path count as equal.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker.media;

import android.net.Uri;

public class MediaFile implements Comparable {
    public Uri uri;
    public String title;
    public String bucketName;
    public long dateAdded;

    @Override
    public final int compareTo(Object file) {
        // Other minus this: with this at 100 and other at 200, l is 100, so this sorts after the
        // newer item; the result is clamped to the int range.
        long l = ((MediaFile) file).dateAdded - dateAdded;
        return l > Integer.MAX_VALUE ? Integer.MAX_VALUE : (l < -Integer.MAX_VALUE ? -Integer.MAX_VALUE : (int) l);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof MediaFile) {
            String p = ((MediaFile) obj).uri.getPath();
            return uri != null && uri.getPath() != null && p != null ? uri.getPath().equals(p) : super.equals(obj);
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public final int hashCode() {
        return uri != null ? uri.hashCode() : super.hashCode();
    }
}
