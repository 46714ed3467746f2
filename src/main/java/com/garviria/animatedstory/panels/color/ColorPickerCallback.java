/*
 * Connects a ColorPalette picker to one ColorItem on a ColorEditTab. Every change is written into
 * the item and applied right away. Cancel restores the starting color and closes the palette, and
 * done closes it and selects the item in the tab's picker.
 */
package com.garviria.animatedstory.panels.color;

import com.garviria.animatedstory.panels.color.color_picker.ColorItem;
import com.garviria.animatedstory.panels.components.color_palette.ColorPalette;

class ColorPickerCallback implements ColorPalette.ColorPaletteListener {

    final ColorEditTab tab;

    final ColorItem colorItem;

    /**
     * Color before editing, restored by onCancel.
     */
    final int originalColor;

    final ColorPalette palette;

    ColorPickerCallback(ColorEditTab tab, ColorItem colorItem, int originalColor, ColorPalette palette) {
        this.tab = tab;
        this.colorItem = colorItem;
        this.originalColor = originalColor;
        this.palette = palette;
    }

    @Override
    public void onColorChanged(int i, boolean fromUser) {
        colorItem.color = i;
        tab.applyColor(i);
    }

    @Override
    public void onCancel() {
        colorItem.color = originalColor;
        tab.applyColor(originalColor);
        palette.dismiss();
    }

    @Override
    public void onDone() {
        palette.dismiss();
        tab.colorPicker.setSelectedItem(colorItem);
    }
}
