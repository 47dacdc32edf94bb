/*
 * A click listener for video rows; its onClick has an empty body.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker.media;

import android.view.View;

class MediaPickerView$VideoViewHolder$1 implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
    }
}
