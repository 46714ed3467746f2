/*
 * A mutable start–end range stepped by a fixed gap, with count and span helpers and value-based
 * equality.
 */
package com.prilaren.vavcomposition.thumb;

import com.prilaren.vavcomposition.functional.CollectionUtils;

final class RangeAndGap {
    public long start;
    public long end;
    public long gap;

    void copyFrom(RangeAndGap alignRange) {
        start = alignRange.start;
        end = alignRange.end;
        gap = alignRange.gap;
    }

    /**
     * This is the number of gap-sized steps needed to cover the span, rounded up. For start 0, end
     * 2500 and gap 1000, 2500/1000 = 2.5 becomes 3. A gap of zero is not guarded.
     */
    int getCount() {
        return (int) Math.ceil((end - start) * 1.0 / gap);
    }

    long getSpan() {
        return end - start;
    }

    public boolean matches(long start, long end, long gap) {
        return this.start == start && this.end == end && this.gap == gap;
    }

    void set(long start, long end, long gap) {
        this.start = start;
        this.end = end;
        this.gap = gap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RangeAndGap.class != o.getClass()) return false;

        RangeAndGap that = (RangeAndGap) o;

        // Each long field is widened to double and compared, so the three fields must all match.
        if (Double.compare(that.start, start) != 0) return false;
        if (Double.compare(that.end, end) != 0) return false;
        return Double.compare(that.gap, gap) == 0;
    }

    @Override
    public int hashCode() {
        return CollectionUtils.hash(start, end, gap);
    }

    @Override
    public String toString() {
        return "RangeAndGap{" +
                "start=" + start +
                ", end=" + end +
                ", gap=" + gap +
                '}';
    }
}
