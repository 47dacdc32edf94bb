/*
 * Subsampling image view that rejects every touch: dispatchTouchEvent returns false without
 * handling the event, so its own gesture handling never sees touch events.
 */
package com.mibevan.truyencv.reader.comic.customviews;

import android.content.Context;
import android.view.MotionEvent;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class WebtoonImageVIew extends SubsamplingScaleImageView {

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public WebtoonImageVIew(Context context) {
        super(context);
    }
}
