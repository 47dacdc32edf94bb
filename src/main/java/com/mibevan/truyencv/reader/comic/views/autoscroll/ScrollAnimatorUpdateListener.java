package com.mibevan.truyencv.reader.comic.views.autoscroll;

import android.animation.ValueAnimator;

/* Library part left out of the build (see README):
import androidx.core.graphics.ColorUtils;
import androidx.drawerlayout.widget.DrawerLayout;
*/

import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.views.autoscroll.VerticalAutoScrollController;
/* Library part left out of the build (see README):
import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.navigation.DrawerLayoutUtils;
*/

/**
 * One listener for several animators. updateIndex selects the target type, and a wrong pairing
 * throws ClassCastException.
 */
public final class ScrollAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int updateIndex;
    public final Object target;

    public ScrollAnimatorUpdateListener(Object obj, int i) {
        updateIndex = i;
        target = obj;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (updateIndex) {
            case 0:
                VerticalScroll verticalScroll = (VerticalScroll) target;
                // Ignored after stop and in scroll mode 2, where pages are turned instead of
                // dragged.
                if (verticalScroll.started && NovelConfigPrefs.getInstance().getScroll() != 2) {
                    int intValue = (Integer) valueAnimator.getAnimatedValue();
                    // The animated value is cumulative, so only the change since the last frame is
                    // applied. Values 0, 40, 95 give steps 40 and 55, and the pager moves by their
                    // negatives.
                    int i = intValue - verticalScroll.scrollOffset;
                    verticalScroll.scrollOffset = intValue;
                    if (verticalScroll.pager.isFakeDragging()) {
                        verticalScroll.pager.fakeDragBy(-i);
                    }
                }
                return;
            case 1:
                VerticalAutoScrollController verticalController = (VerticalAutoScrollController) target;
                // Same delta scheme as case 0, for the controller's own offset.
                if (verticalController.started && NovelConfigPrefs.getInstance().getScroll() != 2) {
                    int intValue2 = (Integer) valueAnimator.getAnimatedValue();
                    int i2 = intValue2 - verticalController.scrollOffset;
                    verticalController.scrollOffset = intValue2;
                    if (verticalController.pager.isFakeDragging()) {
                        verticalController.pager.fakeDragBy(-i2);
                    }
                }
                return;
            /* Library parts (Material's clippable rounded layout and drawer scrim), left out of the
               build (see README):
            case 2:
                ClippableRoundedCornerLayout clippableRoundedCornerLayout = (ClippableRoundedCornerLayout) target;
                // Passes the layout's current bounds together with the animated float.
                clippableRoundedCornerLayout.a(clippableRoundedCornerLayout.getLeft(), clippableRoundedCornerLayout.getTop(), clippableRoundedCornerLayout.getRight(), clippableRoundedCornerLayout.getBottom(), (Float) valueAnimator.getAnimatedValue());
                return;
            default:
                DrawerLayout drawerLayout = (DrawerLayout) target;
                // The scrim color follows the animated fraction on every frame.
                drawerLayout.setScrimColor(ColorUtils.i(-1728053248, AnimationUtils.c(valueAnimator.getAnimatedFraction(), DrawerLayoutUtils.a, 0)));
                return;
            */
        }
    }
}
