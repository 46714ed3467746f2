/*
 * Process-wide holder for two bitmaps, so one part of the app can store them and another can read
 * them through the getters. recycleBitmaps frees both and clears the slots.
 */
package com.garviria.animatedstory.billing;

import android.graphics.Bitmap;

/**
 * 用来保存Bitmap
 */

public class BitmapCache {
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;

    private static BitmapCache INSTANCE;

    public static BitmapCache getInstance() {
        if (INSTANCE == null) {
            synchronized (BitmapCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BitmapCache();
                }
            }
        }

        return INSTANCE;
    }

    public Bitmap getSecondBitmap() {
        return secondBitmap;
    }

    public Bitmap getFirstBitmap() {
        return firstBitmap;
    }

    /**
     * Only bitmaps not already recycled are recycled and nulled. After this call, a getter returns
     * null for each slot it cleared, so callers must re-set bitmaps before drawing.
     */
    public void recycleBitmaps() {
        if (firstBitmap != null && !firstBitmap.isRecycled()) {
            firstBitmap.recycle();
            firstBitmap = null;
        }

        if (secondBitmap != null && !secondBitmap.isRecycled()) {
            secondBitmap.recycle();
            secondBitmap = null;
        }
    }

    public void setSecondBitmap(Bitmap secondBitmap) {
        this.secondBitmap = secondBitmap;
    }

    public void setFirstBitmap(Bitmap firstBitmap) {
        this.firstBitmap = firstBitmap;
    }
}
