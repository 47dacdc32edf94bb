/*
 * View that shows a bitmap and wipes it away from the top down, with a dark fade line following
 * the wiped edge. startAutoScroll drives a linear Scroller from scrollOffset to the view height.
 * computeScroll copies the Scroller's y into scrollOffset and keeps redrawing, and each onDraw
 * erases the rows above scrollOffset from the bitmap itself. setBitmap must be called before the
 * first draw, and the listener fires once the scroll ends.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.annotation.Nullable;

import com.mibevan.truyencv.reader.core.utils.ScreenUtils;

public class HorizontalAutoScrollView extends View {
    public final Paint paint;
    public int speed;
    public Bitmap bitmap;
    public Canvas bitmapCanvas;
    public final RectF rect = new RectF();
    public int scrollOffset = 0;
    public OnFinishListener onFinishListener;
    public final Scroller scroller = new Scroller(getContext(), new LinearInterpolator());
    public final GradientDrawable fadeDrawable;
    public final int fadeHeight = ScreenUtils.dpToPxRounded(8);

    public interface OnFinishListener {
        void onFinish();
    }

    public HorizontalAutoScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.TRANSPARENT);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        int[] colors = {0x66000000, Color.TRANSPARENT};
        fadeDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        fadeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    public final void startAutoScroll() {
        // Remaining distance in pixels.
        int translate = getHeight() - scrollOffset;
        // speed is a percentage. A height of 1000 px at speed 50 gives 0.05 px per ms, so a full
        // scroll from offset 0 lasts 20000 ms. A speed of 0 gives an infinite duration, which the
        // int cast turns into Integer.MAX_VALUE.
        float speedVelocity = ((getHeight() * speed / 100f) / 10000f);
        int duration = (int) (translate / speedVelocity);
        scroller.startScroll(0, scrollOffset, 0, translate, duration);
        postInvalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        rect.set(
                0,
                0,
                getMeasuredWidth(),
                scrollOffset
        );

        // Draw the bitmap, then clear the part already scrolled past
        canvas.drawBitmap(bitmap, 0, 0, null);
        // bitmapCanvas writes into the same bitmap, so the transparent SRC_OUT rect erases those
        // rows for good. They disappear from the screen on the following frame.
        bitmapCanvas.drawRect(rect, paint);

        canvas.save();
        // The gradient runs from 40% black to transparent, is 8dp tall and sits just below the
        // erased edge.
        fadeDrawable.setBounds(
                0,
                scrollOffset,
                getMeasuredWidth(),
                scrollOffset + fadeHeight
        );
        fadeDrawable.draw(canvas);
        canvas.restore();
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        // The scroll restarts from the current offset, so a new speed applies only to the
        // remaining distance.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            startAutoScroll();
        }
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {

            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            scrollOffset = currY;
            // At the end position the offset snaps back to 0, so onDraw erases nothing further.
            if (scroller.getFinalX() == currX && scroller.getFinalY() == currY) {
                scrollOffset = 0;
            }

            postInvalidate();
            if (scroller.isFinished() && onFinishListener != null) {
                onFinishListener.onFinish();
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        bitmapCanvas = new Canvas();
        // Canvas.setBitmap needs a mutable bitmap and throws otherwise.
        bitmapCanvas.setBitmap(bitmap);
        bitmapCanvas.drawColor(Color.TRANSPARENT);

        bitmapCanvas.drawBitmap(bitmap, 0, 0, null);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }
}
