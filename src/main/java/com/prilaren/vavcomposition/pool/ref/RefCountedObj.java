/*
 * Wraps a value with an atomic reference count and runs a callback whenever the count falls to
 * zero. setup rebinds value and callback only while the count is zero, so an instance can be
 * reused after its last release.
 */
package com.prilaren.vavcomposition.pool.ref;

import java.util.concurrent.atomic.AtomicInteger;

public class RefCountedObj<T> {

    private T value;
    private Runnable onZeroCallback;

    final AtomicInteger refCounter = new AtomicInteger(0);

    public RefCountedObj() {

    }

    public T getValue() {
        return value;
    }

    public void incRef() {
        refCounter.incrementAndGet();
    }

    public void setup(T value, Runnable onZeroCallback) {
        if (refCounter.get() != 0) {
            throw new IllegalStateException("ref obj using???");
        }
        this.value = value;
        this.onZeroCallback = onZeroCallback;
    }

    /**
     * Each return to zero fires the callback on the calling thread; dropping below zero throws
     * RefPoolException.
     */
    public void decRef() {
        int cnt = refCounter.decrementAndGet();
        if (cnt == 0) {
            Runnable callback = onZeroCallback;
            if (callback != null) {
                callback.run();
            }
        } else if (cnt < 0) {
            throw new RefPoolException("curRef->" + cnt);
        }
    }

    public RefCountedObj(T value, Runnable onZeroCallback) {
        setup(value, onZeroCallback);
    }
}
