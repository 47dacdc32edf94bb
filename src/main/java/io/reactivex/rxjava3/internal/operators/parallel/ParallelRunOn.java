/*
 * Lays out the per-rail subscribers of a run-on parallel operator: an abstract base keeps the
 * upstream Subscription in x, the done flag y, the stored error z, the cancelled flag A and an int
 * B. Two subclasses add only u and run. onError, onComplete and request all pass through one guard
 * on the AtomicInteger counter, and each subscriber is also a Runnable that a scheduler worker can
 * run.
 */
package io.reactivex.rxjava3.internal.operators.parallel;

import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.internal.schedulers.SchedulerMultiWorkerSupport;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.internal.util.BackpressureHelper;
import io.reactivex.rxjava3.parallel.ParallelFlowable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscription;

/**
 * Parallel operator whose rails are run as tasks on scheduler workers.
 *
 * @param <T> the value type
 */
public final class ParallelRunOn<T> extends ParallelFlowable<T> {

    public static final class RunOnSubscriber<T> extends BaseRunOnSubscriber<T> {

        @Override
        public final void u(Subscription s) {
            // s is stored in x only when the check passes; otherwise x keeps its earlier
            // subscription.
            if (SubscriptionHelper.m(this.x, s)) {
                this.x = s;
                throw null;
            }
        }

        @Override
        public final void run() {
            throw null;
        }
    }

    public static final class RunOnConditionalSubscriber<T> extends BaseRunOnSubscriber<T> {

        @Override
        public final void u(Subscription s) {
            if (SubscriptionHelper.m(this.x, s)) {
                this.x = s;
                throw null;
            }
        }

        @Override
        public final void run() {
            throw null;
        }
    }

    /**
     * Extends AtomicInteger so that the subscriber itself holds the counter: each signal
     * increments it, and only a caller that sees zero goes on to run the serialized step.
     */
    public abstract static class BaseRunOnSubscriber<T> extends AtomicInteger
    implements FlowableSubscriber<T>, Subscription, Runnable {

        public volatile boolean A;
        public int B;
        public Subscription x;
        public volatile boolean y;
        public Throwable z;

        @Override
        public final void onNext(T t) {
            if (!y) {
                throw null;
            }
        }

        @Override
        public final void onError(Throwable t) {
            if (y) {
                RxJavaPlugins.b(t);
                return;
            }
            // The error is written to z before the volatile y is set, so any thread that reads y
            // as true also sees z.
            z = t;
            y = true;
            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        @Override
        public final void onComplete() {
            if (y) {
                return;
            }
            y = true;
            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        @Override
        public final void request(long r) {
            if (SubscriptionHelper.l(r)) {
                BackpressureHelper.a(null, r);
                if (getAndIncrement() == 0) {
                    throw null;
                }
            }
        }

        @Override
        public final void cancel() {
            // A stays true after the first cancel, so repeated cancel calls cancel upstream x only
            // once.
            if (!A) {
                A = true;
                x.cancel();
                throw null;
            }
        }
    }

    public final class MultiWorkerCallback implements SchedulerMultiWorkerSupport.WorkerCallback {

    }
}
