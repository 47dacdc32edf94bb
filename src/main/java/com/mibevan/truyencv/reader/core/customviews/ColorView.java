/*
 * Text view that shows a bold "Aa" sample in the default typeface. While its own selected flag is
 * set, it outlines itself with a ring drawn in the current text color. setSelected only stores
 * that flag and requests a redraw, and onDraw reads it after the text has been drawn.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import com.mibevan.truyencv.reader.core.utils.ScreenUtils;

public class ColorView extends FontTextView {
    public final Paint paint;
    public final int strokeWidth;
    public boolean selected;

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        this.setText("Aa");
        setTypeface(getStaticTypeface(), Typeface.BOLD);
        setTextSize(16);
        // The stroke width is fixed at construction from 3dp, and the ring is inset by half of it.
        strokeWidth = ScreenUtils.dpToPxRounded(3);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (selected) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(getTextColors().getDefaultColor());

            // The radius uses the width only. A width of 120 px and a stroke of 9 px give 60 − 4.5
            // = 55.5, so the outer edge of the stroke touches the left and right sides.
            canvas.drawCircle(
                    getMeasuredWidth() / 2F, getMeasuredHeight() / 2F,
                    getMeasuredWidth() / 2F - strokeWidth / 2F,
                    paint
            );
        }
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        postInvalidate();
    }
}
