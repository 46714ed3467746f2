/*
 * A bounded LRU map from a (key, time) pair to a long. Every method is synchronized on the
 * instance. Key and value holders come from object pools sized to recordLimit. A pair is handed
 * back to its pools when LruCache evicts it.
 */
package com.prilaren.vavcomposition.thumb;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.collection.LruCache;

import com.prilaren.vavcomposition.functional.CollectionUtils;
import com.prilaren.vavcomposition.pool.obj.SimpleObjPool;

// 上次取的帧, 加速拿帧速度
public final class RecordCache {

    private final LruCache<CacheKey, CacheValue> entries;
    private final int recordLimit;
    private final SimpleObjPool<CacheKey> keyPool;
    private final SimpleObjPool<CacheValue> valuePool;

    /**
     * A zero or negative limit is rejected, because LruCache needs a positive max size.
     */
    public RecordCache(int recordLimit) {
        if (recordLimit <= 0) {
            throw new IllegalArgumentException("recordLimit->" + recordLimit);
        }
        this.recordLimit = recordLimit;
        // The pools are assigned just below this anonymous subclass. That works because
        // entryRemoved only runs during later puts or trims. Only evictions (evicted == true)
        // recycle; removals and replacements do not.
        entries = new LruCache<CacheKey, CacheValue>(recordLimit) {
            @Override
            protected void entryRemoved(boolean evicted, @NonNull CacheKey key, @NonNull CacheValue oldValue, @Nullable CacheValue newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                if (evicted) {
                    RecordCache.this.keyPool.recycle(key);
                    RecordCache.this.valuePool.recycle(oldValue);
                }
            }
        };
        keyPool = new SimpleObjPool<>(recordLimit, CacheKey::new);
        valuePool = new SimpleObjPool<>(recordLimit, CacheValue::new);
    }

    public synchronized void clear() {
        // evictAll reports each entry as evicted, so every pair goes back to the pools. The pools
        // are then cleared, which drops those objects as well.
        entries.evictAll();
        keyPool.clear();
        valuePool.clear();
    }

    /**
     * A pooled key is used only as a lookup probe and goes back to the pool right away. A hit also
     * marks the entry as most recently used. A miss returns defaultValue.
     */
    synchronized long get(Object key, long time, long defaultValue) {
        CacheKey acquire = keyPool.acquire();
        acquire.key = key;
        acquire.time = time;
        CacheValue threadStri = entries.get(acquire);
        keyPool.recycle(acquire);
        return threadStri != null ? threadStri.value : defaultValue;
    }

    /**
     * The first value stored for a (key, time) pair is kept, and later puts for that pair are
     * ignored. On a miss, the probe key is stored as the entry's key and belongs to the cache
     * until it is evicted. On a hit, the probe goes back to the pool.
     */
    synchronized void put(Object key, long time, long value) {
        CacheKey acquire = keyPool.acquire();
        acquire.key = key;
        acquire.time = time;
        CacheValue threadStri = entries.get(acquire);
        if (threadStri == null) {
            CacheValue voidCacheValue = valuePool.acquire();
            voidCacheValue.value = value;
            entries.put(acquire, voidCacheValue);
        } else {
            keyPool.recycle(acquire);
        }
    }

    /**
     * Trims entries down to recordLimit and drops the pooled spare keys and values.
     */
    public synchronized void trim() {
        entries.trimToSize(recordLimit);
        keyPool.clear();
        valuePool.clear();
    }

    /**
     * Two keys are equal when their times match and their key objects are equal by safeEquals;
     * hashCode uses the same two fields.
     */
    private static class CacheKey {
        Object key;
        long time;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || CacheKey.class != o.getClass()) return false;

            CacheKey cacheKey = (CacheKey) o;

            if (time != cacheKey.time) return false;
            return CollectionUtils.safeEquals(key, cacheKey.key);
        }

        @Override
        public int hashCode() {
            return CollectionUtils.hash(key, time);
        }
    }

    private static class CacheValue {
        long value;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || CacheValue.class != o.getClass()) return false;

            CacheValue that = (CacheValue) o;

            return value == that.value;
        }

        @Override
        public int hashCode() {
            return CollectionUtils.hash(value);
        }
    }
}
