package com.mibevan.truyencv.reader.core.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list that can be zoomed with a pinch or a double tap once setEnableScale(true) is called.
 * The rows are drawn scaled by scaleFactor and moved by transX/transY; a zoom animates the scale
 * around the point (scalePivotX, scalePivotY), which stays where it is on screen.
 */
public class ZoomRecyclerView extends RecyclerView {
    public static final float MAX_SCALE = 3f;
    public static final float DOUBLE_TAP_SCALE = 2f;

    public float defaultScale = 1f;
    public float scaleFactor = 1f;
    public float scalePivotX;
    public float scalePivotY;
    public float transX;
    public float transY;
    public boolean enableScale;
    public boolean scaling;
    public float lastTouchX;
    public ValueAnimator zoomAnimator;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public ZoomRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ZoomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(defaultScale, Math.min(MAX_SCALE, scaleFactor * detector.getScaleFactor()));
                // The focus point keeps its place on screen while the scale changes.
                transX = detector.getFocusX() - (detector.getFocusX() - transX) * scale / scaleFactor;
                transY = detector.getFocusY() - (detector.getFocusY() - transY) * scale / scaleFactor;
                scaleFactor = scale;
                clampTranslation();
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scaleFactor > defaultScale) {
                    // Zooms back out along the path the current translation implies.
                    scalePivotX = -transX / (scaleFactor - 1);
                    scalePivotY = -transY / (scaleFactor - 1);
                    zoom(scaleFactor, defaultScale);
                } else {
                    scalePivotX = e.getX();
                    scalePivotY = e.getY();
                    zoom(scaleFactor, DOUBLE_TAP_SCALE);
                }
                return true;
            }
        });
    }

    public void setEnableScale(boolean enableScale) {
        this.enableScale = enableScale;
        if (!enableScale && scaleFactor != defaultScale) {
            scaleFactor = defaultScale;
            transX = 0;
            transY = 0;
            invalidate();
        }
    }

    /**
     * Animates the scale from one value to the other around scalePivotX/scalePivotY.
     */
    public void zoom(float from, float to) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        zoomAnimator = ValueAnimator.ofFloat(from, to);
        zoomAnimator.setDuration(250);
        zoomAnimator.addUpdateListener(animation -> {
            scaleFactor = (Float) animation.getAnimatedValue();
            transX = scalePivotX * (1 - scaleFactor);
            transY = scalePivotY * (1 - scaleFactor);
            clampTranslation();
            invalidate();
        });
        zoomAnimator.start();
    }

    public void clampTranslation() {
        // The scaled content always covers the view: its left/top edge stays between
        // size * (1 - scale) and 0.
        transX = Math.max(getWidth() * (1 - scaleFactor), Math.min(0, transX));
        transY = Math.max(getHeight() * (1 - scaleFactor), Math.min(0, transY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!enableScale) {
            return super.onTouchEvent(e);
        }
        scaleDetector.onTouchEvent(e);
        gestureDetector.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scaling = false;
                lastTouchX = e.getX();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                scaling = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaleFactor > defaultScale && !scaleDetector.isInProgress()) {
                    // Sideways moves pan the zoomed rows; the list still scrolls up and down.
                    transX += e.getX() - lastTouchX;
                    clampTranslation();
                    invalidate();
                }
                lastTouchX = e.getX();
                break;
            default:
                break;
        }
        if (scaling || scaleDetector.isInProgress()) {
            return true;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(transX, transY);
        canvas.scale(scaleFactor, scaleFactor);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
