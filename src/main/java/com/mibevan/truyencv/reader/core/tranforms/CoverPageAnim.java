/*
 * Slides one page bitmap sideways over the view, with a 30-pixel shadow on its moving edge.
 * HorizonPageAnim feeds it touch points and calls animateTo on release. animateTo starts the
 * scroller from the current touchX, and the host's computeScroll keeps copying the scroller
 * position back into touchX. drawPage then places the bitmap by the gap between touchX and
 * touchDownX.
 */
package com.mibevan.truyencv.reader.core.tranforms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class CoverPageAnim extends HorizonPageAnim {

    public GradientDrawable leftShadow;
    public GradientDrawable rightShadow;

    public CoverPageAnim(int viewWidth, int viewHeight, View view, OnPageChangeListener listener) {
        super(viewWidth, viewHeight, view, listener);
    }

    @Override
    public final void animateTo(boolean delayTurnPageTask) {
        int dx;
        final int distance;
        int i;
        if (direction == Direction.NEXT) {
            // For a reversed NEXT drag, the distance brings the bitmap back to x 0. Example:
            // pageWidth 1000, touchDownX 800, touchX 500 gives an offset of 700 and a distance of
            // 300, so touchX scrolls back to 800.
            if (isReversed) {
                dx = (int) (pageWidth - touchDownX + touchX);
                dx = pageWidth - (dx > pageWidth ? pageWidth : dx);
            } else {
                // For a forward NEXT drag, the same numbers give a distance of -700, so touchX
                // ends at -200 and the bitmap finishes a full width off the left edge.
                dx = (int) -(pageWidth - touchDownX + touchX);
            }
            distance = dx;
        } else {
            dx = (int) (touchX - touchDownX);
            if (dx < 0) {
                dx = 0;
            }
            // For PRE, a forward scroll runs until the offset reaches pageWidth, putting the
            // bitmap off the right edge; a reversed scroll brings the offset back to 0.
            if (isReversed) {
                distance = -dx;
            } else {
                distance = pageWidth - dx;
            }
        }
        // Duration scales with the distance left to scroll, 400 ms for a full page width
        i = Math.abs(distance) * 400 / pageWidth;
        scroller.startScroll((int) touchX, 0, distance, 0, delayTurnPageTask ? i : 0);
        // This runs when the scroll starts, not when it ends, and undoes the page turn made when
        // the direction was set.
        if (isReversed) {
            listener.changePage(direction);
        }
    }


    @Override
    public final void drawPage(Canvas canvas) {
        int left;
        Bitmap bitmap = listener.getCurrentBitmap();
        if (direction == Direction.NEXT) {
            // This is the bitmap's right edge: pageWidth at the touch-down point, and smaller as
            // the finger moves left. It is capped so the bitmap never moves right of its resting
            // place.
            left = (int) (pageWidth - touchDownX + touchX);
            if (left > pageWidth) {
                left = pageWidth;
            }
            canvas.drawBitmap(bitmap, (float) (left - pageWidth), 0.0f, null);
            leftShadow.setBounds(left, 0, left + 30, viewHeight);
            leftShadow.draw(canvas);
            return;
        }
        left = (int) (touchX - touchDownX);
        if (left < 0) {
            left = 0;
        }
        canvas.drawBitmap(bitmap, (float) left, 0.0f, null);
        rightShadow.setBounds(left - 30, 0, left, viewHeight);
        rightShadow.draw(canvas);
    }
}
