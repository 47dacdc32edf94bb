/*
 * A view that fills its whole area with one color, blended by a PorterDuff mode chosen from an
 * index.
 */
package com.mibevan.truyencv.reader.core.views.colorfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ReaderColorFilterView extends View {
    public final Paint paint;

    public ReaderColorFilterView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public final void setColorAndMode(final int color, final int mode) {
        paint.setColor(color);
        PorterDuff.Mode finalMode;
        // Index 0, and any value outside 1 to 5, falls back to SRC_OVER; 1 to 5 map in order to
        // MULTIPLY, SCREEN, OVERLAY, LIGHTEN and DARKEN.
        switch (mode) {
            default:
                finalMode = PorterDuff.Mode.SRC_OVER;
                break;
            case 1:
                finalMode = PorterDuff.Mode.MULTIPLY;
                break;
            case 2:
                finalMode = PorterDuff.Mode.SCREEN;
                break;
            case 3:
                finalMode = PorterDuff.Mode.OVERLAY;
                break;
            case 4:
                finalMode = PorterDuff.Mode.LIGHTEN;
                break;
            case 5:
                finalMode = PorterDuff.Mode.DARKEN;
                break;
        }
        paint.setXfermode(new PorterDuffXfermode(finalMode));
        // invalidate schedules onDraw so the new color and mode are drawn.
        invalidate();
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // drawPaint covers the whole clipped canvas with the paint's color and transfer mode.
        canvas.drawPaint(paint);
    }
}
