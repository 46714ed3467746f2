package com.person.hgylib.util;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * Colour helpers: hex strings ("#AARRGGBB") to and from colour ints, comparison, blending, shader
 * float arrays and text colour state lists.
 */
public class ColorUtils {

    public static int parseColor(String color) {
        // A missing "#" is added, so "FF0000" parses like "#FF0000"; text that is not a colour
        // throws IllegalArgumentException.
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }

    public static String toHexString(int color) {
        // Always eight hex digits including alpha; opaque red gives "#FFFF0000".
        return String.format("#%08X", color);
    }

    /** True when both strings name the same colour, whatever their spelling. */
    public static boolean sameColor(String a, String b) {
        try {
            return parseColor(a) == parseColor(b);
        } catch (IllegalArgumentException e) {
            // When either string is not a colour, they are compared as text, ignoring case.
            return a.equalsIgnoreCase(b);
        }
    }

    /** Writes the colour as r, g, b, a floats in 0..1 into colors from offset. */
    public static void writeColor(int color, float[] colors, int offset) {
        // colors needs room for four values from offset.
        colors[offset] = Color.red(color) / 255f;
        colors[offset + 1] = Color.green(color) / 255f;
        colors[offset + 2] = Color.blue(color) / 255f;
        colors[offset + 3] = Color.alpha(color) / 255f;
    }

    /** The colour halfway between a and b, channel by channel. */
    public static int blend(int a, int b) {
        // Integer division rounds down; 255 and 0 blend to 127.
        return Color.argb((Color.alpha(a) + Color.alpha(b)) / 2, (Color.red(a) + Color.red(b)) / 2,
                (Color.green(a) + Color.green(b)) / 2, (Color.blue(a) + Color.blue(b)) / 2);
    }

    /** selectedColor while selected, normalColor otherwise. */
    public static ColorStateList createSelector(int normalColor, int selectedColor) {
        // The first matching state set wins, so the empty set, which matches everything, must come
        // last.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, normalColor});
    }

    /** disabledColor while disabled, enabledColor otherwise. */
    public static ColorStateList createStateList(int disabledColor, int enabledColor) {
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{disabledColor, enabledColor});
    }
}
