/*
 * Horizontal scroll view whose width is capped by setMaxWidth instead of by the parent.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PopupHorizontalScrollView extends HorizontalScrollView {
    public int widthLimit;

    public PopupHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is dropped entirely. While widthLimit is still 0, the view can
        // measure to zero width.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthLimit, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxWidth(int maxWidth) {
        widthLimit = maxWidth;
    }
}
