/*
 * Static apply hook taking a ColorEditTab callback and an int value.
 */
package com.garviria.animatedstory.panels.color;

public final class ColorEditHelper {
    public static void apply(ColorEditTab.ColorEditCallback callback, int i) {
    }
}
