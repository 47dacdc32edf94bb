package com.mibevan.truyencv.reader.core.utils;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns the raw touches of a reading overlay into gestures for its listener. Unlike the platform
 * GestureDetector it keeps reporting moves after a long press, so a long press can start a text
 * selection that the following drag extends.
 *
 * <ul>
 * <li>onDown2: every finger down;</li>
 * <li>onScroll2: every move once the finger has left the touch slop, or after a long press;</li>
 * <li>onLongPress: the finger stayed down, without leaving the slop, for the long-press time;</li>
 * <li>onSingleTapUp2: the finger went up inside the slop before the long-press time;</li>
 * <li>onDoubleTap: such a tap came soon after another one near it (instead of onSingleTapUp2);</li>
 * <li>onGestureEnd: the finger went up or the gesture was cancelled.</li>
 * </ul>
 */
public final class SimpleGestureDetector {

    public interface SimpleGestureListener {
        void onDown2(MotionEvent e);

        void onScroll2(MotionEvent e);

        void onLongPress(MotionEvent e);

        void onSingleTapUp2(MotionEvent e);

        void onDoubleTap(MotionEvent e);

        void onGestureEnd();
    }

    private final SimpleGestureListener listener;
    private final Handler handler;
    private final int touchSlopSquare;
    private final int doubleTapSlopSquare;
    private final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    private MotionEvent downEvent;
    private boolean moved;
    private boolean longPressed;
    private long lastTapUpTime;
    private float lastTapX;
    private float lastTapY;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (downEvent != null && !moved) {
                longPressed = true;
                listener.onLongPress(downEvent);
            }
        }
    };

    public SimpleGestureDetector(Context context, SimpleGestureListener listener) {
        this.listener = listener;
        this.handler = new Handler(context.getMainLooper());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        int doubleTapSlop = configuration.getScaledDoubleTapSlop();
        this.touchSlopSquare = touchSlop * touchSlop;
        this.doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
    }

    public void handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(event);
                moved = false;
                longPressed = false;
                handler.removeCallbacks(longPressRunnable);
                handler.postDelayed(longPressRunnable, longPressTimeout);
                listener.onDown2(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (downEvent == null) {
                    break;
                }
                if (!moved) {
                    float dx = event.getX() - downEvent.getX();
                    float dy = event.getY() - downEvent.getY();
                    if (dx * dx + dy * dy > touchSlopSquare) {
                        moved = true;
                        handler.removeCallbacks(longPressRunnable);
                    }
                }
                if (moved || longPressed) {
                    listener.onScroll2(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                if (downEvent != null && !moved && !longPressed) {
                    float dx = event.getX() - lastTapX;
                    float dy = event.getY() - lastTapY;
                    boolean doubleTap = event.getEventTime() - lastTapUpTime <= doubleTapTimeout
                            && dx * dx + dy * dy <= doubleTapSlopSquare;
                    if (doubleTap) {
                        // A third quick tap starts a new pair rather than making another double tap.
                        lastTapUpTime = 0;
                        listener.onDoubleTap(event);
                    } else {
                        lastTapUpTime = event.getEventTime();
                        lastTapX = event.getX();
                        lastTapY = event.getY();
                        listener.onSingleTapUp2(event);
                    }
                }
                listener.onGestureEnd();
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                listener.onGestureEnd();
                break;
            default:
                break;
        }
    }
}
