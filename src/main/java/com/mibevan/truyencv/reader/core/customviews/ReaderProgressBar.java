/*
 * Circular progress indicator: an arc drawn from the top whose sweep, in degrees, is held in
 * progress, starting at 10, while the whole view spins once every 3 seconds. setProgress maps a
 * value through ReaderHelpers.scale, then setRealProgress animates the sweep toward the result
 * over 250 ms. The spin runs only while the view and its window are visible. It starts on attach
 * or on becoming visible and stops when the view is hidden or detached.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.Nullable;

public class ReaderProgressBar extends View {
    public final Paint paint;
    public final RectF arcBounds;
    public final RotateAnimation spinAnimation;
    public float progress = 10f;

    public ReaderProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        arcBounds = new RectF();
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setDuration(3000);
    }

    private void setRealProgress(int sweep) {
        float from = progress;
        // The scaled value is read as a percent, so 50 becomes 180 degrees. Each call animates
        // from the sweep at the moment of the call.
        ValueAnimator animator = ValueAnimator.ofFloat(from, sweep * 3.6f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 0 is View.VISIBLE. An animation that is already set, such as one set by setVisibility,
        // is not restarted.
        if (getVisibility() != 0 || getWindowVisibility() != 0 || getAnimation() != null) {
            return;
        }
        setAnimation(spinAnimation);
        spinAnimation.start();
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }

    public void setProgress(int value) {
        // scale is applied with 85, 100 and 10 as given, and its result is the percent passed on.
        setRealProgress(android.support.v4.media.ReaderHelpers.scale(value, 85, 100, 10));
    }

    @Override // android.view.View
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any state other than VISIBLE stops the spin. Becoming visible restarts it only if the
        // window is visible and no animation is set.
        if (visibility != 0) {
            clearAnimation();
        } else if (getVisibility() != 0 || getWindowVisibility() != 0 || getAnimation() != null) {
        } else {
            setAnimation(spinAnimation);
            spinAnimation.start();
        }
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // -90 degrees is the top of the circle, and progress is the clockwise sweep from there.
        canvas.drawArc(arcBounds, -90.0f, progress, false, paint);
    }

    @Override // android.view.View
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A 100 px square gives a 5 px stroke and arc bounds from 2.5 to 97.5, which keeps the
        // stroke inside the view. On a non-square view the arc sits in the top-left square.
        float min = Math.min(getWidth(), getHeight());
        float strokeWidth = min / 20.0f;
        float inset = strokeWidth / 2.0f;
        arcBounds.set(inset, inset, min - inset, min - inset);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
