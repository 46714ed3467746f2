/*
 * Caches thumbnail bitmaps keyed by source path, pixel area and timestamp, on a reference-counted
 * LRU pool whose holders are BitmapEntry objects. addRes and lookup fill a pooled ThumbBmKey, then
 * call acquire or retrieve while holding the base class lock. dispose clears the key pool under
 * that same lock, and an entry's bitmap goes to BitmapRecycler when the entry is recycled.
 */
package com.prilaren.vavcomposition.thumbcache;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.thumb.Checks;
import com.prilaren.vavcomposition.util.bitmap.BitmapRecycler;
import com.prilaren.vavcomposition.pool.obj.SimpleObjPool;
import com.prilaren.vavcomposition.pool.ref.LruRefResPoolBase;

public final class ThumbBitmapCache extends LruRefResPoolBase<ThumbBmKey, Bitmap> {
    /**
     * Keys come from here; lookup returns its key after searching, but addRes passes its key on to
     * acquire and does not return it.
     */
    private final SimpleObjPool<ThumbBmKey> pool = new SimpleObjPool<>(200, ThumbBmKey::new);

    @Override
    public BitmapEntry acquire(ThumbBmKey thumbBmKey, Bitmap bm, int size) {
        // The cast narrows the base result to BitmapEntry, the type that constructRefHolder
        // builds.
        return (BitmapEntry) super.acquire(thumbBmKey, bm, size);
    }

    /**
     * 添加图片资源，调用后外面得到图片被缓存池负责回收，调用{@link BitmapEntry#release()}
     * 来主动回收，或者调用{@link BitmapEntry#acquire()}引用计数+1
     * */
    public ThumbBitmapCache.BitmapEntry addRes(Object path, int area, long pts, Bitmap bm, int timeout) {
        try {
            lock();
            ThumbBmKey key = pool.acquire();
            key.set(path, area, pts);

            if (Checks.debugEnabled) {
                String msg = "addRes: " + key;
            }

            // Timeout is passed as acquire's initial reference count.
            return acquire(key, bm, timeout);
        } finally {
            unlock();
        }
    }

    @Override
    public BitmapEntry constructRefHolder(@NonNull ThumbBmKey key, @NonNull Bitmap res) {
        return new BitmapEntry(key, res);
    }

    @Override
    public BitmapEntry retrieve(ThumbBmKey key) {
        return (BitmapEntry) super.retrieve(key);
    }

    public BitmapEntry lookup(Object path, int area, long pts) {
        try {
            lock();
            ThumbBmKey key = pool.acquire();
            key.set(path, area, pts);
            BitmapEntry entry = retrieve(key);
            // The key only served for the search, so it goes back to the pool; retrieve has to run
            // first because a recycled key may be handed out again.
            pool.recycle(key);
            return entry;
        } finally {
            unlock();
        }
    }

    @Override
    public int sizeOfValue(ThumbBmKey key, Bitmap value) {
        // Size is the bitmap's byte count, so a 100×100 ARGB_8888 bitmap counts 40,000; a null
        // value counts as zero.
        return value == null ? 0 : value.getByteCount();
    }

    @Override
    public void dispose(boolean immediately) {
        if (Checks.debugEnabled) {
            String msg = "release() called with: force = [" + immediately + "]";
        }

        try {
            lock();
            super.dispose(immediately);
            pool.clear();
        } finally {
            unlock();
        }
    }

    public final class BitmapEntry extends LruRefResPoolBase<ThumbBmKey, Bitmap>.RefHolder {
        /**
         * Caller-supplied object carried with the entry; nothing in this class reads it except
         * getTag.
         */
        private Object tag;

        BitmapEntry(@NonNull ThumbBmKey key, @NonNull Bitmap res) {
            super(key, res);
        }

        @Override
        public void onRecycle() {
            // Hands the held bitmap to BitmapRecycler when this holder is recycled.
            BitmapRecycler.recycle(value);
        }

        @Override
        public void acquire() {
            super.acquire();
        }

        @Override
        public void addRef(int ref) {
            super.addRef(ref);
        }

        @Override
        public void release() {
            super.release();
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }
    }
}
