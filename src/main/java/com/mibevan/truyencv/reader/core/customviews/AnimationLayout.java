package com.mibevan.truyencv.reader.core.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A reader panel that slides in from the edge it sits on (top or bottom) and slides back out.
 * The showing state changes at once; the view becomes GONE only when the slide-out ends.
 */
public class AnimationLayout extends FrameLayout {

    public static final long DURATION = 200L;

    public OnVisibilityListener visibilityListener;
    public boolean showing;
    public boolean animating;

    public AnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        showing = getVisibility() == VISIBLE;
    }

    public void setOnVisibilityListener(OnVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Does nothing while already showing.
     */
    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        setVisibility(VISIBLE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(VISIBLE);
        }
        animate().cancel();
        setTranslationY(hiddenOffset());
        animating = true;
        animate().translationY(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        }).start();
    }

    /**
     * Returns true when the panel was showing and now slides out, false when it was hidden
     * already.
     */
    public boolean hide() {
        if (!showing) {
            return false;
        }
        showing = false;
        animate().cancel();
        animating = true;
        animate().translationY(hiddenOffset()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // A show() during the slide-out keeps the panel.
                if (!showing) {
                    setVisibility(GONE);
                    setTranslationY(0f);
                    if (visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(GONE);
                    }
                }
            }
        }).start();
        return true;
    }

    /**
     * A panel laid out at the top leaves upwards, any other downwards, by its own height.
     */
    public final float hiddenOffset() {
        int height = getHeight() > 0 ? getHeight() : getMeasuredHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams
                && (((FrameLayout.LayoutParams) params).gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            return -height;
        }
        return height;
    }

    public interface OnVisibilityListener {

        void onVisibilityChanged(int visibility);
    }
}
