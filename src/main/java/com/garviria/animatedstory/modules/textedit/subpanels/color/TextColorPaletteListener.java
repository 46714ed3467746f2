package com.garviria.animatedstory.modules.textedit.subpanels.color;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.panels.components.color_palette.ColorPalette;

/**
 * Lets live palette edits preview the text color through the picker item, and puts it back on
 * cancel.
 */
class TextColorPaletteListener implements ColorPalette.ColorPaletteListener {
    final ColorItem item;
    final int originalColor;
    final ColorPalette palette;
    final TextColorPanel panel;

    TextColorPaletteListener(TextColorPanel panel, ColorItem item, int originalColor, ColorPalette palette) {
        this.panel = panel;
        this.item = item;
        this.originalColor = originalColor;
        this.palette = palette;
    }

    @Override
    public void onColorChanged(int color, boolean fromUser) {
        item.color = color;
        panel.notifyTextColor(color);
    }

    /**
     * Puts back the color from when the palette opened, in both the item and the panel.
     */
    @Override
    public void onCancel() {
        int c = item.color = originalColor;
        panel.notifyTextColor(c);
        palette.dismiss();
    }

    /**
     * The check is made before setSelectedItem so the analytics compare the old selection with the
     * picked item.
     */
    @Override
    public void onDone() {
        if (panel.textColorPicker.getSelectedItem() != null && panel.defaultTextItem != null) {
            if (panel.textColorPicker.getSelectedItem() == panel.defaultTextItem
                    && item != panel.defaultTextItem) {
                AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_返回色卡出现");

            } else if (panel.textColorPicker.getSelectedItem() != panel.defaultTextItem
                    && item == panel.defaultTextItem) {
                AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_返回色卡点击");
            }
        }
        palette.dismiss();
        panel.textColorPicker.setSelectedItem(item);
    }
}
