/*
 * Draws a fast-scroll track beside a RecyclerView whose handle mirrors the list's scroll
 * proportion and, when dragged, maps the finger's height to an adapter position and jumps there.
 * Nothing works until init() has built the views, setRecyclerView() has attached the list and
 * onSizeChanged has set viewHeight; each path returns early until then. The handle's selected flag
 * marks a drag in progress: the touch code sets and clears it, and the scroll listener checks it
 * so list scroll events do not move the handle while the finger does.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fast-scroll bar beside a RecyclerView: a handle that follows the list's scroll position and can
 * be dragged to jump through the list. While dragging, a bubble shows the text the adapter gives
 * for the target row when the adapter is a BubbleTextGetter.
 */
public class RecyclerViewFastScroller extends LinearLayout {

    public interface BubbleTextGetter {
        /**
         * Receives the adapter position after any reverse-layout mapping, so it is the row the
         * list actually jumps to.
         */
        String getBubbleText(int position);
    }

    private TextView bubble;
    private View handle;
    private RecyclerView recyclerView;
    /**
     * Track length in pixels, set from onSizeChanged; zero until the first size pass, which the
     * division paths check for.
     */
    private int viewHeight;

    /**
     * Skipped while dragging, so the handle stays under the finger instead of snapping to the
     * position the jump produced.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (handle != null && !handle.isSelected()) {
                updatePositionFromScroll();
            }
        }
    };

    public RecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Horizontal so the bubble sits to the left of the handle.
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    /**
     * Builds the bubble and the handle. Runs once the view is in its layout.
     */
    public void init() {
        // Calling init again replaces the two views instead of adding a second pair.
        removeAllViews();
        bubble = new TextView(getContext());
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bubble.setGravity(Gravity.CENTER);
        bubble.setMaxWidth(dp(220));
        bubble.setSingleLine(true);
        int pad = dp(8);
        bubble.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bubbleBackground = new GradientDrawable();
        bubbleBackground.setColor(0xCC444444);
        bubbleBackground.setCornerRadius(dp(4));
        bubble.setBackground(bubbleBackground);
        // INVISIBLE rather than GONE keeps the bubble's width in the row, so the handle does not
        // shift sideways when the bubble appears.
        bubble.setVisibility(INVISIBLE);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        handle = new View(getContext());
        GradientDrawable handleBackground = new GradientDrawable();
        handleBackground.setColor(0x99888888);
        handleBackground.setCornerRadius(dp(3));
        handle.setBackground(handleBackground);
        LayoutParams handleParams = new LayoutParams(dp(6), dp(48));
        handleParams.leftMargin = dp(4);
        handleParams.rightMargin = dp(2);
        addView(handle, handleParams);
        // Does nothing if the list or the size is not known yet; onSizeChanged or the next scroll
        // places it later.
        updatePositionFromScroll();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Setting the same list again does nothing, so the listener is never added twice; null
        // detaches from the old list.
        if (this.recyclerView != recyclerView) {
            if (this.recyclerView != null) {
                this.recyclerView.removeOnScrollListener(scrollListener);
            }
            this.recyclerView = recyclerView;
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        updatePositionFromScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before init or setRecyclerView, touches go to the plain LinearLayout.
        if (handle == null || recyclerView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the handle's strip starts a drag.
                if (event.getX() < handle.getX() - dp(8)) {
                    // Returning false on ACTION_DOWN also means the rest of that gesture is not
                    // delivered here.
                    return false;
                }
                // Marks the drag, which pauses the scroll listener's updates.
                handle.setSelected(true);
                bubble.setVisibility(VISIBLE);
                // fall through
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // The handle follows the finger directly, then the list jumps to the matching row.
                setPositions(y);
                scrollListTo(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the drag; the next onScrolled moves the handle from the list's real
                // position again.
                handle.setSelected(false);
                bubble.setVisibility(INVISIBLE);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollListTo(float y) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || viewHeight == 0) {
            return;
        }
        int count = adapter.getItemCount();
        if (count == 0) {
            return;
        }
        // With viewHeight 1000, y 250 and 40 items, proportion is 0.25 and target 10; y 1000 gives
        // 40, clamped to 39, and a y above the track gives 0.
        float proportion = Math.max(0f, Math.min(1f, y / viewHeight));
        int target = Math.max(0, Math.min(count - 1, (int) (proportion * count)));
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
            // A reversed list runs bottom to top, so the bar maps the other way round.
            if (linear.getReverseLayout()) {
                target = count - 1 - target;
            }
            // Offset 0 puts the target row at the top of the list.
            linear.scrollToPositionWithOffset(target, 0);
        } else {
            recyclerView.scrollToPosition(target);
        }
        if (adapter instanceof BubbleTextGetter) {
            bubble.setText(((BubbleTextGetter) adapter).getBubbleText(target));
        }
    }

    private void updatePositionFromScroll() {
        if (recyclerView == null || handle == null || viewHeight == 0) {
            return;
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        int extent = recyclerView.computeVerticalScrollExtent();
        int range = recyclerView.computeVerticalScrollRange();
        // With range 5000, extent 1000 and offset 2000 the proportion is 0.5, so the handle
        // centres at half the track; a list no taller than its view gives 0.
        float proportion = range - extent <= 0 ? 0f : (float) offset / (range - extent);
        setPositions(viewHeight * proportion);
    }

    private void setPositions(float y) {
        int handleHeight = handle.getHeight();
        int bubbleHeight = bubble.getHeight();
        // Centres the handle on y, kept inside the track: with a 100px handle, y 20 gives -30,
        // clamped to 0.
        handle.setY(clamp(y - handleHeight / 2f, 0, viewHeight - handleHeight));
        // The bubble's bottom sits at y, and it stops half a handle above the track's bottom so it
        // never covers the handle's lower half.
        bubble.setY(clamp(y - bubbleHeight, 0, viewHeight - bubbleHeight - handleHeight / 2f));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private int dp(int value) {
        // The int cast rounds down, so fractional dp sizes lose their fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
