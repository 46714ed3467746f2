/*
 * Mutable integer width and height, ordered by area. Sizes of different shapes but equal area
 * compare as 0, even though equals, which checks both fields, returns false for them.
 */
package com.prilaren.vavcomposition.layout;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.functional.CollectionUtils;

/**
 * 整型宽高尺寸，按面积比较大小
 */

public class IntSize implements Comparable<IntSize> {

    public int width;
    public int height;

    public IntSize() {

    }

    public IntSize(IntSize r) {
        this(r.width, r.height);
    }

    public IntSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getArea() {
        // The int product wraps around once width times height passes Integer.MAX_VALUE, for
        // example 50000 by 50000.
        return width * height;
    }

    public double getAspectRatio() {
        // Multiplying by 1d forces floating division; a zero height gives Infinity, or NaN when
        // width is also 0.
        return width * 1d / height;
    }

    @Override
    public int compareTo(@NonNull IntSize o) {
        return Integer.compare(getArea(), o.getArea());
    }

    public void set(int w, int h) {
        width = w;
        height = h;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        IntSize that = (IntSize) obj;
        return this.width == that.width && this.height == that.height;
    }

    @Override
    public int hashCode() {
        return CollectionUtils.hash(width, height);
    }

    @Override
    public String toString() {
        return "Size{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
