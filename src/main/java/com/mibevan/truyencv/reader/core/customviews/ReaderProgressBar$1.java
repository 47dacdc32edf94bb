/*
 * Animator listener that overrides the cancel and end callbacks, running the adapter's default
 * handling first in each.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ReaderProgressBar$1 extends AnimatorListenerAdapter {
    @Override
    public final void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        throw null;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        throw null;
    }
}
