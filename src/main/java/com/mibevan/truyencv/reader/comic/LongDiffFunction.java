/*
 * Rx Function that subtracts the incoming Long from the fixed base, so a base of 100 and an input
 * of 30 give 70; every kind gives the same result.
 */
package com.mibevan.truyencv.reader.comic;

import io.reactivex.rxjava3.functions.Function;

public final class LongDiffFunction implements Function {
    public final int kind;
    public final long base;

    @Override
    public final Object apply(final Object o) {
        switch (this.kind) {
            default: {
                // A null input fails the unboxing with a NullPointerException.
                return this.base - (Long) o;
            }
            case 2: {
                return this.base - (Long) o;
            }
            case 1: {
                return this.base - (Long) o;
            }
            case 0: {
                return this.base - (Long) o;
            }
        }
    }

    public LongDiffFunction(final int kind, final long base) {
        this.kind = kind;
        this.base = base;
    }
}
