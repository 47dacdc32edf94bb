/*
 * Turns raw touch events into a horizontal page-turn gesture for the horizontal animations.
 * onTouch records the down point and decides on the first real move whether the drag heads to the
 * next or the previous page, through setDirection, which asks the listener to turn at once. It
 * then tracks reversals on later moves and calls the subclass's animateTo on release, while a tap
 * instead picks a side of the view. The public flags are shared with the hosting view, which reads
 * isAnimating to decide whether drawPage runs and clears it once the scroller finishes.
 */
package com.mibevan.truyencv.reader.core.tranforms;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;

public abstract class HorizonPageAnim extends PageAnimation {

    /**
     * Gesture state, reset on every ACTION_DOWN. lastX and lastY both 0 mean no move has passed
     * the slop yet, and isBoundary marks a drag toward a page that does not exist.
     */
    public boolean isReversed;
    public int lastX;
    public int lastY;
    public boolean isMoved;
    public boolean isNext;
    public boolean isBoundary;
    public boolean isAnimating;

    public HorizonPageAnim(int width, int height, View view, OnPageChangeListener listener) {
        direction = Direction.NONE;
        viewWidth = width;
        viewHeight = height;
        this.view = view;
        this.listener = listener;
        // The host view's computeScroll reads this scroller and copies its position into the touch
        // point on each frame.
        scroller = new Scroller(view.getContext(), new LinearOutSlowInInterpolator());
        margin = 0;
        pageWidth = viewWidth;
        isReversed = false;
        lastX = 0;
        lastY = 0;
        isMoved = false;
        isNext = false;
        isBoundary = false;
        isAnimating = false;
    }

    public final void onTouch(MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        setTouchPoint(x, y);
        int action = motionEvent.getAction();
        View view = this.view;
        // 0 is ACTION_DOWN. A running animation is cut short and its end position applied, so the
        // previous turn finishes at once.
        if (action == 0) {
            lastX = 0;
            lastY = 0;
            isMoved = false;
            isBoundary = false;
            isNext = false;
            isAnimating = false;
            isReversed = false;
            setTouchDown((float) x, (float) y);
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                isAnimating = false;
                setTouchPoint((float) scroller.getFinalX(), (float) scroller.getFinalY());
                view.postInvalidate();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            int touchDistance;
            ViewConfiguration viewConfiguration = ViewConfiguration.get(view.getContext());
            touchDistance = viewConfiguration.getScaledPagingTouchSlop();
            if (!this.isMoved) {
                // A gesture counts as a drag only after it moves more than the paging slop on
                // either axis; once true, it stays true until the next down.
                this.isMoved = Math.abs(this.touchDownX - ((float) x)) > ((float) touchDistance) || Math.abs(this.touchDownY - ((float) y)) > ((float) touchDistance);
            }
            if (this.isMoved) {
                if (lastX == 0 && lastY == 0) {
                    // On the first move past the slop, a leftward or zero drag means the next
                    // page. Returning at a boundary leaves lastX at 0, so every later move repeats
                    // this check.
                    touchDistance = x - touchDownX > 0 ? 1 : 0;
                    isNext = touchDistance == 0;
                    boolean hasPageChange;
                    if (isNext) {
                        hasPageChange = this.listener.hasNext();
                        if (hasPageChange) {
                            setDirection(Direction.NEXT);
                        }
                        if (!hasPageChange) {
                            isBoundary = true;
                            return;
                        }
                    } else {
                        hasPageChange = this.listener.hasPrevious();
                        if (hasPageChange) {
                            setDirection(Direction.PRE);
                        }
                        if (!hasPageChange) {
                            isBoundary = true;
                            return;
                        }
                    }
                } else {
                    touchDistance = x - this.lastX;
                    // A reversal is set when the latest step goes against the first direction, for
                    // example a next-page drag whose last step moves right. Only the most recent
                    // step counts.
                    isReversed = this.isNext ? touchDistance > 0 : touchDistance < 0;
                }
                lastX = x;
                lastY = y;
                isAnimating = true;
                view.invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (isMoved) {
                if (isBoundary) {
                    return;
                }
                isAnimating = true;
                animateTo(true);
            } else {
                // A tap with no drag goes next on the right half (x at or past viewWidth / 2) and
                // previous on the left half. Nothing happens when that page is missing.
                isNext = x >= viewWidth / 2;
                if (isNext) {
                    boolean hasNext = listener.hasNext();
                    if (hasNext) {
                        setDirection(Direction.NEXT);
                    }
                    if (!hasNext) {
                        return;
                    }
                } else {
                    boolean hasPrevious = listener.hasPrevious();
                    if (hasPrevious) {
                        setDirection(Direction.PRE);
                    }
                    if (!hasPrevious) {
                        return;
                    }
                }
                if (isBoundary) {
                    return;
                }
                isAnimating = true;
                // A tap animates only when the animation preference is on; otherwise animateTo is
                // asked not to delay the turn.
                animateTo(NovelConfigPrefs.getInstance().isAnimationPage());
            }
            ViewCompat.postInvalidateOnAnimation(view);
        }
    }

    public abstract void drawPage(Canvas canvas);
}
