/*
 * Relays a color edit tab's events to the owning panel through the pager callback. Single-color
 * and shuffle changes pass straight to the panel, and cancel reapplies the colors captured before
 * editing. On done, an unchanged list reapplies the original. Otherwise the edited list goes to
 * the front of the feature palettes and becomes the current colors and shuffle source.
 */
package com.garviria.animatedstory.panels.color;

import android.graphics.Bitmap;

import app.analytics.AnalyticsTracker;

import com.person.hgylib.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

class EditTabCallback implements ColorEditTab.ColorEditTabCallback {
    final PanelPagerCallback pagerCallback;
    final ColorEditTab tab;
    final List editedColors;
    final List originalColors;

    EditTabCallback(PanelPagerCallback pagerCallback, ColorEditTab tab, List editedColors, List originalColors) {
        this.pagerCallback = pagerCallback;
        this.tab = tab;
        this.editedColors = editedColors;
        this.originalColors = originalColors;
    }

    @Override
    public void onColorChanged(String color, int index) {
        pagerCallback.panel.replaceColor(color, index);
    }

    @Override
    public void onShuffleChanged(int shuffleIndex) {
        if (pagerCallback.panel.listener != null)
            pagerCallback.panel.listener.onShuffleChanged(shuffleIndex);
    }

    @Override
    public Bitmap provideBitmap() {
        Bitmap bitmap = null;
        if (pagerCallback.panel.bitmapProvider != null) {
            bitmap = pagerCallback.panel.bitmapProvider.getBitmap();
        }
        return bitmap;
    }

    @Override
    public void onCancel() {
        tab.dismiss();
        // Reapplies the list that was current before editing, undoing any replaceColor calls made
        // while the tab was open.
        pagerCallback.onPaletteSelected(originalColors);
    }

    @Override
    public void onDone() {
        AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_编辑_确定");
        tab.dismiss();
        if (ListUtils.isSameList(editedColors, originalColors)) {
            AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_编辑_确定_原色");
            pagerCallback.onPaletteSelected(originalColors);
        } else {
            AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_编辑_确定_有更改");
            // Only one edited palette is kept: the one saved by an earlier edit is removed before
            // the new one goes to index 0.
            if (pagerCallback.panel.lastEditedPalette != null) {
                pagerCallback.panel.featurePalettes.remove(pagerCallback.panel.lastEditedPalette);
            }
            pagerCallback.panel.featurePalettes.add(0, editedColors);
            pagerCallback.panel.featurePager.updatePalettes(pagerCallback.panel.featurePalettes, 0);
            pagerCallback.panel.lastEditedPalette = editedColors;
            pagerCallback.panel.currentColors = editedColors;
            // A copy, so later changes to editedColors leave the shuffle source unchanged.
            pagerCallback.panel.shuffleSource = new ArrayList<>(editedColors);
        }
    }
}
