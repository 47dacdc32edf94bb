/*
 * Runs ProfileInstaller.b with the stored Context off the calling thread, in two hops. Kind 0
 * builds a one-thread executor and submits a kind-1 copy of itself, and kind 1 makes the actual
 * call.
 */
package androidx.profileinstaller;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class b_2 implements Runnable {
    public final Context y;
    // 0: hand the work to a background thread, otherwise write the profile
    public final int x;

    public b_2(Context context, int kind) {
        this.x = kind;
        this.y = context;
    }

    @Override
    public final void run() {
        int kind = this.x;
        Context context = this.y;
        switch (kind) {
            case 0:
                // Core size 0, maximum 1, zero keep-alive and an unbounded queue mean at most one
                // worker thread, which may end once its queue is empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new b_2(context, 1));
                return;
            default:
                ProfileInstaller.b(context, new androidx.arch.core.executor.a_2(18), ProfileInstaller.a, false);
                return;
        }
    }
}
