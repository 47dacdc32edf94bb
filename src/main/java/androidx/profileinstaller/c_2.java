/*
 * Adapts a Runnable to a Choreographer frame callback that runs it and ignores the frame time.
 */
package androidx.profileinstaller;

import android.view.Choreographer;

public final class c_2 implements Choreographer.FrameCallback {
    public final Runnable x;

    public c_2(Runnable action) {
        this.x = action;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        x.run();
    }
}
