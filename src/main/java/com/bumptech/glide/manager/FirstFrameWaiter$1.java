/*
 * Draw listener bound to view x that hands each draw to a runnable on the UI thread.
 */
package com.bumptech.glide.manager;

import android.view.View;
import android.view.ViewTreeObserver;

import com.bumptech.glide.util.Util;

class FirstFrameWaiter$1 implements ViewTreeObserver.OnDrawListener {
    public final View x;
    public final FirstFrameWaiter y;

    public FirstFrameWaiter$1(FirstFrameWaiter waiter, View view) {
        this.y = waiter;
        this.x = view;
    }

    @Override
    public final void onDraw() {
        // Posting lets the runnable remove this listener, which ViewTreeObserver forbids during
        // onDraw dispatch.
        Util.getUiThreadHandler().post(new FirstFrameWaiter$1$1(this, this));
    }
}
