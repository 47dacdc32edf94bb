/*
 * Lays out a swipeable row with ViewDragHelper: the content's left edge, mainLeft, is written by
 * the drag callbacks and read back by onLayout, and ranges from 0 (closed) to minus the action
 * view's measured width (open). The open flag and its listener change only through setOpenState,
 * which reports just real changes: after a drag once settling ends, and at once from open() and
 * close(). ViewBinderHelper sits above this, keeping open states by item id across recycled rows
 * and closing other rows when only one may be open.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Row that hides actions behind its content. The first child is the action view, laid out at the
 * right edge; the second child is the content, which the user drags left to reveal the actions.
 * A drag past half the actions' width, or a fling, opens the row; anything else closes it.
 */
public class SwipeRevealLayout extends ViewGroup {

    interface OnStateChangeListener {
        void onStateChanged(SwipeRevealLayout layout, boolean open);
    }

    private final ViewDragHelper dragHelper;
    private View secondaryView;
    private View mainView;
    /**
     * Kept across relayouts, so a layout pass during a drag or settle does not snap the content
     * back.
     */
    private int mainLeft;
    private boolean open;
    /**
     * Set by ViewBinderHelper.bind, which clears it while restoring a saved state.
     */
    private OnStateChangeListener stateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the content moves; the action view stays fixed behind it.
                return child == mainView;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // With a 200px action view the content's left stays within -200..0, so it can
                // never be dragged right; with no action view it cannot move.
                return Math.max(-revealWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A zero range, as with no action view, keeps the helper from treating sideways
                // moves as drags.
                return revealWidth();
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                // Recorded for onLayout and for the open-or-close decision on release.
                mainLeft = left;
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                float minFling = dragHelper.getMinVelocity() * 4;
                // A fast left fling opens; a fast right fling closes; otherwise the half-width
                // rule decides. With 200px actions, release at -120 opens, at -80 closes, and a
                // fast right fling at -150 closes.
                boolean toOpen = xvel < -minFling || (xvel <= minFling && mainLeft < -revealWidth() / 2);
                dragHelper.settleCapturedViewAt(toOpen ? -revealWidth() : 0, 0);
                // The settle then advances frame by frame in computeScroll.
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_DRAGGING && getParent() != null) {
                    // Stops an enclosing list from taking over the gesture once a swipe has
                    // started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (state == ViewDragHelper.STATE_IDLE) {
                    // The state comes from where the content came to rest, so a drag that settles
                    // back to 0 reports closed.
                    setOpenState(mainLeft != 0);
                }
            }
        });
    }

    private int revealWidth() {
        // Zero before the first measure, so the reveal distance is zero until then.
        return secondaryView == null ? 0 : secondaryView.getMeasuredWidth();
    }

    private void setOpenState(boolean newState) {
        // Repeated calls with the same state do not call the listener again.
        if (open != newState) {
            open = newState;
            if (stateListener != null) {
                stateListener.onStateChanged(this, newState);
            }
        }
    }

    public void open(boolean animated) {
        // The state is set before moving, so the listener hears at once; the later settle then
        // repeats the same state, which is ignored.
        setOpenState(true);
        if (animated && mainView != null) {
            dragHelper.smoothSlideViewTo(mainView, -revealWidth(), 0);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            // onLayout also recomputes this from open while the helper is idle.
            mainLeft = -revealWidth();
            requestLayout();
        }
    }

    public void close(boolean animated) {
        setOpenState(false);
        if (animated && mainView != null) {
            dragHelper.smoothSlideViewTo(mainView, 0, 0);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            mainLeft = 0;
            requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order matters: the first is the action view, the second the content; a lone child
        // is the content with nothing to reveal.
        if (getChildCount() >= 2) {
            secondaryView = getChildAt(0);
            mainView = getChildAt(1);
        } else if (getChildCount() == 1) {
            mainView = getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // First pass only finds the tallest child; an exact height spec then overrides it.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        // Both children get the row's height; the content also gets its full width.
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec;
            // The content always spans the row; the action view takes its fixed width, the full
            // row, or wraps up to the row's width.
            if (child == mainView || lp.width == LayoutParams.MATCH_PARENT) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else if (lp.width >= 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            } else {
                childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, heightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (secondaryView != null) {
            // Pinned to the right edge, where sliding the content left uncovers it.
            secondaryView.layout(width - secondaryView.getMeasuredWidth(), 0, width, height);
        }
        if (mainView != null) {
            if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
                // When idle, the position follows open, which is how the non-animated open() and
                // close() take effect; during a drag or settle the callback's value is kept.
                mainLeft = open ? -revealWidth() : 0;
            }
            // The content keeps its full width and is only shifted.
            mainView.layout(mainLeft, 0, mainLeft + width, height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here for the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Keeps posting frames until the slide or settle has finished.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Keeps each row's open state by an id, so a recycled row shows the state of the item it is
     * bound to. With openOnlyOne set, opening one row closes the others.
     */
    public static class ViewBinderHelper {
        /**
         * Saved open state per item id; an id never seen counts as closed.
         */
        private final Map<String, Boolean> openStates = new HashMap<>();
        /**
         * Which layout is currently bound to each id.
         */
        private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
        private boolean openOnlyOne;

        public void bind(SwipeRevealLayout layout, String id) {
            // A recycled layout is first removed from the id it showed before, so one layout is
            // never listed under two ids.
            layouts.values().remove(layout);
            layouts.put(id, layout);
            // Cleared so restoring the saved state below neither writes it back nor closes other
            // rows.
            layout.stateListener = null;
            if (Boolean.TRUE.equals(openStates.get(id))) {
                layout.open(false);
            } else {
                layout.close(false);
            }
            layout.stateListener = (view, isOpen) -> {
                openStates.put(id, isOpen);
                // Every other id is marked closed, and each other bound row animates shut; their
                // own listeners then store false as well.
                if (isOpen && openOnlyOne) {
                    for (Map.Entry<String, SwipeRevealLayout> entry : layouts.entrySet()) {
                        if (!Objects.equals(entry.getKey(), id)) {
                            openStates.put(entry.getKey(), false);
                            if (entry.getValue() != view) {
                                entry.getValue().close(true);
                            }
                        }
                    }
                }
            };
        }

        /**
         * Applies only to rows opened after the call; rows already open stay open.
         */
        public void setOpenOnlyOne(boolean openOnlyOne) {
            this.openOnlyOne = openOnlyOne;
        }
    }
}
