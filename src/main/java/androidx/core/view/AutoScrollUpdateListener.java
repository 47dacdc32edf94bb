package androidx.core.view;

import android.animation.ValueAnimator;
import android.view.View;

import com.mibevan.truyencv.reader.comic.views.autoscroll.VerticalScroll;

/**
 * Animator update listener for the app; kind picks what each animated frame moves.
 */
public final class AutoScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object target;
    public final Object owner;

    public AutoScrollUpdateListener(int kind, Object target, Object owner) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (kind) {
            case 1: {
                // Comic auto-scroll inside a chapter: the animated value is the distance covered
                // so far, so the view scrolls on by the part added since the last frame. Frames
                // after a stop are ignored.
                View scrollView = (View) target;
                VerticalScroll verticalScroll = (VerticalScroll) owner;
                if (verticalScroll.started) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    int delta = value - verticalScroll.scrollOffset;
                    verticalScroll.scrollOffset = value;
                    scrollView.scrollBy(0, delta);
                }
                return;
            }
            default:
                return;
        }
    }
}
