/*
 * Keeps decoded bitmaps in an LRU pool of reference-counted holders keyed by string. acquire and
 * retrieve narrow the base pool's holders to Frame, and constructRefHolder makes a Frame for each
 * new entry. sizeOfValue weighs each entry by its bitmap's byte count, and a Frame hands its
 * bitmap to BitmapRecycler when recycled.
 */
package com.prilaren.vavcomposition.util.bitmap;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.pool.ref.LruRefResPoolBase;

/**
 * Reference-counted cache of decoded frames keyed by name; a frame's bitmap is recycled when
 * the cache drops it.
 */
public class BitmapSource extends LruRefResPoolBase<String, Bitmap> {

    @Override
    public Frame acquire(String key, Bitmap bitmap, int initRefCount) {
        return (Frame) super.acquire(key, bitmap, initRefCount);
    }

    @Override
    public Frame retrieve(String key) {
        return (Frame) super.retrieve(key);
    }

    @Override
    protected Frame constructRefHolder(String key, Bitmap bitmap) {
        return new Frame(key, bitmap);
    }

    @Override
    public int sizeOfValue(String key, Bitmap bitmap) {
        // A null bitmap weighs 0 bytes, so a holder without a bitmap adds nothing to the pool's
        // total size.
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    public class Frame extends RefHolder {
        public Frame(@NonNull String key, Bitmap bitmap) {
            super(key, bitmap);
        }

        /**
         * Renames the holder; used for a holder that only serves as a search key.
         */
        public void setKey(String key) {
            this.key = key;
        }

        @Override
        protected void onRecycle() {
            BitmapRecycler.recycle(value);
        }
    }
}
