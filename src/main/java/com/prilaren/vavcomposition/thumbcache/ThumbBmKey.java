/*
 * Mutable cache key made of a path, a bitmap's width-times-height area and a timestamp, with
 * equals and hashCode both built from all three fields. Because set rewrites those fields, a key
 * must not be changed while a hash-based map holds it.
 */
package com.prilaren.vavcomposition.thumbcache;

import com.prilaren.vavcomposition.functional.CollectionUtils;

final class ThumbBmKey {
    Object path;
    // bm宽高乘积
    int area;
    long pts;

    public void set(Object path, int area, long pts) {
        this.path = path;
        this.area = area;
        this.pts = pts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || o.getClass() != ThumbBmKey.class)
            return false;

        ThumbBmKey that = (ThumbBmKey) o;
        // Path is compared with safeEquals, so two keys with null paths can match.
        return area == that.area &&
                pts == that.pts &&
                CollectionUtils.safeEquals(path, that.path);
    }

    @Override
    public int hashCode() {
        return CollectionUtils.hash(path, area, pts);
    }

    @Override
    public String toString() {
        return "ThumbBmKey{" +
                "path='" + path + '\'' +
                ", area=" + area +
                ", pts=" + pts +
                '}';
    }
}
