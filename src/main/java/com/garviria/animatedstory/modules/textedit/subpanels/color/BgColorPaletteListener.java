/*
 * Handles events from a ColorPalette opened for the background picker entry, keeping that entry,
 * TextColorPanel and the background ColorPicker in step. Live changes write straight into the
 * shared ColorItem and are forwarded through notifyBgColor. Cancel restores the color captured
 * when the palette opened. Done logs a switch to or from the default entry, then selects the
 * edited entry.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.color;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.panels.components.color_palette.ColorPalette;

class BgColorPaletteListener implements ColorPalette.ColorPaletteListener {
    final ColorItem item;
    /**
     * Background color when the palette was opened; onCancel writes it back into the item and
     * reports it again.
     */
    final int originalColor;
    final ColorPalette palette;
    final TextColorPanel panel;

    BgColorPaletteListener(TextColorPanel panel, ColorItem item, int originalColor, ColorPalette palette) {
        this.panel = panel;
        this.item = item;
        this.originalColor = originalColor;
        this.palette = palette;
    }

    @Override
    public void onColorChanged(int color, boolean fromUser) {
        item.color = color;
        panel.notifyBgColor(color);
    }

    @Override
    public void onCancel() {
        int c = item.color = originalColor;
        panel.notifyBgColor(c);
        palette.dismiss();
    }

    @Override
    public void onDone() {
        // These checks read the picker's selection before setSelectedItem below replaces it, so
        // they compare the previous choice with the entry now being committed.
        if (panel.bgColorPicker.getSelectedItem() != null && panel.defaultBgItem != null) {
            if (panel.bgColorPicker.getSelectedItem() == panel.defaultBgItem
                    && item != panel.defaultBgItem) {
                AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_返回色卡出现");
            } else if (panel.bgColorPicker.getSelectedItem() != panel.defaultBgItem
                    && item == panel.defaultBgItem) {
                AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_返回色卡点击");
            }
        }
        palette.dismiss();
        panel.bgColorPicker.setSelectedItem(item);
    }
}
