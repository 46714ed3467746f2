/*
 * Returns random floats or ints between two bounds given in either order, using one shared Random.
 */
package com.garviria.animatedstory.util;

import java.util.Random;

public class RandomUtils {

    private static final Random random = new Random();

    public static float randomFloat(float value1, float value2) {
        float min, max, v;
        if (value2 < value1) {
            min = value2;
            max = value1;
        } else {
            min = value1;
            max = value2;
        }
        v = random.nextFloat();
        // nextFloat lies in [0,1), so the result runs from min up to, but normally not including,
        // max.
        return v * (max - min) + min;
    }


    public static int randomInt(int value1, int value2) {
        int min, max;
        if (value2 < value1) {
            min = value2;
            max = value1;
        } else {
            min = value1;
            max = value2;
        }
        // Both bounds are inclusive: 3 and 5 give nextInt(3) + 3, so 3, 4 or 5. max - min + 1 must
        // stay positive; bounds like Integer.MIN_VALUE and 0 overflow it, and nextInt then throws
        // IllegalArgumentException.
        return random.nextInt(max - min + 1) + min;
    }
}
