/*
 * Wraps one result code and payload as a Runnable so they can be handed to an executor. run()
 * picks the receiver by kind and forwards both values unchanged.
 */
package androidx.profileinstaller;

import java.io.Serializable;

public final class a_2 implements Runnable {

    public final Object A;
    public final Object z;
    public final int y;
    // 0: deliver through the writer's callback, otherwise call the callback directly
    public final int x;

    /**
     * Argument order differs from field order: resultCode goes to y, kind to x, target to A and
     * payload to z.
     */
    public a_2(int resultCode, int kind, Object target, Serializable payload) {
        this.x = kind;
        this.A = target;
        this.y = resultCode;
        this.z = payload;
    }

    @Override
    public final void run() {
        int kind = x;
        Object payload = this.z;
        int resultCode = this.y;
        Object target = this.A;
        // A target whose type does not match its kind fails with a ClassCastException only here,
        // not when the object is built.
        switch (kind) {
            case 0:
                ((DeviceProfileWriter) target).b.b(resultCode, payload);
                return;
            default:
                ((ProfileInstaller.DiagnosticsCallback) target).b(resultCode, payload);
                return;
        }
    }
}
