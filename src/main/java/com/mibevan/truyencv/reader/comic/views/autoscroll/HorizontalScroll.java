/*
 * Horizontal auto-scroll that shows comicView's current bitmap in a HorizontalAutoScrollView and
 * lets that view animate it. Each finish callback calls start again, which fetches the bitmap that
 * is now current. The loop therefore runs until comicView.hasNext() is false and stop runs.
 * started stays true through a pause, while running tracks whether motion is active.
 */
package com.mibevan.truyencv.reader.comic.views.autoscroll;

import android.graphics.Bitmap;
import android.view.View;

import com.mibevan.truyencv.reader.comic.ComicView;
import com.mibevan.truyencv.reader.core.customviews.HorizontalAutoScrollView;

public class HorizontalScroll implements Scroll, HorizontalAutoScrollView.OnFinishListener {

    public ComicView comicView;
    public HorizontalAutoScrollView scrollView;
    public boolean started, running;
    public Bitmap cachedBitmap;

    @Override
    public final void start() {
        started = true;
        running = true;

        cachedBitmap = comicView.getCurrentBitmap();

        scrollView.setBitmap(cachedBitmap);
        scrollView.setVisibility(View.VISIBLE);
        scrollView.setBitmap(cachedBitmap);

        scrollView.setOnFinishListener(this);

        // setVolumeKeys(false) is called only when a further page exists. The offset is reset so
        // that each bitmap scrolls from its beginning.
        if (comicView.hasNext()) {
            comicView.setVolumeKeys(false);
            scrollView.scrollOffset = 0;
            scrollView.startAutoScroll();
        } else {
            stop();
        }
    }

    @Override
    public final void stop() {
        // The listener is cleared first, so no later finish can reach onFinish and restart the
        // loop after stop.
        scrollView.setOnFinishListener(null);
        scrollView.setVisibility(View.INVISIBLE);
        scrollView.scroller.abortAnimation();
        started = false;
        running = false;

        comicView.hideControls();
    }

    @Override
    public final void pause() {
        running = false;
        scrollView.scroller.forceFinished(true);
    }

    @Override
    public final void resume() {
        running = true;
        scrollView.startAutoScroll();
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
        scrollView.setSpeed(speed);
        if (isStarted()) scrollView.setSpeed(speed);
    }

    @Override
    public final void onFinish() {
        start();
    }

}
