/*
 * Vertical auto-scroll for comic pages, driven by a linear ValueAnimator. start picks one of two
 * paths for the current page. If the content view holds a scrollable child, animateScroll moves it
 * one screen height at a time until it reaches the bottom; then animatePagerScroll fake-drags the
 * ReaderPager by one pager height. The end of each pager segment calls start again for the next
 * page. stop and pause both cancel the animator, but only stop ends the fake drag and hides the
 * controls; resume simply calls start.
 */
package com.mibevan.truyencv.reader.comic.views.autoscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.AutoScrollUpdateListener;

import com.mibevan.truyencv.reader.comic.ComicView;
import com.mibevan.truyencv.reader.core.customviews.ReaderPager;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;

public class VerticalScroll implements Scroll {

    /**
     * scrollOffset holds the last animated value, which ScrollAnimatorUpdateListener uses to turn
     * absolute values into per-frame deltas. speed sets the duration of every segment.
     */
    public int scrollOffset, speed;
    public ComicView comicView;
    public ReaderPager pager;
    public boolean started, running;
    public ValueAnimator animator;

    @Override
    public final void start() {
        started = true;
        running = true;

        // With no next page the scroll stops at once. A missing content view or child falls back
        // to paging.
        if (comicView.hasNext()) {
            final View contentView = comicView.getContentView();
            if (contentView == null) {
                animatePagerScroll();
                return;
            }
            final View scrollView = contentView.findViewById(2131362234);
            if (scrollView != null) {
                animateScroll(scrollView);
            } else {
                animatePagerScroll();
            }
        } else {
            stop();
        }
    }

    @Override
    public final void stop() {
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, whose
        // handlers would otherwise start the next segment.
        if (animator != null && animator.isRunning()) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }

        if (pager.isFakeDragging()) pager.endFakeDrag();
        started = false;
        running = false;

        comicView.hideControls();
    }

    @Override
    public final void pause() {
        // started stays true, so the call to start from resume continues the same session. Any
        // fake drag stays open until animatePagerScroll ends it.
        running = false;
        if (animator != null && animator.isRunning()) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public final void resume() {
        start();
    }

    @Override
    public final boolean isStarted() {
        return started;
    }

    @Override
    public final boolean isRunning() {
        return running;
    }

    @Override
    public final void setSpeed(int speed) {
        this.speed = speed;

        if (animator != null && animator.isRunning()) {
            // The duration is 1,000,000 / speed milliseconds: speed 100 gives 10,000 ms, and 300
            // gives 3,333 ms after truncation. A speed of 0 divides to infinity, which casts to
            // Long.MAX_VALUE.
            animator.setDuration((long) (1_000_000F / speed));
        }
    }

    public final void animateScroll(View scrollView) {
        if (!started) return;
        // The offset is reset so that the first delta is measured from 0. Each segment covers
        // comicView.getHeight() pixels.
        scrollOffset = 0;
        animator = ValueAnimator.ofInt(0, comicView.getHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // canScrollVertically(1) asks whether content remains below; while it does,
                // another screen-height segment runs.
                if (scrollView.canScrollVertically(1)) {
                    animateScroll(scrollView);
                } else {
                    animatePagerScroll();
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new AutoScrollUpdateListener(1, scrollView, this));
        animator.setDuration((long) (1_000_000F / speed));
        animator.start();
    }

    public final void animatePagerScroll() {
        if (!started) return;

        if (comicView.hasNext()) {
            // Values run from 0 to the pager height. With frames at 0, 120 and 250, the update
            // listener drags by -120 and then by -130.
            scrollOffset = 0;
            animator = ValueAnimator.ofInt(0, pager.getHeight());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // This guard drops an end that arrives after started was cleared, so no
                    // further page is scheduled.
                    if (!started) return;

                    if (NovelConfigPrefs.getInstance().getScroll() != 2) {
                        if (pager.isFakeDragging()) pager.endFakeDrag();
                    }

                    start();
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ScrollAnimatorUpdateListener(this, 0));
            animator.setDuration((long) (1_000_000F / speed));
            // In other modes the animator starts only when pager.beginFakeDrag() is true; otherwise
            // nothing schedules the next segment.
            if (NovelConfigPrefs.getInstance().getScroll() != 2) {
                // Any fake drag left open, for example by pause, is ended before a new one begins.
                if (pager.isFakeDragging()) pager.endFakeDrag();
                if (pager.beginFakeDrag()) {
                    animator.start();
                }
            } else {
                comicView.goNext();
            }
        } else {
            stop();
        }
    }

}
