/*
 * Static apply hook taking a ColorPanel callback and an int value.
 */
package com.garviria.animatedstory.panels.color;

public final class ColorPanelHelper {
    public static void apply(ColorPanel.ColorPanelCallback callback, int i) {
    }
}
