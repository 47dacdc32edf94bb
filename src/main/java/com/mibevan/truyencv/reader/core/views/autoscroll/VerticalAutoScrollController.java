/*
 * Chains linear ValueAnimators, and each animator's end callback decides the next round. That
 * makes started the loop guard: animateScroll, scrollPage and the page-turn end callback all
 * return once it is false. No constructor sets pager, readView or speed, so all three must be
 * assigned before start; speed must also be positive for the duration to be finite. resume does
 * not continue the old animator but rebuilds one through start, from whichever view is current.
 */
package com.mibevan.truyencv.reader.core.views.autoscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.views.autoscroll.ScrollAnimatorUpdateListener;
import com.mibevan.truyencv.reader.core.customviews.ReaderPager;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.views.ReadView;

/**
 * Scrolls the chapter's page list while it can move down, otherwise pages the pager with fake drags. It
 * loops until readView has no next page.
 */
public class VerticalAutoScrollController implements AutoScrollController {
    public ReaderPager pager;
    public boolean started, running;
    public int speed;
    public ValueAnimator animator;
    public int scrollOffset;
    public ReadView readView;

    @Override
    public final boolean isRunning() {
        return running;
    }

    @Override
    public final void pause() {
        running = false;
        if (animator != null && animator.isRunning()) {
            // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
            // otherwise schedule another round.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public final boolean isStarted() {
        return started;
    }

    @Override
    public final void resume() {
        start();
    }

    @Override
    public final void setSpeed(int speed) {
        this.speed = speed;
        if (animator != null && animator.isRunning()) {
            // Duration is 1,000,000 / speed ms. Speed 100 gives 10,000 ms per round and 300 gives
            // 3,333 ms. A running animator is retimed at once; otherwise the new speed applies
            // when the next round builds its animator.
            long time = (long) (1000000f / speed);
            animator.setDuration(time);
        }
    }

    public final void animateScroll(View view) {
        if (!started) return;
        scrollOffset = 0;
        // One round covers readView's height in pixels. The update listener scrolls by the change
        // since the last value, so the total moved equals that height even when frames are
        // skipped.
        animator = ValueAnimator.ofInt(0, readView.getHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // canScrollVertically(1) is true while content remains further down. In that case
                // the list scrolls another round; otherwise the pager turns.
                if (view.canScrollVertically(1)) {
                    animateScroll(view);
                } else {
                    scrollPage();
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            int currentValue = (Integer) animation.getAnimatedValue();
            int delta = currentValue - scrollOffset;
            scrollOffset = currentValue;
            view.scrollBy(0, delta);
        });
        // Same formula as setSpeed, computed again each round so a speed set while no animator was
        // running takes effect here.
        long time = (long) (1000000f / speed);
        animator.setDuration(time);
        animator.start();
    }

    public final void scrollPage() {
        if (!started) return;
        if (readView.hasNext()) {
            scrollOffset = 0;
            animator = ValueAnimator.ofInt(0, pager.getHeight());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!started) return;
                    // Any drag still open is ended before start opens the next round. Mode 2
                    // begins no drag, so it skips this.
                    if (NovelConfigPrefs.getInstance().getScroll() != 2) {
                        if (pager.isFakeDragging()) {
                            pager.endFakeDrag();
                        }
                    }
                    start();
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ScrollAnimatorUpdateListener(this, 1));

            long time = (long) (1000000f / speed);
            animator.setDuration(time);
            if (NovelConfigPrefs.getInstance().getScroll() != 2) {
                if (pager.isFakeDragging()) {
                    pager.endFakeDrag();
                }
                // The animator starts only if beginFakeDrag succeeds. If it fails, no end callback
                // follows and no further round is scheduled.
                if (pager.beginFakeDrag()) {
                    animator.start();
                }
            } else {
                // Mode 2 moves with scrollToNext instead of a drag. The animator only times the next round.
                readView.nextPage(false);
                animator.removeAllUpdateListeners();
                animator.start();
            }
        } else {
            stop();
        }
    }

    @Override
    public final void start() {
        started = true;
        running = true;
        // With no next page the session ends at once, before any animator is built.
        if (readView.hasNext()) {
            View view = readView.getCurrentView();
            if (view != null) {
                // If the chapter view holds its page list, that list scrolls first. Otherwise the pager
                // moves directly.
                View scrollable = view.findViewById(R.id.pageList);
                if (scrollable != null) {
                    animateScroll(scrollable);
                } else {
                    scrollPage();
                }
            } else {
                scrollPage();
            }
        } else {
            stop();
        }
    }

    @Override
    public final void stop() {
        // Beyond what pause does, stop also closes an open fake drag and clears started, so any
        // callback still queued returns early.
        if (animator != null && animator.isRunning()) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        if (pager.isFakeDragging()) {
            pager.endFakeDrag();
        }
        started = false;
        running = false;
        readView.stopAutoScroll();
    }
}
