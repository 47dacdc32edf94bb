/*
 * Holds a seeded scan operator: b handles a subscriber, and ScanSeedSubscriber keeps the upstream
 * Subscription in y and a done flag in x. Terminal signals set x and then enter a step guarded by
 * the AtomicInteger counter, and cancel reaches the same guard, so only a call that finds the
 * counter at zero enters that step.
 */
package io.reactivex.rxjava3.internal.operators.flowable;

import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.subscriptions.EmptySubscription;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.internal.util.BackpressureHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Scan with a seed value.
 *
 * @param <T> the value type of the flow
 * @param <R> the result type
 */
public final class FlowableScanSeed<T, R> extends AbstractFlowableWithUpstream<T, R> {

    @Override
    public final void b(Subscriber subscriber) {
        try {
            throw null;
        } catch (Throwable ex) {
            Exceptions.a(ex);
            subscriber.u(EmptySubscription.INSTANCE);
            subscriber.onError(ex);
            return;
        }
    }

    protected FlowableScanSeed() {
        super(null);
    }

    public static final class ScanSeedSubscriber<T, R> extends AtomicInteger implements FlowableSubscriber<T>, Subscription {

        public volatile boolean x;
        public Subscription y;

        @Override
        public final void cancel() {
            y.cancel();
            // Upstream is cancelled first; then only a cancel that finds no work in progress runs
            // the follow-up step itself.
            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        public final void a() {
            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        @Override
        public final void u(Subscription s) {
            if (SubscriptionHelper.m(this.y, s)) {
                this.y = s;
                throw null;
            }
        }

        @Override
        public final void onComplete() {
            if (x) {
                return;
            }
            x = true;
            a();
        }

        @Override
        public final void onNext(T t) {
            if (x) {
                return;
            }

            try {
                throw null;
            } catch (Throwable ex) {
                Exceptions.a(ex);
                y.cancel();
                onError(ex);
                return;
            }
        }

        @Override
        public final void onError(Throwable t) {
            // A second error after termination goes to RxJavaPlugins.b rather than downstream,
            // while a repeated onComplete is simply dropped.
            if (x) {
                RxJavaPlugins.b(t);
                return;
            }

            x = true;
            a();
        }

        @Override
        public final void request(long n) {
            if (SubscriptionHelper.l(n)) {
                BackpressureHelper.a(null, n);
                throw null;
            }
        }
    }
}
