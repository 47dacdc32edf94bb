/*
 * Sets grid span sizes: adapter position 0 gets 0 and every other position gets 1.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker.media;

import androidx.recyclerview.widget.GridLayoutManager;

class MediaPickerView$1 extends GridLayoutManager.SpanSizeLookup {
    MediaPickerView$1() {
    }

    @Override
    public final int getSpanSize(int i) {
        return i == 0 ? 0 : 1;
    }
}
