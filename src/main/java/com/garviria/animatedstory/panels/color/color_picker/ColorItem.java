/*
 * Plain data holder for one palette cell: its color int and whether it shows the chosen icon.
 */
package com.garviria.animatedstory.panels.color.color_picker;

public class ColorItem {

    public int color;
    public boolean chosen;

    public ColorItem(int color) {
        this(color, false);
    }

    public ColorItem(int color, boolean chosen) {
        this.color = color;
        this.chosen = chosen;
    }
}
