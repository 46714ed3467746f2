/*
 * Mutable swatch data shared by pickers, their views and palette listeners.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.color;

public class ColorItem {
    public int color;
    public boolean extra;
    public boolean picker;

    public ColorItem(int color) {
        this.color = color;
    }
}
