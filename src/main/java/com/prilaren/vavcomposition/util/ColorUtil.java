package com.prilaren.vavcomposition.util;

import android.graphics.Color;

import java.util.Random;

/**
 * Colour helpers.
 */
public final class ColorUtil {

    public static final class RandomColor {
        private static final Random RANDOM = new Random();

        /**
         * A random opaque-looking RGB colour with the given alpha (0..1).
         */
        public static int randomColorWithAlpha(float alpha) {
            return Color.argb(Math.round(alpha * 255), RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
        }
    }
}
