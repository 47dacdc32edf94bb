/*
 * Drives horizontal auto-scroll by placing a snapshot of the current page in a
 * HorizontalAutoScrollView, moving readView to the next page beneath it, and starting the view's
 * auto-scroll from offset 0. The view's onFinish calls start again, so each finished pass captures
 * and advances one more page. This repeats until readView has no next page, and then stop hides
 * the view and calls readView.stopAutoScroll. pause and resume touch only the flag and the view's
 * scroller; the snapshot and the page are left as they are.
 */
package com.mibevan.truyencv.reader.core.views.autoscroll;

import android.graphics.Bitmap;
import android.view.View;

import com.mibevan.truyencv.reader.core.customviews.HorizontalAutoScrollView;
import com.mibevan.truyencv.reader.core.views.ReadView;

public class HorizontalAutoScrollController implements AutoScrollController, HorizontalAutoScrollView.OnFinishListener {

    public final ReadView readView;
    public final HorizontalAutoScrollView scrollView;

    public Bitmap bitmap;
    public boolean started, running;

    public HorizontalAutoScrollController(ReadView readView, HorizontalAutoScrollView scrollView) {
        this.readView = readView;
        this.scrollView = scrollView;
    }

    @Override
    public final boolean isRunning() {
        return running;
    }

    @Override
    public final void pause() {
        running = false;
        scrollView.scroller.forceFinished(true);
    }

    @Override
    public final boolean isStarted() {
        return started;
    }

    @Override
    public final void resume() {
        running = true;
        scrollView.startAutoScroll();
    }

    @Override
    public final void setSpeed(int speed) {
        scrollView.setSpeed(speed);
        if (started) {
            scrollView.setSpeed(speed);
        }
    }

    @Override
    public final void onFinish() {
        start();
    }

    @Override
    public final void start() {
        started = true;
        running = true;
        // The bitmap is taken before nextPage, so it shows the page being left rather than the one
        // turned to.
        bitmap = readView.getCurrentBitmap();
        scrollView.setBitmap(bitmap);
        scrollView.setVisibility(View.VISIBLE);
        scrollView.setBitmap(bitmap);
        scrollView.setOnFinishListener(this);

        if (readView.hasNext()) {
            readView.nextPage(false);
            // Each pass resets the offset, so the new snapshot scrolls from its start.
            scrollView.scrollOffset = 0;
            scrollView.startAutoScroll();
        } else {
            stop();
        }
    }

    @Override
    public final void stop() {
        // The listener is cleared first, so a late onFinish cannot call start and reopen the
        // session after stop.
        scrollView.setOnFinishListener(null);
        scrollView.setVisibility(View.INVISIBLE);
        scrollView.scroller.abortAnimation();
        started = false;
        running = false;
        readView.stopAutoScroll();
    }
}
