/*
 * Runnable that FirstFrameWaiter$1 posts after a draw. It sets the HardwareConfigState flag d and
 * sets b on the waiter y.y. It then unregisters draw listener x from view y.x and clears y.y.a.
 */
package com.bumptech.glide.manager;

import android.view.ViewTreeObserver;

import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;
import com.bumptech.glide.util.Util;

class FirstFrameWaiter$1$1 implements Runnable {
    public final ViewTreeObserver.OnDrawListener x;
    public final FirstFrameWaiter$1 y;

    public FirstFrameWaiter$1$1(FirstFrameWaiter$1 listener, ViewTreeObserver.OnDrawListener drawListener) {
        this.y = listener;
        this.x = drawListener;
    }

    @Override
    public void run() {
        // First frame drawn: update the hardware config state and stop listening for draws.
        HardwareConfigState state = HardwareConfigState.getInstance();
        Util.a();
        state.d.set(true);
        this.y.y.b = true;
        this.y.x.getViewTreeObserver().removeOnDrawListener(this.x);
        this.y.y.a.clear();
    }
}
