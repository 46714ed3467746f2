/*
 * A thumbnail slot covering start to end. It holds a cached bitmap entry, the realTime the frame
 * was taken at, and a scale. Equality, hashing and ordering all use realTime only.
 */
package com.prilaren.vavcomposition.thumb;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.thumbcache.ThumbBitmapCache;
import com.prilaren.vavcomposition.functional.CollectionUtils;

/**
 * 缩略图
 */
public class Thumb implements Comparable<Thumb> {

    /**
     * Both sentinels are Long.MIN_VALUE, so an unset start cannot be told apart from an unset end
     * by value.
     */
    static final long UNSET_START = Long.MIN_VALUE;
    static final long UNSET_END = Long.MIN_VALUE;

    final long start;
    long end;

    ThumbBitmapCache.BitmapEntry bitmapHolder;
    long realTime;
    float scale;

    Thumb() {
        this(UNSET_START, UNSET_END);
    }

    Thumb(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Only start, end and realTime are copied. The copy has no bitmap (hasBitmap is false) and a
     * scale of 0.
     */
    Thumb(@NonNull Thumb t) {
        this.start = t.start;
        this.end = t.end;
        this.realTime = t.realTime;
    }

    public long getRealTime() {
        return realTime;
    }

    /**
     * Orders by realTime, which agrees with equals.
     */
    @Override
    public int compareTo(Thumb o) {
        return Long.compare(realTime, o.realTime);
    }

    /**
     * Returns null while no bitmap entry has been set.
     */
    public Bitmap getBitmap() {
        return bitmapHolder == null ? null : bitmapHolder.getValue();
    }

    public float getScale() {
        return scale;
    }

    boolean hasBitmap() {
        return bitmapHolder != null;
    }

    void setEnd(long end) {
        this.end = end;
    }

    void setThumb(ThumbBitmapCache.BitmapEntry frameHolder, long realTime, float scale) {
        this.bitmapHolder = frameHolder;
        this.realTime = realTime;
        this.scale = scale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Thumb.class != o.getClass()) return false;

        Thumb thumb = (Thumb) o;

        return realTime == thumb.realTime;
    }

    @Override
    public int hashCode() {
        return CollectionUtils.hash(realTime);
    }

    @Override
    public String toString() {
        return "Thumb{" +
                ", realT=" + realTime +
                '}';
    }
}
