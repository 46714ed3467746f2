/*
 * Keeps up to maxPoolSize idle objects in a list guarded by one lock. acquire hands out the oldest
 * idle object, or a new one from the factory when none is idle. recycle appends a returned object
 * unless the list is full, in which case the object is dropped. Objects are not reset on either
 * path.
 */
package com.prilaren.vavcomposition.pool.obj;

import androidx.core.util.Supplier;

import java.util.LinkedList;

public final class SimpleObjPool<T> {

    private static final String TAG = "SimpleObjPool";

    /**
     * Zero-length array used only as the monitor for the synchronized blocks.
     */
    private final int[] lock = new int[0];

    private final int maxPoolSize;
    private final LinkedList<T> pool;
    private final Supplier<T> factory;

    public SimpleObjPool(int maxPoolSize, Supplier<T> factory) {
        pool = new LinkedList<>();
        this.maxPoolSize = maxPoolSize;
        this.factory = factory;
    }

    public void clear() {
        synchronized (lock) {
            pool.clear();
        }
    }

    @SuppressWarnings("unchecked")
    public T acquire() {
        synchronized (lock) {
            if (!pool.isEmpty()) {
                return pool.removeFirst();
            }
            return factory.get();
        }
    }

    public void recycle(T obj) {
        synchronized (lock) {
            if (obj == null) {
                return;
            }
            if (pool.size() < maxPoolSize) {
                pool.addLast(obj);
            } else {
                String msg = "doRecycle: reach maxPoolSize limit! " + maxPoolSize;
                //超过容量，obj直接销毁
            }
        }
    }
}
