/*
 * Gathers static numeric helpers: clamping, forward and inverse linear interpolation, alpha edits
 * on packed ARGB ints, and 2D geometry. The geometry covers projections, distances, segment and
 * line intersections and rectangle overlap, plus width/height derived from an area and ratio or
 * shrunk to a bounding length. Nested classes group tolerance-based comparison, padding
 * collections to a length, random draws, PointF arithmetic, and fitting a rectangle of a given
 * ratio inside or over a container. Methods named Into, set or fill, and those taking an out
 * array, write into caller-owned storage instead of allocating. The only state kept between calls
 * is the Random inside RandomUtil.
 */
package com.prilaren.vavcomposition.util;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.util.Supplier;

import com.prilaren.vavcomposition.layout.FloatSize;
import com.prilaren.vavcomposition.layout.IntSize;

import java.util.Arrays;
import java.util.Collection;
import java.util.Random;

public final class MathUtil {
    private static final String TAG = "MathUtil";

    public static final long MILLIS_PER_SECOND = 1000L;
    /**
     * 1000 * 1000 = 1,000,000 microseconds per second.
     */
    public static final long MICROS_PER_SECOND = MILLIS_PER_SECOND * MILLIS_PER_SECOND;
    public static final long KILO = 1000L;
    public static final double HALF_PI = Math.PI / 2;

    /**
     * The lower bound is tested first, so with inverted bounds min wins: clampFloat(5, 10, 0)
     * returns 10. A NaN value fails both tests and comes back unchanged.
     */
    public static float clampFloat(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static double clampDouble(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static int clampInt(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Same rule as the other clamps, with Math.min applying the upper bound.
     */
    public static long clampLongMin(long v, long min, long max) {
        return v < min ? min : Math.min(v, max);
    }

    /**
     * Returns the signed length of vector o→p projected onto the direction from o toward the point
     * dir; dir is a point, not a vector. Example: o (0,0), p (3,4) and dir (10,0) give (3·10 +
     * 4·0) / 10 = 3. A p lying behind o along that direction gives a negative value.
     */
    public static float projectionLength(PointF o, PointF p, PointF dir) {
        float a = p.x;
        float b = p.y;
        float x = o.x;
        float y = o.y;
        float dirX = dir.x - x;
        float dirY = dir.y - y;

        // When dir equals o the divisor is 0, so float division yields NaN or an infinity rather
        // than an exception.
        return (float) (((a - x) * dirX + (b - y) * dirY) / Math.abs(Math.hypot(dirX, dirY)));
    }

    /**
     * Requires start <= end. progress is not clamped, so values outside [0, 1] extrapolate:
     * progress 0.25 from 10 to 30 gives 15, and 1.5 gives 40.
     */
    public static double lerpDouble(float progress, double start, double end) {
        if (start > end)
            throw new IllegalArgumentException("min->" + start + " max->" + end);

        double diff = end - start;
        return start + diff * progress;
    }

    public static float lerpFloat(float progress, float start, float end) {
        if (start > end)
            throw new IllegalArgumentException("min->" + start + " max->" + end);

        float diff = end - start;
        return start + diff * progress;
    }

    /**
     * Takes progress last and has no start <= end check, so it also runs downward: lerp(30, 10,
     * 0.25) is 25.
     */
    public static float lerp(float start, float end, float progress) {
        float diff = end - start;
        return start + diff * progress;
    }

    /**
     * Truncation makes the switch asymmetric within [0, 1]. false→true gives true only at progress
     * 1. true→false gives false as soon as progress exceeds 0, since 1 - 0.01 = 0.99 truncates to
     * 0.
     */
    public static boolean lerpBool(boolean start, boolean end, float progress) {
        return MathUtil.lerpIntTruncate(start ? 1 : 0, end ? 1 : 0, progress) == 1;
    }

    /**
     * Uses Math.round, so progress 0.5 from 0 to 5 is 2.5 and returns 3, where lerpIntTruncate
     * returns 2.
     */
    public static int lerpIntRound(float progress, int start, int end) {
        if (start > end)
            throw new IllegalArgumentException("min->" + start + " max->" + end);

        float diff = end - start;
        return Math.round(start + diff * progress);
    }

    /**
     * The cast truncates toward zero and there is no order check, so the result stays on start's
     * side: from 0 to -5 at 0.5, -2.5 becomes -2.
     */
    public static int lerpIntTruncate(int start, int end, float progress) {
        return (int) (start + (end - start) * progress);
    }

    /**
     * Keeps the low 24 RGB bits and puts a01 × 255, truncated, in the top byte:
     * withAlpha(0xFF0000, 0.5f) gives 0x7FFF0000. Only the low 8 bits of the scaled alpha survive
     * the shift, so a01 belongs in [0, 1].
     */
    public static int withAlpha(int rgb, float a01) {
        int alpha256 = (int) (a01 * 255);
        return (alpha256 << 24) | (rgb & 0x00_ffffff);
    }

    /**
     * Requires start <= end; progress 0.5 from 0 to 1000 returns 500.
     */
    public static long lerpLong(float progress, long start, long end) {
        if (start > end)
            throw new IllegalArgumentException("min->" + start + " max->" + end);

        long diff = end - start;
        return Math.round(start + diff * progress);
    }

    /**
     * Multiplies the existing alpha and truncates, leaving RGB untouched: alpha 200 with scale 0.5
     * becomes 100. A scale in [0, 1] keeps the result within one byte.
     */
    public static int scaleAlpha(int color, float scale) {
        int alpha = Color.alpha(color);
        int newAlpha = (int) (alpha * scale);
        return (color & 0x00ffffff) | (newAlpha << 24);
    }

    /**
     * Throws on null or empty arrays. The sum wraps on overflow, as Java long addition does.
     */
    public static long sumLongs(long[] arr) {
        if (arr == null || arr.length == 0)
            throw new IllegalArgumentException("arr->null");

        long sum = 0;
        for (int i = 0; i < arr.length; i++) {
            sum += arr[i];
        }
        return sum;
    }

    /**
     * Throws on null or empty input. Because comparisons with NaN are false, a NaN first element
     * is returned and later ones are skipped; the min variants below behave the same.
     */
    public static float maxOfFloats(float... eles) {
        if (eles == null || eles.length <= 0)
            throw new IllegalArgumentException("eles empty");

        float res = eles[0];
        for (int i = 1, len = eles.length; i < len; i++) {
            if (eles[i] > res) res = eles[i];
        }
        return res;
    }

    public static float minOfFloats(float... eles) {
        if (eles == null || eles.length <= 0) throw new IllegalArgumentException("eles empty");

        float res = eles[0];
        for (int i = 1, len = eles.length; i < len; i++) {
            if (eles[i] < res) res = eles[i];
        }
        return res;
    }

    public static int minOfInts(int... eles) {
        if (eles == null || eles.length <= 0) throw new IllegalArgumentException("eles empty");

        int res = eles[0];
        for (int i = 1, len = eles.length; i < len; i++) {
            if (eles[i] < res) res = eles[i];
        }
        return res;
    }

    /**
     * Maps value to its fraction between min and max without clamping: 15 between 10 and 30 gives
     * 0.25, and 40 gives 1.5. When min equals max the divisor is zero, so the result is NaN or an
     * infinity. The double, long and int variants below behave the same way.
     */
    public static float inverseLerpFloat(float value, float min, float max) {
        if (min > max)
            throw new IllegalArgumentException("min->" + min + " max->" + max);

        return ((value - min) * 1f) / (max - min);
    }

    public static float inverseLerpDouble(double value, double min, double max) {
        if (min > max)
            throw new IllegalArgumentException("min->" + min + " max->" + max);

        return (float) (((value - min) * 1d) / (max - min));
    }

    public static float inverseLerpLong(long value, long min, long max) {
        if (min > max)
            throw new IllegalArgumentException("min->" + min + " max->" + max);

        return ((value - min) * 1f) / (max - min);
    }

    public static float inverseLerpInt(int value, int min, int max) {
        if (min > max)
            throw new IllegalArgumentException("min->" + min + " max->" + max);

        return ((value - min) * 1f) / (max - min);
    }

    /**
     * Returns atan2(dy, dx) in degrees, from -180 to 180: from (0,0) to (1,0) gives 0, and to
     * (0,1) gives 90. In Android screen coordinates, where y grows downward, positive angles turn
     * clockwise. Identical points give 0.
     */
    public static float angleOfVector(float x1, float y1, float x2, float y2) {
        float dy = y2 - y1;
        float dx = x2 - x1;
        double rad = Math.atan2(dy, dx);
        return (float) Math.toDegrees(rad);
    }

    public static float distanceOfCoords(float p1x, float p1y, float p2x, float p2y) {
        float dx = p2x - p1x;
        float dy = p2y - p1y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static float distanceOfPoints(PointF p1, PointF p2) {
        return MathUtil.distanceOfCoords(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * If the rectangles do not overlap, one extent goes negative and the area is 0.
     * The ratio is written only when wOverH is non-null.
     */
    public static float overlapArea(float l1, float t1, float r1, float b1, float l2, float t2, float r2, float b2, float[] wOverH) {
        // The intersection's edges are the inner edge of each pair. (0,0,10,10) and (5,5,20,20)
        // give l 5, t 5, r 10, b 10, so the area is 25 and the ratio 1. Rectangles that only touch
        // give a zero extent and area 0.
        float l = Math.max(l1, l2);
        float t = Math.max(t1, t2);
        float r = Math.min(r1, r2);
        float b = Math.min(b1, b2);
        float overlapWidth = (r - l);
        float overlapHeight = (b - t);
        // The ratio is written before the overlap test. For disjoint rectangles it holds the
        // quotient of the possibly negative extents, and a zero height gives NaN or an infinity.
        if (wOverH != null) {
            wOverH[0] = overlapWidth * 1f / overlapHeight;
        }
        return (overlapWidth < 0 || overlapHeight < 0) ? 0 : overlapWidth * overlapHeight;
    }

    /**
     * Integer form of overlapArea with the same rules; the ratio still uses float division because
     * of the 1f factor.
     */
    public static int overlapAreaInt(int l1, int t1, int r1, int b1, int l2, int t2, int r2, int b2, float[] wOverH) {
        int l = Math.max(l1, l2);
        int t = Math.max(t1, t2);
        int r = Math.min(r1, r2);
        int b = Math.min(b1, b2);
        int overlapWidth = (r - l);
        int overlapHeight = (b - t);
        if (wOverH != null) {
            wOverH[0] = overlapWidth * 1f / overlapHeight;
        }
        return (overlapWidth < 0 || overlapHeight < 0) ? 0 : overlapWidth * overlapHeight;
    }

    /**
     * Passes both Rects' edges to overlapAreaInt.
     */
    public static int overlapAreaRects(Rect r1, Rect r2, float[] wOverH) {
        return overlapAreaInt(r1.left, r1.top, r1.right, r1.bottom,
                r2.left, r2.top, r2.right, r2.bottom, wOverH);
    }

    /**
     * Gives the offset at which a p2-sized box sits centered in a p1-sized one. Integer division
     * truncates toward zero, so 101×50 around 30×20 gives (35, 15). A larger p2 gives negative
     * offsets.
     */
    public static Point centerOffset(int p1Width, int p1Height, int p2Width, int p2Height) {
        Point offset = new Point();
        offset.x = (p1Width - p2Width) / 2;
        offset.y = (p1Height - p2Height) / 2;
        return offset;
    }

    /**
     * Same derivation as setIntSizeFromArea, into a fresh IntSize.
     */
    public static IntSize intSizeFromArea(int area, double widthOverHeight) {
        IntSize s = new IntSize();
        setIntSizeFromArea(s, area, widthOverHeight);
        return s;
    }

    public static FloatSize floatSizeFromArea(float area, double wOverH) {
        FloatSize s = new FloatSize(0, 0);
        setFloatSizeFromArea(s, area, wOverH);
        return s;
    }

    /**
     * Height is the truncated sqrt(area / wOverH), and width is truncated from wOverH times that
     * height: area 20000 with ratio 2 gives height 100 and width 200. wOverH must be positive:
     * zero makes the quotient infinite, and a negative ratio makes the root NaN.
     */
    public static void setIntSizeFromArea(IntSize s, int area, double wOverH) {
        s.height = (int) Math.sqrt(area / wOverH);
        s.width = (int) (wOverH * (s.height));
    }

    public static void setFloatSizeFromArea(FloatSize s2Fill, float area, double wOverH) {
        float height = (float) Math.sqrt(area / wOverH);
        s2Fill.setHeight(height);
        // Width reads the height back through getHeight, so the height must be set first.
        s2Fill.setWidth((float) (s2Fill.getHeight() * wOverH));
    }

    /**
     * Index 0 receives width and index 1 height. Height is computed first because width is derived
     * from it: area 50 with ratio 2 gives height 5 and width 10.
     */
    public static void fillFloatArrayFromArea(float[] wh2Fill, float area, double wOverH) {
        wh2Fill[1] = (float) Math.sqrt(area / wOverH);
        wh2Fill[0] = (float) (wOverH * wh2Fill[1]);
    }

    /**
     * Same as fillFloatArrayFromArea, but each value is truncated to int and width comes from the
     * truncated height.
     */
    public static void fillIntArrayFromArea(int[] ret2Fill, int area, double wOverH) {
        ret2Fill[1] = (int) Math.sqrt(area / wOverH);
        ret2Fill[0] = (int) (wOverH * ret2Fill[1]);
    }

    /**
     * Shrinks width×height until its longer side equals boundingBoxL, keeping the ratio, and never
     * enlarges: if both sides already fit, they are copied unchanged. out[0] receives the width
     * and out[1] the height.
     */
    public static void fitFloatSize(float[] out, float boundingBoxL, float width, float height) {
        float wOverH = (width * 1f) / height;

        float wNew;
        float hNew;
        if (width > boundingBoxL || height > boundingBoxL) {
            // Equal sides take the height branch; for a square both branches give the same result.
            // Example: 400×200 with bound 100 gives 100×50.
            if (width > height) {
                wNew = boundingBoxL;
                hNew = (1f * (wNew)) / wOverH;
            } else {
                hNew = boundingBoxL;
                wNew = wOverH * (hNew);
            }
        } else {
            wNew = width;
            hNew = height;
        }

        out[0] = wNew;
        out[1] = hNew;
    }

    /**
     * Integer form of fitFloatSize; the derived side is truncated, so 300×200 with bound 100 gives
     * width 100 and height (int) 66.67 = 66.
     */
    public static void fitIntSize(int[] out, int boundingBoxL, int width, int height) {
        float wOverH = (width * 1f) / height;

        int wNew;
        int hNew;
        if (width > boundingBoxL || height > boundingBoxL) {
            if (width > height) {
                wNew = boundingBoxL;
                hNew = (int) (wNew / wOverH);
            } else {
                hNew = boundingBoxL;
                wNew = (int) (wOverH * hNew);
            }
        } else {
            wNew = width;
            hNew = height;
        }

        out[0] = wNew;
        out[1] = hNew;
    }

    /**
     * An empty array returns true, since no element fails.
     */
    public static boolean allTrue(boolean[] arr) {
        for (boolean b : arr) {
            if (!b) return false;
        }
        return true;
    }

    /**
     * Returns the index of the value closest to num. The strict comparison keeps the earlier index
     * on ties: num 5 in [1, 4, 6] gives deltas 4, 1, 1 and returns 1.
     */
    public static int nearestIndex(double num, double[] arr) {
        if (arr == null || arr.length <= 0) throw new IllegalArgumentException("values->" + Arrays.toString(arr));

        int length = arr.length;
        int index = 0;
        double minDelta = Math.abs(arr[0] - num);
        double delta;
        for (int i = 1; i < length; i++) {
            delta = Math.abs(num - arr[i]);
            if (minDelta > delta) {
                minDelta = delta;
                index = i;
            }
        }
        return index;
    }

    // Intersection of segments p1-p2 and p3-p4, written into intersectP; false if none or if it is p1 or p2
    public static boolean intersectSegments(PointF intersectP, PointF p1, PointF p2, PointF p3, PointF p4) {
        float x1 = p1.x;
        float y1 = p1.y;
        float x2 = p2.x;
        float y2 = p2.y;
        float x3 = p3.x;
        float y3 = p3.y;
        float x4 = p4.x;
        float y4 = p4.y;
        final float M = Float.MAX_VALUE;
        float slope12;
        float slope34;
        // Vertical segments get the sentinel slope Float.MAX_VALUE instead of dividing by zero;
        // the vertical test is exact float equality.
        final boolean ver12 = x1 - x2 == 0;
        final boolean ver34 = x3 - x4 == 0;

        if (ver12/*x1 == x2*/)
            slope12 = M;
        else
            slope12 = (y1 - y2) / (x1 - x2);
        if (ver34)
            slope34 = M;
        else
            slope34 = (y3 - y4) / (x3 - x4);

        // Equal slopes mean parallel or collinear segments, including two vertical ones. These are
        // reported as no intersection even when the segments overlap.
        if (slope34 == slope12)
            return false;

        float yInt;
        float xInt;
        // With p1-p2 vertical, the crossing has x = x1 and y from line p3-p4 through p4; a
        // horizontal p3-p4 gives y3 directly.
        if (ver12) {
            if (ver34)
                return false;
            if (slope34 == 0) {
                yInt = y3;
            } else {
                yInt = slope34 * (x1 - x4) + y4;
            }
            xInt = x1;
        } else {
            // Mirror case: a vertical p3-p4 fixes x = x3, and y follows line p1-p2 through p2.
            if (ver34) {
                if (slope12 == 0) {
                    yInt = y1;
                } else {
                    yInt = slope12 * (x3 - x2) + y2;
                }
                xInt = x3;
            } else {
                // A horizontal segment fixes y, and x is solved from the other line, which avoids
                // dividing by a zero slope.
                if (slope12 == 0) {
                    xInt = (y1 - y4) / slope34 + x4;
                    yInt = y1;
                } else if (slope34 == 0) {
                    xInt = (y3 - y2) / slope12 + x2;
                    yInt = y3;
                } else {
                    // Solves slope12(x − x2) + y2 = slope34(x − x4) + y4 for x. Example: p1 (0,0),
                    // p2 (2,2), p3 (0,2), p4 (2,0) give slopes 1 and −1, so x = (2 + 2 + 0 − 2) /
                    // 2 = 1 and y = 1·(1 − 2) + 2 = 1.
                    xInt = (slope12 * x2 - slope34 * x4 + y4 - y2) / (slope12 - slope34);
                    yInt = slope12 * (xInt - x2) + y2;
                }
            }
        }

        // The line crossing counts only if it lies within both segments' x and y spans, each
        // widened by the tolerance.
        if (inRangeWithEpsilon(x1, x2, xInt)
                && inRangeWithEpsilon(y1, y2, yInt)
                && inRangeWithEpsilon(x3, x4, xInt)
                && inRangeWithEpsilon(y3, y4, yInt)) {
            intersectP.x = xInt;
            intersectP.y = yInt;
            // intersectP is written even when the result is false. The endpoint check is exact
            // coordinate equality with p1 and p2 only, so a crossing at p3 or p4 still returns
            // true.
            return !(intersectP.equals(p1) || intersectP.equals(p2));
        }

        return false;
    }

    // True if xInt lies between x1 and x2 (in either order), with a small tolerance
    private static boolean inRangeWithEpsilon(float x1, float x2, float xInt) {
        final float EPS = 1e-4f;
        // The first clause covers x1 <= x2 and the second x2 <= x1: for x1 5, x2 1 and xInt 3, the
        // first fails and the second passes.
        return (xInt >= x1 - EPS && xInt <= x2 + EPS)
                || (xInt <= x1 + EPS && xInt >= x2 - EPS);
    }

    // Intersection of the infinite lines through s1-e1 and s2-e2
    public static PointF intersectLines(PointF s1, PointF e1, PointF s2, PointF e2) {
        float a1 = s1.y - e1.y;
        float b1 = e1.x - s1.x;
        // Each line is written as a·x + b·y = c, with a and b taken from the direction and c
        // evaluated at the start point.
        float c1 = s1.x * a1 + s1.y * b1;
        float a2 = s2.y - e2.y;
        float b2 = e2.x - s2.x;
        float c2 = s2.x * a2 + s2.y * b2;

        // delta is the determinant of the two-line system, and the 1e-5 cutoff is absolute. A
        // zero-length segment (a = b = 0) also gives delta 0 and returns null.
        float delta = a1 * b2 - a2 * b1;
        if (Math.abs(delta) < 1e-5) {
            // Parallel lines have no single intersection point
            return null;
        } else {
            // Cramer's rule: x = (b2·c1 − b1·c2) / delta and y = (a1·c2 − a2·c1) / delta. For s1
            // (0,0), e1 (2,2), s2 (0,2), e2 (2,0) this gives a1 −2, b1 2, c1 0, a2 2, b2 2, c2 4
            // and delta −8, so the result is (1, 1).
            float intersectX = b2 / delta * c1 + b1 * -1f / delta * c2;
            float intersectY = a2 * -1f / delta * c1 + a1 / delta * c2;
            return new PointF(intersectX, intersectY);
        }
    }


    /**
     * Treats values within an absolute EPSILON of 1e-4 as equal and otherwise falls back to
     * Float.compare or Double.compare. The tolerance is not transitive: 0 equals 0.00008 and
     * 0.00008 equals 0.00016, but 0 and 0.00016 differ.
     */
    public static final class Precision {
        private static final float EPSILON = 1e-4f;

        public static int compareFloat(float f1, float f2) {
            return equalFloat(f1, f2) ? 0 : Float.compare(f1, f2);
        }

        /**
         * a is the lower bound and b the upper, both inclusive within EPSILON, so 1.00005 counts
         * as inside [0, 1].
         */
        public static boolean inRangeDouble(double num, double a, double b) {
            return greaterOrEqualDouble(num, a) && lessOrEqualDouble(num, b);
        }

        public static boolean inRangeFloat(float num, float a, float b) {
            return greaterOrEqualFloat(num, a) && lessOrEqualFloat(num, b);
        }

        public static boolean equalFloat(float f1, float f2) {
            float delta = Math.abs(f1 - f2);
            return delta <= EPSILON;
        }

        /**
         * The float EPSILON is widened to double, so doubles get the same 1e-4 tolerance.
         */
        public static boolean equalDouble(double f1, double f2) {
            double delta = Math.abs(f1 - f2);
            return delta <= EPSILON;
        }

        public static boolean greaterFloat(float f1, float f2) {
            return compareFloat(f1, f2) > 0;
        }

        public static boolean greaterOrEqualDouble(double f1, double f2) {
            return compareDouble(f1, f2) >= 0;
        }

        public static boolean greaterOrEqualFloat(float f1, float f2) {
            return compareFloat(f1, f2) >= 0;
        }

        public static boolean lessFloat(float f1, float f2) {
            return compareFloat(f1, f2) < 0;
        }

        public static boolean lessDouble(double f1, double f2) {
            return compareDouble(f1, f2) < 0;
        }

        public static boolean lessOrEqualFloat(float f1, float f2) {
            return compareFloat(f1, f2) <= 0;
        }

        public static boolean lessOrEqualDouble(double f1, double f2) {
            return compareDouble(f1, f2) <= 0;
        }

        public static boolean greaterDouble(double f1, double f2) {
            return compareDouble(f1, f2) > 0;
        }

        public static int compareDouble(double f1, double f2) {
            return equalDouble(f1, f2) ? 0 : Double.compare(f1, f2);
        }
    }

    /**
     * Pads a collection up to targetLen by appending. A null collection, or one already longer
     * than targetLen, throws; one of exactly targetLen is left as is.
     */
    public static final class CollectionFiller {
        public static <T> void fillWithValue(Collection<T> c, int targetLen, T v2Fill) {
            if (c == null || c.size() > targetLen)
                throw new IllegalArgumentException("c->" + c);
            // Each pass appends the same v2Fill reference, so a list of size 2 with targetLen 5
            // gains three references to one object.
            while (c.size() < targetLen) {
                c.add(v2Fill);
            }
        }

        public static <T> void fillWithSupplier(Collection<T> c, int targetLen, Supplier<T> supplier) {
            if (c == null || c.size() > targetLen)
                throw new IllegalArgumentException("c->" + c);
            while (c.size() < targetLen) {
                // The supplier is called once per missing slot.
                c.add(supplier.get());
            }
        }
    }

    public static final class RandomUtil {
        /**
         * One Random shared by every RandomUtil method.
         */
        private static final Random RANDOM = new Random();
        private static final int BOUND = 10000;

        public static int nextNonNegativeInt() {
            return randomIntInRange(0, Integer.MAX_VALUE);
        }

        public static long nextLong(){
            return RANDOM.nextLong();
        }

        /**
         * Uses the parity of a non-negative int from the shared Random.
         */
        public static boolean nextBoolean() {
            return MathUtil.RandomUtil.nextNonNegativeInt() % 2 == 0;
        }

        /**
         * min is inclusive and max exclusive. max − min must be a positive int, or Random.nextInt
         * throws IllegalArgumentException.
         */
        public static int randomIntInRange(int min, int max) {
            return min + RANDOM.nextInt(max - min);
        }

        public static long randomLongInRange(long min, long max) {
            // Takes the remainder of the absolute value of a random long divided by the span max −
            // min. When max equals min the span is 0, and the long remainder throws
            // ArithmeticException.
            return min + (Math.abs(RANDOM.nextLong())) % (max - min);
        }

        public static int randomColorWithAlpha(float alpha01) {
            // alpha01 in [0, 1] maps to 0–255 by truncation, so 0.5 gives 127.
            int alpha256 = (int) (alpha01 * 255);
            // Only the low 24 bits of the random value are used, so the alpha bits stay as given.
            return (alpha256 << 24) | (MathUtil.RandomUtil.nextNonNegativeInt() & 0x00ffffff);
        }

        /**
         * Picks one of 10000 evenly spaced steps in [min, max), so min 0 and max 1 yield 0,
         * 0.0001, … 0.9999.
         */
        public static float randomFloat(float min, float max) {
            float v = min + (max - min) * RANDOM.nextInt(BOUND) / (BOUND * 1f);
            String msg = "randDouble: " + v;
            return v;
        }

        /**
         * Same stepping as randomFloat, in double precision.
         */
        public static double randomDouble(double min, double max) {
            double v = min + (max - min) * RANDOM.nextInt(BOUND) / (BOUND * 1d);
            String msg = "randDouble: " + v;
            return v;
        }
    }

    /**
     * PointF arithmetic, in allocating forms and in Into forms that write into a caller-supplied
     * r. Each Into form reads the inputs' coordinate before writing that same coordinate of r, so
     * r may be one of the inputs.
     */
    public final static class PointOps {
        public static void addInto(PointF r, PointF p1, PointF p2) {
            r.x = p1.x + p2.x;
            r.y = p1.y + p2.y;
        }

        public static PointF add(PointF p1, PointF p2) {
            return new PointF(p1.x + p2.x, p1.y + p2.y);
        }

        public static void subtractInto(PointF r, PointF p1, PointF p2) {
            r.x = p1.x - p2.x;
            r.y = p1.y - p2.y;
        }

        public static PointF subtract(PointF p1, PointF p2) {
            return new PointF(p1.x - p2.x, p1.y - p2.y);
        }

        public static void scaleInto(PointF r, PointF v, float v1) {
            r.x = v.x * v1;
            r.y = v.y * v1;
        }

        public static PointF scale(PointF v, float v1) {
            return new PointF(v.x * v1, v.y * v1);
        }

        public static float distance(PointF p1, PointF p2) {
            return (float) Math.hypot(p2.x - p1.x, p2.y - p1.y);
        }

        public static float length(PointF v) {
            return (float) Math.hypot(v.x, v.y);
        }

        /**
         * Uses the unchecked lerp, so e may lie below s on either axis: progress 0.5 from (0,10)
         * to (4,2) gives (2,6).
         */
        public static void lerpInto(PointF r, PointF s, PointF e, float progress) {
            r.x = lerp(s.x, e.x, progress);
            r.y = lerp(s.y, e.y, progress);
        }
    }

    /**
     * Sizes a rectangle to a target width-to-height ratio relative to a container and centers it.
     * fitRectInside fits it within the container, while fitRectOutside and fitRectFToRatio make it
     * cover the container, spilling equally past two opposite edges.
     */
    public static class RectFit {
        public static void fitRectInside(Rect rect, int containerW, int containerH, double destWOverH) {
            if (rect == null || containerW <= 0 || containerH <= 0 || destWOverH <= 0) {
                throw new IllegalArgumentException("args invalid.");
            }
            double containerWOverH = containerW * 1d / containerH;

            // A target narrower than the container is limited by height. A 1000×500 container
            // (ratio 2) with target 1.0 gives top 0, bottom 500, width 500, left 250 and right
            // 750.
            if (destWOverH < containerWOverH) {
                // full height, centered horizontally
                rect.top = 0;
                rect.bottom = containerH;
                // rect.height() is read after top and bottom are set, so this order matters; the
                // width is truncated to int.
                int width = (int) (rect.height() * destWOverH);
                rect.left = (containerW - width) / 2;
                rect.right = rect.left + width;
            } else {
                // full width, centered vertically
                rect.left = 0;
                rect.right = containerW;
                // rect.width() is valid only because left and right were just set. A 1000×500
                // container with ratio 4 gives height 250 and top 125.
                int height = (int) (rect.width() / destWOverH);
                rect.top = (containerH - height) / 2;
                rect.bottom = rect.top + height;
            }

        }

        public static void fitRectOutside(Rect rect, int containerW, int containerH, double destWOverH) {
            if (rect == null || containerW <= 0 || containerH <= 0 || Double.isNaN(destWOverH) || destWOverH <= 0) {
                throw new IllegalArgumentException("args invalid." + containerW + " " + containerH + " " + destWOverH);
            }
            double containerWOverH = containerW * 1d / containerH;

            // Covering reverses the branch choice: a target narrower than the container fills the
            // width and overflows vertically. A 1000×500 container with ratio 1.0 gives height
            // 1000, top −250 and bottom 750.
            if (destWOverH < containerWOverH) {
                // full width, centered vertically
                rect.left = 0;
                rect.right = containerW;
                int height = (int) (rect.width() / destWOverH);
                rect.top = (containerH - height) / 2;
                rect.bottom = rect.top + height;
            } else {
                // full height, centered horizontally
                rect.top = 0;
                rect.bottom = containerH;
                // A wider target fills the height and overflows sideways: 1000×500 with ratio 4
                // gives width 2000 and left −500.
                int width = (int) (rect.height() * destWOverH);
                rect.left = (containerW - width) / 2;
                rect.right = rect.left + width;
            }
        }

        /**
         * Float form of fitRectOutside, with no truncation. A 300×300 container with ratio 2 takes
         * the height branch, giving width 600, left −150 and right 450.
         */
        public static void fitRectFToRatio(RectF rect, float containerW, float containerH, double ratioWOverH) {
            if (rect == null || containerW <= 0 || containerH <= 0 || Double.isNaN(ratioWOverH) || ratioWOverH <= 0) {
                throw new IllegalArgumentException("args invalid." + containerW + " " + containerH + " " + ratioWOverH);
            }
            double containerWOverH = containerW * 1d / containerH;
            if (ratioWOverH < containerWOverH) {
                // full width, centered vertically
                rect.left = 0;
                rect.right = containerW;
                float height = (float) (rect.width() / ratioWOverH);
                rect.top = (containerH - height) / 2;
                rect.bottom = rect.top + height;
            } else {
                // full height, centered horizontally
                rect.top = 0;
                rect.bottom = containerH;
                float width = (float) (rect.height() * ratioWOverH);
                rect.left = (containerW - width) / 2;
                rect.right = rect.left + width;
            }
        }
    }
}
