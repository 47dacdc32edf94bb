/*
 * An overlay view that consumes every touch. Each event goes to a SimpleGestureDetector, whose
 * single-tap and double-tap callbacks are handed to the ComicView. The raw event is also forwarded
 * to rootView when the gesture began away from the top and bottom edges and rootView is visible.
 * setComicView and setRootView have to be called before touches arrive, since both fields are
 * dereferenced without checks.
 */
package com.mibevan.truyencv.reader.comic.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.mibevan.truyencv.reader.comic.ComicView;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.mibevan.truyencv.reader.core.utils.SimpleGestureDetector;

public class TouchEventView extends View implements SimpleGestureDetector.SimpleGestureListener {

    public ComicView comicView;
    public View rootView;
    public final SimpleGestureDetector gestureDetector;
    /**
     * Height in pixels of the top and bottom bands where a gesture is not forwarded to rootView.
     */
    public final int edgeMargin;
    public boolean touchInBounds;

    public TouchEventView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new SimpleGestureDetector(getContext(), this);
        ScreenUtils.dpToPxRounded(15f);
        edgeMargin = ScreenUtils.dpToPxRounded(20f);
    }

    @Override
    public final void onGestureEnd() {
    }

    @Override
    public final void onDoubleTap(MotionEvent ev) {
        this.comicView.onDoubleTap(ev);
    }

    @Override
    public final void onDown2(MotionEvent ev) {

    }

    @Override
    public final void onScroll2(MotionEvent ev) {
    }

    @Override
    public final void onLongPress(MotionEvent ev) {
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.handleTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Decided only on ACTION_DOWN, so a whole gesture is either forwarded or not. With a
            // measured height of 2000 px and a 60 px margin, only downs with y between 60 and 1940
            // are forwarded.
            touchInBounds = ev.getY() > edgeMargin && ev.getY() < getMeasuredHeight() - edgeMargin;
        }
        if (touchInBounds && rootView.getVisibility() == View.VISIBLE) {
            rootView.dispatchTouchEvent(ev);
        }
        // Always true, so this view keeps getting the rest of each gesture and views beneath it
        // receive none of the touches.
        return true;
    }

    public void setComicView(ComicView comicView) {
        this.comicView = comicView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public final void onSingleTapUp2(MotionEvent ev) {
        this.comicView.handleTouch(ev);
    }
}
