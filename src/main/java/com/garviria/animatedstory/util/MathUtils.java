/*
 * Collects stateless numeric helpers for layout and animation code: tolerant float and double
 * comparison, clamping, linear interpolation and its inverse, rectangle intersection, sizing from
 * an area and aspect ratio, fitting sizes into a square bound, and fitting rects into a container.
 * Nested classes group comparison, collection padding, random values and rect fitting. Aspect
 * ratios throughout are width divided by height. Array outputs put width at index 0 and height at
 * index 1.
 */
package com.garviria.animatedstory.util;

import com.prilaren.vavcomposition.layout.FloatSize;
import com.prilaren.vavcomposition.layout.IntSize;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.util.Supplier;

import java.util.Arrays;
import java.util.Collection;
import java.util.Random;

public final class MathUtils {

    private static final String TAG = "MathUtil";

    /**
     * Values within the epsilon count as equal and only otherwise fall back to the exact compare,
     * so every less, greater and range helper shares that tolerance. For example
     * compareFloat(1.0f, 1.0005f) is 0 because the gap 0.0005 is within 0.001, while
     * compareFloat(1.0f, 1.002f) is -1.
     */
    public static final class EpsilonCompare {
        /**
         * The tolerances are absolute, not relative to the magnitude of the operands.
         */
        private static final double DOUBLE_EPSILON = 1e-4;
        private static final float FLOAT_EPSILON = 1e-3f;

        public static int compareDouble(double d1, double d2) {
            return equalsDouble(d1, d2) ? 0 : Double.compare(d1, d2);
        }

        public static int compareFloat(float d1, float d2) {
            return equalsFloat(d1, d2) ? 0 : Float.compare(d1, d2);
        }

        public static boolean equalsDouble(double d1, double d2) {
            return Math.abs(d1 - d2) <= DOUBLE_EPSILON;
        }

        public static boolean equalsFloat(float d1, float d2) {
            return Math.abs(d1 - d2) <= FLOAT_EPSILON;
        }

        public static boolean greaterOrEqualDouble(double d1, double d2) {
            return compareDouble(d1, d2) >= 0;
        }

        public static boolean greaterOrEqualFloat(float d1, float d2) {
            return compareFloat(d1, d2) >= 0;
        }

        public static boolean greaterDouble(double d1, double d2) {
            return compareDouble(d1, d2) > 0;
        }

        public static boolean greaterFloat(float d1, float d2) {
            return compareFloat(d1, d2) > 0;
        }

        public static boolean lessOrEqualDouble(double d1, double d2) {
            return compareDouble(d1, d2) <= 0;
        }

        public static boolean lessOrEqualFloat(float d1, float d2) {
            return compareFloat(d1, d2) <= 0;
        }

        public static boolean lessDouble(double d1, double d2) {
            return compareDouble(d1, d2) < 0;
        }

        public static boolean lessFloat(float d1, float d2) {
            return compareFloat(d1, d2) < 0;
        }

        public static boolean inRangeDouble(double val, double minInclude, double maxInclude) {
            return greaterOrEqualDouble(val, minInclude) && lessOrEqualDouble(val, maxInclude);
        }

        public static boolean inRangeFloat(float val, float minInclude, float maxInclude) {
            return greaterOrEqualFloat(val, minInclude) && lessOrEqualFloat(val, maxInclude);
        }


    }


    /**
     * Each clamp tests the lower bound first and returns the bound itself when value lies outside,
     * e.g. clampInt(12, 0, 10) is 10.
     */
    public static double clampDouble(double value, double from, double to) {
        if (value < from) {
            return from;
        } else if (value > to) {
            return to;
        } else {
            return value;
        }
    }

    public static float clampFloat(float value, float from, float to) {
        if (value < from) {
            return from;
        } else if (value > to) {
            return to;
        } else {
            return value;
        }
    }

    public static int clampInt(int value, int from, int to) {
        if (value < from) {
            return from;
        } else if (value > to) {
            return to;
        } else {
            return value;
        }
    }

    public static long clampLong(long value, long from, long to) {
        if (value < from) {
            return from;
        } else if (value > to) {
            return to;
        } else {
            return value;
        }
    }

    //f=(a,b,t)=>a+(b-a)*t
    public static double lerpDouble(float t, double from, double to) {
        // t is not clamped, so values outside 0 to 1 extrapolate; from greater than to throws.
        // Example: t = 0.25 between 10 and 20 gives 12.5.
        if (from > to) {
            throw new IllegalArgumentException("min->" + from + " max->" + to);
        } else {
            return from + (to - from) * t;
        }
    }

    //f=(a,b,t)=>a+(b-a)*t
    public static float lerp(float t, float from, float to) {
        // Float twin of lerpDouble; note that lerpFloat below takes (from, to, t) in that order
        // instead.
        if (from > to) {
            throw new IllegalArgumentException("min->" + from + " max->" + to);
        } else {
            return from + (to - from) * t;
        }
    }

    /**
     * Has no order check, so it also interpolates downward, e.g. lerpFloat(10, 0, 0.3f) is 7.
     */
    public static float lerpFloat(float from, float to, float t) {
        return from + (to - from) * t;
    }

    /**
     * The cast truncates toward zero: from 0 to 10 at t = 0.55 gives 5.5, stored as 5.
     */
    public static int lerpToIntByFloat(int from, int to, float t) {
        return (int) (from + (to - from) * t);
    }

    /**
     * Inverse of lerp: maps value to its fraction between min and max without clamping, so
     * normalize(15, 10, 20) is 0.5 and normalize(25, 10, 20) is 1.5. Equal min and max divide by
     * zero in float arithmetic, giving Infinity or NaN rather than an exception.
     */
    public static float normalize(int value, int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("min->" + min + " max->" + max);
        }
        return (value - min) * 1.0f / (max - min);
    }

    public static float normalize(long value, long min, long max) {
        if (min > max) {
            throw new IllegalArgumentException("min->" + min + " max->" + max);
        }
        return (value - min) * 1.0f / (max - min);
    }

    public static float normalize(float value, float min, float max) {
        if (min > max) {
            throw new IllegalArgumentException("min->" + min + " max->" + max);
        }
        return (value - min) * 1.0f / (max - min);
    }

    public static float normalize(double value, double min, double max) {
        if (min > max) {
            throw new IllegalArgumentException("min->" + min + " max->" + max);
        }
        return (float) ((value - min) * 1.0f / (max - min));
    }

    /**
     * Same truncating interpolation as lerpToIntByFloat, but with t first and the order check
     * added.
     */
    public static int lerpToInt(float t, int from, int to) {
        if (from > to) {
            throw new IllegalArgumentException("min->" + from + " max->" + to);
        }
        return (int) (from + (to - from) * t);
    }

    /**
     * The product is computed in float, so wide long ranges lose precision before the cast back to
     * long.
     */
    public static long lerpToLong(float t, long from, long to) {
        if (from > to) {
            throw new IllegalArgumentException("min->" + from + " max->" + to);
        }
        return (long) (from + (to - from) * t);
    }

    public static long MILLIS_PER_SECOND = 1000;
    public static long MICROS_PER_SECOND = 1000L * 1000L;
    public static long UNIT_MILLIS = 1000;

    /**
     * Throws for an empty array as well as for null, so an empty input never sums to 0; the
     * running total wraps on long overflow.
     */
    public static long sum(long[] arr) {
        if (arr != null && arr.length != 0) {
            long ret = 0;
            for (int i = 0, len = arr.length; i < len; i++) {
                ret += arr[i];
            }
            return ret;
        }
        throw new IllegalArgumentException("arr->null");
    }

    /**
     * Returns degrees from -180 to 180, measured from the positive x axis toward positive y; e.g.
     * from (0,0) to (0,1) is 90 and to (-1,0) is 180.
     */
    public static float angleBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2((y2 - y1), (x2 - x1)));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        final float dx = x2 - x1;
        final float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * @param ratios 该矩形的宽长比
     * @return 两个矩形的交集面积
     */
    public static float intersectArea(float leftA, float topA, float rightA, float bottomA, float leftB, float topB, float rightB, float bottomB,
                                      float[] ratios) {
        // The overlap spans from the larger left and top to the smaller right and bottom. Example:
        // A (0,0,10,10) and B (5,5,20,20) give left 5, top 5, right 10, bottom 10, area 25 and
        // ratio 1.
        final float left = Math.max(leftA, leftB);
        final float top = Math.max(topA, topB);
        final float right = Math.min(rightA, rightB);
        final float bottom = Math.min(bottomA, bottomB);
        final float w = right - left;
        final float h = bottom - top;
        if (ratios != null) {
            // Written before the overlap test, so for disjoint rects it holds the ratio of
            // negative spans, and a zero height gives Infinity or NaN.
            ratios[0] = w * 1.0f / h;
        }
        // Touching edges give a zero span and therefore area 0 as well.
        return (w < 0 || h < 0) ? 0 : w * h;
    }

    public static int intersectAreaInt(int leftA, int topA, int rightA, int bottomA, int leftB, int topB, int rightB, int bottomB,
                                       float[] ratios) {
        final int left = Math.max(leftA, leftB);
        final int top = Math.max(topA, topB);
        final int right = Math.min(rightA, rightB);
        final int bottom = Math.min(bottomA, bottomB);
        final int w = right - left;
        final int h = bottom - top;
        if (ratios != null) {
            ratios[0] = w * 1.0f / h;
        }
        return (w < 0 || h < 0) ? 0 : w * h;
    }

    public static int intersectRectArea(Rect roi, Rect cropBounds, float[] ratios) {
        return intersectAreaInt(roi.left, roi.top, roi.right, roi.bottom,
                cropBounds.left, cropBounds.top, cropBounds.right, cropBounds.bottom,
                ratios);
    }

    /**
     * Solves width * height = area with width / height = ratio: height is sqrt(area / ratio) and
     * width is height * ratio. Example: area 20000 and ratio 2 give height 100 and width 200.
     */
    public static IntSize sizeFromArea(int area, double ratio) {
        IntSize ret = new IntSize();
        fillSizeFromArea(ret, area, ratio);
        return ret;
    }

    public static FloatSize floatSizeFromArea(float area, double ratio) {
        FloatSize ret = new FloatSize(0, 0);
        fillFloatSizeFromArea(ret, area, ratio);
        return ret;
    }

    public static void fillSizeFromArea(IntSize ret, int area, double ratio) {
        // Height is truncated before width is derived from it, so width * height can fall below
        // area.
        ret.height = (int) Math.sqrt((area / ratio));
        ret.width = (int) (ret.height * ratio);
    }

    public static void fillFloatSizeFromArea(FloatSize ret, float area, double ratio) {
        ret.setHeight((float) Math.sqrt((area / ratio)));
        ret.setWidth((float) (ret.getHeight() * ratio));
    }

    public static void fillFloatArraySize(float[] ret, float area, double ratio) {
        // Height is computed first because width depends on it; index 0 gets width and index 1
        // height.
        ret[1] = (float) Math.sqrt((area / ratio));
        ret[0] = (float) (ret[1] * ratio);
    }

    public static void fillIntArraySize(int[] ret, int area, double ratio) {
        ret[1] = (int) Math.sqrt((area / ratio));
        ret[0] = (int) (ret[1] * ratio);
    }


    /**
     * Keeps w and h when both fit inside a maxWidth square; otherwise the longer side becomes
     * maxWidth and the other follows the ratio. Example: 2000 by 1000 with maxWidth 1000 gives
     * 1000 by 500. Equal sides above the bound take the else branch and become maxWidth by
     * maxWidth.
     */
    public static void fitFloatArray(float[] ret, float maxWidth, float w, float h) {
        float ratio = 1.0f * w / h;
        if (w <= maxWidth && h <= maxWidth) {
            ret[0] = w;
            ret[1] = h;
        } else if (w > h) {
            ret[0] = maxWidth;
            // The derived side is truncated to a whole number even in this float version.
            ret[1] = (int) (maxWidth / ratio);
        } else {
            ret[1] = maxWidth;
            ret[0] = (int) (maxWidth * ratio);
        }
    }

    public static void fitIntArray(int[] ret, int maxWidth, int w, int h) {
        float ratio = w * 1.0f / h;
        if (w <= maxWidth && h <= maxWidth) {
            ret[0] = w;
            ret[1] = h;
        } else if (w > h) {
            ret[0] = maxWidth;
            ret[1] = (int) (maxWidth / ratio);
        } else {
            ret[1] = maxWidth;
            ret[0] = (int) (maxWidth * ratio);
        }
    }

    /**
     * Returns the top-left offset that centers a pWidth by pHeight box inside a cWidth by cHeight
     * one. It is negative when the inner box is larger, and odd differences round toward zero,
     * e.g. (100 - 31) / 2 is 34.
     */
    public static Point centeredPoint(int cWidth, int cHeight, int pWidth, int pHeight) {
        Point ret = new Point();
        ret.x = (cWidth - pWidth) / 2;
        ret.y = (cHeight - pHeight) / 2;
        return ret;
    }


    /**
     * Ties keep the earlier index because only a strictly smaller difference replaces the best,
     * e.g. val 5 with values {4, 6} returns 0.
     */
    public static int closestIndex(double val, double[] values) {
        if (values == null || values.length <= 0) {
            throw new IllegalArgumentException("values->" + Arrays.toString(values));
        }
        int bestIndex = 0;
        double minDIff = Math.abs(values[0] - val);
        for (int i = 1, len = values.length; i < len; i++) {
            double diff = Math.abs(val - values[i]);
            if (minDIff > diff) {
                bestIndex = i;
                minDIff = diff;
            }
        }
        return bestIndex;
    }

    /**
     * An empty array yields true; a null array throws NullPointerException from the loop.
     */
    public static boolean allTrue(boolean[] arr) {
        for (boolean b : arr) {
            if (!b) return false;
        }
        return true;
    }

    /**
     * Null or empty input is rejected with an exception instead of returning a sentinel; min and
     * minInt below do the same.
     */
    public static float max(float... eles) {
        if (eles == null || eles.length <= 0) {
            throw new IllegalArgumentException("eles empty");
        }
        float max = eles[0];
        for (int i = 1, len = eles.length; i < len; i++) {
            if (eles[i] > max) {
                max = eles[i];
            }
        }
        return max;
    }

    public static float min(float... eles) {
        if (eles == null || eles.length <= 0) {
            throw new IllegalArgumentException("eles empty");
        }
        float min = eles[0];
        for (int i = 1, len = eles.length; i < len; i++) {
            if (eles[i] < min) {
                min = eles[i];
            }
        }
        return min;
    }

    public static int minInt(int... eles) {
        if (eles == null || eles.length <= 0) {
            throw new IllegalArgumentException("eles empty");
        }
        int min = eles[0];
        for (int i = 1, len = eles.length; i < len; i++) {
            if (eles[i] < min) {
                min = eles[i];
            }
        }
        return min;
    }

    public static final class CollectionFiller {
        /**
         * Appends supplier results until the collection reaches targetSize, calling supplier once
         * per added element; a collection already larger than targetSize is rejected. The loop
         * ends only when size reaches targetSize, so it relies on each add growing the collection.
         */
        public static <T> void fillWithSupplier(Collection<T> c, int targetSize, Supplier<T> supplier) {
            if (c == null || c.size() > targetSize) {
                throw new IllegalArgumentException("c->" + c);
            }
            while (c.size() < targetSize) {
                c.add(supplier.get());
            }
        }

        /**
         * Adds the same reference v each time, so with mutable objects every added slot shares one
         * instance; each add must also grow the collection for the loop to end.
         */
        public static <T> void fillWithValue(Collection<T> c, int targetSize, T v) {
            if (c == null || c.size() > targetSize) {
                throw new IllegalArgumentException("c->" + c);
            }
            while (c.size() < targetSize) {
                c.add(v);
            }
        }
    }

    public static final class RandomUtil {
        private static final int RANDOM_BOUND = 10000;
        private static final Random RANDOM = new Random();

        /**
         * Picks one of 10000 evenly spaced steps from from upward, so the result lies in [from,
         * to) with step (to - from) / 10000. For 0 to 1 it is a multiple of 0.0001 no greater than
         * 0.9999.
         */
        public static double randomDouble(double from, double to) {
            double rv = from + (to - from) * RANDOM.nextInt(RANDOM_BOUND) / (RANDOM_BOUND * 1.d);
            String msg = "randDouble: " + rv;
            return rv;
        }

        public static float randomFloat(float from, float to) {
            float rv = from + (to - from) * RANDOM.nextInt(RANDOM_BOUND) / (RANDOM_BOUND * 1.0f);
            String msg = "randDouble: " + rv;
            return rv;
        }

        /**
         * The upper bound is exclusive, so Integer.MAX_VALUE itself is never returned.
         */
        public static int randomNonNegativeInt() {
            return randomInt(0, Integer.MAX_VALUE);
        }


        /**
         * Returns a value in [from, end); Random.nextInt requires end - from to be positive and
         * throws IllegalArgumentException otherwise.
         */
        public static int randomInt(int from, int end) {
            return from + RANDOM.nextInt(end - from);
        }

        public static long randomLong() {
            return RANDOM.nextLong();
        }

        public static long randomLongInRange(long from, long end) {
            // Offsets from by the absolute value of a random long taken modulo the width end -
            // from.
            return from + Math.abs(RANDOM.nextLong()) % (end - from);
        }

        /**
         * alpha is expected in 0 to 1 and scaled to 0 to 255 with truncation: 0.5 gives 127, so
         * the color is 0x7F followed by 24 random RGB bits.
         */
        public static int randomColorWithAlpha(float alpha) {
            // Only the low 24 random bits are used, so the alpha bits stay as given.
            return (int) (alpha * 255) << 24 | (randomNonNegativeInt() & 0x00ffffff);
        }
    }


    public static class RectFitter {
        /**
         * Centers a rect of the given aspect ratio so that it covers the whole container.
         */
        public static void letterboxRect(Rect ror, int containerWidth, int containerHeight, double ratio) {
            // Sets ror from scratch: top and bottom, or left and right, are assigned before
            // ror.height() or ror.width() is read. The other side is therefore derived from the
            // container, not from the rect's old contents.
            if (ror == null || containerWidth <= 0 || containerHeight <= 0 ||
                    ratio <= 0) throw new IllegalArgumentException("args invalid.");
            double aspectR = (double) containerWidth / containerHeight;
            // A ratio wider than the container fills the height and overflows sideways. Example:
            // container 100 by 100 with ratio 2 gives top 0, bottom 100, width 200, left -50 and
            // right 150. With ratio 0.5 the else branch gives left 0, right 100, height 200, top
            // -50 and bottom 150.
            if (ratio > aspectR) {
                ror.top = 0;
                ror.bottom = containerHeight;
                int newHeight = (int) (ror.height() * ratio);
                int uniformPadding = (containerWidth - newHeight) / 2;
                ror.left = uniformPadding;
                ror.right = ror.left + newHeight;
            } else {
                ror.left = 0;
                ror.right = containerWidth;
                int newWidth = (int) (ror.width() / ratio);
                int uniformPadding = (containerHeight - newWidth) / 2;
                ror.top = uniformPadding;
                ror.bottom = ror.top + newWidth;
            }
        }

        public static void cropRect(Rect ror, int containerWidth, int containerHeight, double ratio) {
            // Fits the rect inside the container instead: the side that overflows in letterboxRect
            // is set to the container, and the other is shrunk and centered with non-negative
            // padding. Example: container 100 by 100 with ratio 2 gives left 0, right 100, height
            // 50, top 25 and bottom 75.
            if (ror == null || containerWidth <= 0 || containerHeight <= 0 ||
                    Double.isNaN(ratio) || ratio <= 0)
                throw new IllegalArgumentException("args invalid." + containerWidth + " " + containerHeight + " " + ratio);
            double aspectR = (double) containerWidth / containerHeight;
            // use horizontal letter box
            if (ratio > aspectR) {
                ror.left = 0;
                ror.right = containerWidth;
                int newWidth = (int) (ror.width() / ratio);
                int uniformPadding = (containerHeight - newWidth) / 2;
                ror.top = uniformPadding;
                ror.bottom = ror.top + newWidth;
            } else {
                ror.top = 0;
                ror.bottom = containerHeight;
                int newHeight = (int) (ror.height() * ratio);
                int uniformPadding = (containerWidth - newHeight) / 2;
                ror.left = uniformPadding;
                ror.right = ror.left + newHeight;
            }
        }

        public static void letterboxRectF(RectF ror, float containerWidth, float containerHeight, double ratio) {
            // Uses the same fitting rule as cropRect on float edges; the derived size is truncated
            // to a whole number while the padding keeps its fraction. Example: container 100 by 31
            // with ratio 3 takes the else branch and gives top 0, bottom 31, width 93, left 3.5
            // and right 96.5.
            if (ror == null || containerWidth <= 0 || containerHeight <= 0 ||
                    Double.isNaN(ratio) || ratio <= 0)
                throw new IllegalArgumentException("args invalid." + containerWidth + " " + containerHeight + " " + ratio);
            double aspectR = (double) containerWidth / containerHeight;
            // use horizontal letter box
            if (ratio > aspectR) {
                ror.left = 0;
                ror.right = containerWidth;
                float newWidth = (int) (ror.width() / ratio);
                float uniformPadding = (containerHeight - newWidth) / 2.f;
                ror.top = uniformPadding;
                ror.bottom = ror.top + newWidth;
            } else {
                ror.top = 0;
                ror.bottom = containerHeight;
                float newHeight = (int) (ror.height() * ratio);
                float uniformPadding = (containerWidth - newHeight) / 2.f;
                ror.left = uniformPadding;
                ror.right = ror.left + newHeight;
            }
        }
    }
}
