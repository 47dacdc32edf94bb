/*
 * Holds the shared state for page animations (view, listener, scroller, sizes, down and current
 * touch points) and the listener interface a host implements. setDirection records the turn
 * direction and immediately asks the listener to turn. The page therefore changes when the gesture
 * is recognised, not when the animation ends; NONE is only stored.
 */
package com.mibevan.truyencv.reader.core.tranforms;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Scroller;

public abstract class PageAnimation {

    public View view;
    public OnPageChangeListener listener;
    public Scroller scroller;
    public int viewWidth;
    public int viewHeight;
    public int pageWidth;
    public int margin;
    public float touchDownX;
    public float touchDownY;
    public float touchX;
    public float touchY;
    public Direction direction;

    public enum Direction {NONE, NEXT, PRE}

    public interface OnPageChangeListener {
        boolean hasPrevious();
        boolean hasNext();
        void turnToPrevious();
        void turnToNext();
        void changePage(Direction direction);
        Bitmap getCurrentBitmap();
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        if (direction == Direction.NEXT) {
            listener.turnToNext();
        } else {
            if (direction == Direction.PRE)
                listener.turnToPrevious();
        }
    }

    public void setTouchDown(float x, float y) {
        touchDownX = x;
        touchDownY = y;
    }

    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // The margin is taken off both sides, so with margin 0 pageWidth equals the width.
        pageWidth = viewWidth - margin * 2;
    }

    public abstract void animateTo(boolean delayTurnPageTask);
}
