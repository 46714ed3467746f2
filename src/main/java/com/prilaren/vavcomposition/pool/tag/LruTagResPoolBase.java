/*
 * Pools resources grouped by a normalized tag and shared by reference count, with no locking of
 * its own. acquire reuses an idle resource for the tag or creates one, then records it in inUse
 * with its count. recycle decrements that count and, at zero, moves the resource into the
 * available lists and an LruCache keyed by the resource itself. Leaving the LRU, by reuse or
 * eviction, drops a resource from available, and only eviction subtracts its size and calls
 * onResRemoved. init must run before acquire.
 */
package com.prilaren.vavcomposition.pool.tag;

import android.content.ComponentCallbacks2;
import android.util.LruCache;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

@SuppressWarnings("unused")
public abstract class LruTagResPoolBase<Tag, Res> {

    private final String tag = this.getClass().getSimpleName();

    private boolean initialized;

    private int cacheLimit;
    private int curSize;

    /**
     * Normalized tag to the resources handed out; each of them also has an entry in
     * inUseRefCounts.
     */
    private final Map<Tag, LinkedList<Res>> inUse;
    private final Map<Res, Integer> inUseRefCounts;
    /**
     * Idle resources per tag, kept in step with lruCache by entryRemoved.
     */
    private final Map<Tag, LinkedList<Res>> available;

    /**
     * Key and value are the same resource; the cache bounds the idle set by sizeOfRes.
     */
    private LruCache<Res, Res> lruCache;

    public LruTagResPoolBase() {
        inUse = new HashMap<>();
        inUseRefCounts = new HashMap<>();
        available = new HashMap<>();
    }

    protected abstract Res createRes(@NonNull Tag tag);

    protected abstract int sizeOfRes(@NonNull Res res);

    protected abstract boolean ownsRes(@NonNull Res res);

    protected abstract boolean isRecycledState(@NonNull Res res);

    protected abstract void onResRemoved(@NonNull Res res);

    protected abstract Tag getTag(@NonNull Res res);

    protected abstract Tag normalizeTag(@NonNull Tag tag);

    public final Res acquire(int refCnt, @NonNull Tag tag) {
        if (refCnt <= 0) {
            throw new IllegalArgumentException("refCnt->" + refCnt);
        }
        // Lookup and storage both use normalizeTag(tag), so this reuse path matches tags that
        // normalize to the same value.
        LinkedList<Res> resList = available.get(normalizeTag(tag));
        if (resList == null) {
            resList = new LinkedList<>();
            available.put(normalizeTag(tag), resList);
        }
        Res newRes;
        if (resList.isEmpty()) {
            newRes = createRes(tag);
            if (newRes == null) {
                return null;
            }

            // With cacheLimit 100 and curSize 120 after this add, idle resources are trimmed to
            // 50; resources in use are not touched, so curSize can stay above the limit.
            curSize += sizeOfRes(newRes);
            if (curSize > cacheLimit) {
                lruCache.trimToSize(cacheLimit/2);
            }
        } else {
            // The most recently recycled idle resource is reused; remove fires entryRemoved with
            // evicted false, which takes it out of resList without changing curSize.
            newRes = resList.getLast();
            lruCache.remove(newRes);
        }

        LinkedList<Res> inUseUnder = inUse.get(normalizeTag(tag));
        if (inUseUnder == null) {
            inUseUnder = new LinkedList<>();
            inUse.put(normalizeTag(tag), inUseUnder);
        }
        inUseUnder.add(newRes);
        inUseRefCounts.put(newRes, refCnt);

        return newRes;
    }

    /**
     * cacheLimit is in sizeOfRes units; it is not checked here, but LruCache rejects a
     * non-positive size.
     */
    public void init(int cacheLimit) {
        if (initialized) {
            throw new IllegalStateException("has initialized.");
        }

        this.cacheLimit = cacheLimit;

        lruCache = new LruCache<Res, Res>(this.cacheLimit) {
            @Override
            protected int sizeOf(Res key, Res value) {
                return sizeOfRes(value);
            }

            @Override
            protected void entryRemoved(boolean evicted, Res key, Res oldValue, Res newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // available is keyed by normalized tag, so getTag must return that form for this
                // lookup to find the list.
                Tag tag = getTag(oldValue);
                Collection<Res> res = available.get(tag);
                res.remove(oldValue);
                if (res.isEmpty()) {
                    available.remove(tag);
                }
                if (evicted) {
                    curSize -= sizeOfRes(oldValue);
                    onResRemoved(oldValue);
                }
            }
        };
        initialized = true;
    }

    public int getCurSize() {
        return curSize;
    }

    /**
     * Ignored for resources from another pool or ones no longer in use, and throws for a resource
     * not in its recycled state. The inUse lookup below depends on getTag returning the normalized
     * tag.
     */
    public final void recycle(@NonNull Res res) {
        if (!ownsRes(res)) {
            String msg = "recycle: " + res + " not created by this pool.";
            return;
        }
        if (!isRecycledState(res)) {
            throw new IllegalStateException("check Recycled Res State error: " + res);
        }
        Tag tag = getTag(res);
        LinkedList<Res> inUseUnder = inUse.get(tag);
        if (inUseUnder == null || !inUseUnder.contains(res)) {
            String msg = "recycle: res->" + res + " 已经recycled??????????????????????????????????";
            return;
        }

        Integer refCnt = inUseRefCounts.get(res);
        if (refCnt != null && refCnt > 0) {
            // On the last reference the resource becomes idle; lruCache.put can at once evict
            // other idle resources.
            if (refCnt - 1 == 0) {
                inUseRefCounts.remove(res);
                inUseUnder.remove(res);
                if (inUseUnder.isEmpty()) {
                    inUse.remove(tag);
                }
                LinkedList<Res> resList = available.get(tag);
                if (resList == null) {
                    resList = new LinkedList<>();
                    available.put(normalizeTag(tag), resList);
                }
                resList.add(res);
                lruCache.put(res, res);
            } else {
                inUseRefCounts.put(res, refCnt - 1);
            }
        } else {
            throw new IllegalStateException(res + "refCnt->" + refCnt);
        }
    }

    /**
     * Drops all tracking; evictAll calls onResRemoved for each idle resource, while in-use ones
     * are forgotten without it. init may be called again afterwards.
     */
    public void dispose(boolean enforce) {
        String msg = "release: " + curSize;
        if (!enforce) {
            Collection<LinkedList<Res>> check = new HashSet<>();
            for (LinkedList<Res> ins : inUse.values()) {
                if (!ins.isEmpty()) {
                    check.add(ins);
                }
            }
            check.isEmpty();
        }
        inUse.clear();
        inUseRefCounts.clear();
        lruCache.evictAll();
        lruCache = null;
        cacheLimit = 0;
        curSize = 0;
        initialized = false;
    }

    public void trimToSize(int i) {
        lruCache.trimToSize(i);
    }

    /**
     * Levels below TRIM_MEMORY_RUNNING_LOW only trim to cacheLimit; higher levels evict every idle
     * resource.
     */
    public void trimOnMemoryLevel(int level) {
        if(level < ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            lruCache.trimToSize(cacheLimit);
        } else {
            lruCache.trimToSize(0);
        }
    }

    @Override
    public String toString() {
        return "LruTagResPoolBase{" +
                "TAG='" + tag + '\'' +
                ", initialized=" + initialized +
                ", cacheLimit=" + cacheLimit +
                ", curSize=" + curSize +
                ", inUse=" + inUse +
                ", inUseResRefCounts=" + inUseRefCounts +
                ", available=" + available +
                ", availableLruTrimHelper=" + lruCache +
                '}';
    }
}
