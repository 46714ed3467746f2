/*
 * Derives integer width and height from an area and a width-to-height ratio, and picks the largest
 * or smallest value of a varargs list. The nested RandomHelper draws random ints, colors and
 * doubles. Every method is static and independent; the only value carried between calls is
 * RandomHelper's shared Random.
 */
package com.prilaren.vavcomposition.util;

import com.prilaren.vavcomposition.layout.IntSize;

import java.util.Random;

public class MathHelper {
    private static final String TAG = "MathUtil";

    /**
     * Allocates a new IntSize and fills it through setIntSizeFromAreaF.
     */
    public static IntSize intSizeFromAreaF(int area, float wOverH) {
        IntSize s = new IntSize();
        setIntSizeFromAreaF(s, area, wOverH);
        return s;
    }

    public static void setIntSizeFromAreaF(IntSize s, int area, float wOverH) {
        // Height comes first, as the truncated square root of area / wOverH (float division);
        // width is then truncated from wOverH times that height. Example: area 1000 with ratio 1.5
        // gives 666.67, whose root is 25.82, so height is 25 and width is (int) 37.5 = 37,
        // covering 925 rather than 1000.
        s.height = (int) Math.sqrt(area / wOverH);
        s.width = (int) (wOverH * (s.height));
    }

    /**
     * Throws IllegalArgumentException on null or empty input. Comparisons with NaN are false, so a
     * NaN in the first slot is returned and a NaN later is skipped.
     */
    public static float maxOfFloatsHelper(float... eles) {
        if (eles == null || eles.length <= 0)
            throw new IllegalArgumentException("eles empty");

        float res = eles[0];
        for (int i = 1, len = eles.length; i < len; i++) {
            if (eles[i] > res) res = eles[i];
        }
        return res;
    }

    public static float minOfFloatsHelper(float... eles) {
        if (eles == null || eles.length <= 0) throw new IllegalArgumentException("eles empty");

        float res = eles[0];
        for (int i = 1, len = eles.length; i < len; i++) {
            if (eles[i] < res) res = eles[i];
        }
        return res;
    }

    public static int minOfIntsHelper(int... eles) {
        if (eles == null || eles.length <= 0) throw new IllegalArgumentException("eles empty");

        int res = eles[0];
        for (int i = 1, len = eles.length; i < len; i++) {
            if (eles[i] < res) res = eles[i];
        }
        return res;
    }

    public static class RandomHelper {
        /**
         * Shared by every RandomHelper method, so all draws advance one sequence.
         */
        private static final Random RANDOM = new Random();
        private static final int BOUND = 10000;

        /**
         * Integer.MAX_VALUE is passed as the exclusive upper bound, so results span 0 to
         * Integer.MAX_VALUE - 1.
         */
        public static int nextNonNegativeInt() {
            return randomIntInRange(0, Integer.MAX_VALUE);
        }

        /**
         * min is inclusive and max exclusive. max - min must be a positive int, because
         * Random.nextInt throws IllegalArgumentException for a zero or negative bound, as with
         * randomIntInRange(5, 5).
         */
        public static int randomIntInRange(int min, int max) {
            return min + RANDOM.nextInt(max - min);
        }

        public static int randomColor(float alpha01) {
            // alpha01 is expected in [0, 1]: 1 gives 255, and 0.5 gives 127 after truncation.
            int alpha256 = (int) (alpha01 * 255);
            // Only the low 24 random bits are kept, so the requested alpha is preserved.
            return (alpha256 << 24) | (RandomHelper.nextNonNegativeInt() & 0x00FFFFFF);
        }

        public static double randomDouble(double min, double max) {
            // nextInt(BOUND) picks one of 10000 evenly spaced steps, so the result lies in [min,
            // max) with step (max - min) / 10000. For min 0 and max 2 the values run 0, 0.0002,
            // ..., 1.9998.
            double v = min + (max - min) * RANDOM.nextInt(BOUND) / (BOUND * 1d);
            String msg = "randDouble: " + v;
            return v;
        }
    }


}
