/*
 * Shares keyed, ref-counted holders of a resource under a memory budget. Holders with a positive
 * count sit in inUse, holders whose count drops to zero move into an LruCache, and only eviction
 * from that cache recycles a holder and subtracts its size from curSize. init must run first
 * because it builds the cache; dispose tears everything down and allows init again. Mutations go
 * through one ReentrantLock that holders also take, so nested calls such as acquire into addRef
 * re-enter it.
 */
package com.prilaren.vavcomposition.pool.ref;

import android.util.LruCache;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.functional.Preconditions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings({"CanBeFinal", "unused", "WeakerAccess"})
public abstract class LruRefResPoolBase<K, T> {

    protected final String tag = this.getClass().getSimpleName();

    private volatile boolean initialized;
    private int limitSize;
    // Sum of sizeOfValue over every holder acquired and not yet evicted, in use or idle; it only drops
    // on LRU eviction or dispose.
    private int curSize;
    // Number of holders built by acquire and not yet evicted; reusing an idle holder does not
    // count it again.
    private int refHolderCount;

    private LruCache<K, RefHolder> lruCache;

    private final Map<K, RefHolder> inUse;
    private final ReentrantLock lock;

    private void checkInitialized() {
        if (!initialized) {
            throw new RuntimeException("not initialized. \n" + this);
        }
    }

    // Returns every zero-count holder still in inUse to the LRU, removing through the iterator so
    // the map can change during the walk. Such entries come from addRef(0) on an idle holder.
    private void moveUnusedToLru() {
        Iterator<Map.Entry<K, RefHolder>> iterator = inUse.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<K, RefHolder> entry = iterator.next();
            RefHolder refHolder = entry.getValue();
            if (refHolder.getRefCount() == 0) {
                iterator.remove();
                lruCache.put(entry.getKey(), refHolder);
            }
        }
    }

    // Runs under the lock from releaseRef after the decrement; at zero the holder must be in
    // inUse, moves to the LRU, and a trim may follow.
    private void onRefReleased(@NonNull RefHolder refHolder) {
        Preconditions.requireTrueWithMessage(() -> initialized + "", () -> initialized);
        if (refHolder.getRefCount() == 0) {
            RefHolder ret = inUse.remove(refHolder.getKey());
            Preconditions.requireTrueWithMessage(() -> refHolder + " " + refHolder.getKey(), () -> ret != null);
            lruCache.put(refHolder.getKey(), refHolder);
            trimIfNeeded();
        }
    }

    private void trimIfNeeded() {
        if (curSize >= limitSize) {
            // With limitSize 100 and curSize 100, idle holders are evicted until the LRU holds at
            // most 50; holders in use are untouched.
            trimToSize((int) (limitSize / (float) 2));
        }
    }

    @SuppressWarnings("WeakerAccess")
    public LruRefResPoolBase() {
        inUse = new HashMap<>();
        lock = new ReentrantLock();
    }

    // Gives key a holder with initRefCount refs, reusing the idle holder for key if one sits in
    // the LRU, in which case t is ignored and the old value kept.
    public RefHolder acquire(K key, T t, int initRefCount) {
        RefHolder refHolder;
        try {
            lock();

            // A key already in use has to be shared through retrieve, not acquired again.
            if (inUse.containsKey(key)) {
                throw new IllegalStateException("key: " + key + " already existed!");
            }
            if (key == null || initRefCount <= 0) {
                throw new IllegalArgumentException("key->" + key + " initRefCount->" + initRefCount);
            }

            // An idle holder is taken out of the LRU without being recycled; it is already counted
            // in curSize and refHolderCount.
            refHolder = lruCache.remove(key);

            if (refHolder == null) {
                refHolder = constructRefHolder(key, t);
                if (refHolder == null) {
                    throw new IllegalStateException("constructRefHolder return null!");
                }
                curSize += sizeOfValue(key, t);
                refHolderCount++;
            }
            // From zero refs, addRef puts the holder into inUse; the lock is reentrant, so taking
            // it again there is allowed.
            refHolder.addRef(initRefCount);

            trimIfNeeded();
        } finally {
            unlock();
        }
        return refHolder;
    }


    public final int getLimit() {
        return limitSize;
    }

    // Adds one ref to the holder for key, taking it out of the LRU if idle; returns null when the
    // key is unknown or was evicted.
    public RefHolder retrieve(K key) {
        try {
            lock();
            RefHolder refHolder = inUse.get(key);
            if (refHolder == null) {
                refHolder = lruCache.remove(key);
            }
            if (refHolder != null) {
                refHolder.acquire();
            }
            return refHolder;
        } finally {
            unlock();
        }
    }

    // Sets the budget and builds the LRU; throws if called twice or with a non-positive size,
    // otherwise returns true.
    public final boolean init(int memSizeInByte) {
        try {
            lock();
            if (initialized) {
                throw new IllegalStateException("has initialized before.");
            }
            if (memSizeInByte <= 0) {
                throw new IllegalArgumentException("memSizeInByte->" + memSizeInByte);
            }

            limitSize = memSizeInByte;
            // Capacity and sizeOf share units, so the LRU holds at most limitSize worth of sizeOfValue
            // values.
            lruCache = new LruCache<K, RefHolder>(limitSize) {
                @Override
                protected int sizeOf(K key, RefHolder t) {
                    return sizeOfValue(key, t.getValue());
                }

                @Override
                protected void entryRemoved(boolean evicted, K key, RefHolder oldValue, RefHolder newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    // Only evictions (trim, over-capacity put, evictAll) recycle a holder;
                    // remove() in acquire or retrieve leaves it alive and still counted.
                    if (evicted) {
                        curSize -= sizeOfValue(key, oldValue.getValue());
                        oldValue.onRecycle();
                        refHolderCount--;
                    }
                }
            };
            initialized = true;
            return true;
        } finally {
            unlock();
        }
    }

    protected abstract RefHolder constructRefHolder(K key, T t);

    public abstract int sizeOfValue(K key, T t);

    // Inner class, so each holder shares its pool's lock and inUse map; refCount only changes
    // under that lock.
    public abstract class RefHolder {

        protected K key;
        protected T value;

        private int refCount = 0;

        protected RefHolder(@NonNull K key, @NonNull T value) {
            this.key = key;
            this.value = value;
        }

        public T getValue() {
            return value;
        }

        public K getKey() {
            return key;
        }

        public void acquire() {
            addRef(1);
        }

        /**
         * A cnt of 0 on an idle holder still places it in inUse with zero refs; moveUnusedToLru
         * later sends such entries back to the LRU.
         */
        public void addRef(int cnt) {
            try {
                lock();
                if (cnt < 0) {
                    throw new IllegalArgumentException("ref cnt -> " + cnt);
                }
                int oldRefCount = refCount;
                refCount += cnt;
                if (oldRefCount == 0) {
                    inUse.put(getKey(), this);
                }
            } finally {
                unlock();
            }
        }

        public int getRefCount() {
            return refCount;
        }

        public void release() {
            releaseRef(true);
        }

        /**
         * With strict set, a release after dispose is ignored; otherwise the count drops and
         * onRefReleased applies its initialized check.
         */
        public void releaseRef(boolean strict) {
            try {
                lock();
                if (strict && !initialized) {
                    return;
                }
                refCount--;
                onRefReleased(this);
            } finally {
                unlock();
            }
        }

        protected abstract void onRecycle();

        @Override
        public String toString() {
            return "AbsRefHolder{" +
                    "refCount=" + refCount +
                    '}';
        }
    }

    public final int getRefHolderCount() {
        return refHolderCount;
    }

    @Override
    public String toString() {
        return "LruRefResPoolBase{" +
                "TAG='" + tag + '\'' +
                ", initialized=" + initialized +
                ", limitSize=" + limitSize +
                ", curSize=" + curSize +
                ", curRefHolderCnt=" + refHolderCount +
                ", inUse=" + inUse +
                ", availableLruTrimHelper=" + lruCache +
                ", reentrantLock=" + lock +
                '}';
    }

    public final void trimToLimit() {
        trimToSize(getLimit());
    }

    // Zero-count holders are first moved into the LRU so they can be evicted; holders in use are
    // not trimmed.
    public final void trimToSize(int size) {
        try {
            lock();
            moveUnusedToLru();
            lruCache.trimToSize(size);
        } finally {
            unlock();
        }
    }

    public final void lock() {
        lock.lock();
    }

    public final void unlock() {
        lock.unlock();
    }

    // With enforce, in-use holders are recycled too; without it, any holder still in inUse raises
    // IllegalStateException before anything is cleared. evictAll then recycles each idle holder,
    // and the counters reset so init can run again.
    public void dispose(boolean enforce) {
        try {
            lock();
            if (enforce) {
                for (RefHolder refHolder : inUse.values()) {
                    refHolder.onRecycle();
                }
            } else if (!inUse.isEmpty()) {
                String msg = "release: " + inUse;
                throw new IllegalStateException("mem leak: " + inUse.size());
            }
            inUse.clear();
            lruCache.evictAll();
            lruCache = null;

            limitSize = 0;
            curSize = 0;
            refHolderCount = 0;

            initialized = false;
        } finally {
            unlock();
        }
    }
}
