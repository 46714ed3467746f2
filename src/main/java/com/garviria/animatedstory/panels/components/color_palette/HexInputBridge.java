/*
 * Relays events from a hex color input panel to the palette. Each edit sets the palette's current
 * color and resyncs its HSV state. Cancel restores the color captured at construction, while done
 * fills the item preview with the palette's color and selects it. Cancel and done both slide the
 * panel down before updating the palette.
 */
package com.garviria.animatedstory.panels.components.color_palette;

import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

class HexInputBridge implements HexInputView.Callback2 {

    final ColorPalette palette;
    /**
     * Color held when the bridge is created; onCancel sets it back as the current color.
     */
    final int originalColor;
    final ViewGroup container;
    final HexInputView hexInputView;

    HexInputBridge(ColorPalette palette, int originalColor, ViewGroup container, HexInputView hexInputView) {
        this.palette = palette;
        this.originalColor = originalColor;
        this.container = container;
        this.hexInputView = hexInputView;
    }

    @Override
    public void onColorChanged(int argb) {
        palette.setCurrentColor(argb, true);
        // Must follow setCurrentColor, since the sync reads the updated color.
        palette.syncHsvFromColor();
    }

    @Override
    public void onCancel() {
        slideOutHexView();
        palette.setCurrentColor(originalColor, true);
        palette.syncHsvFromColor();
    }

    @Override
    public void onDone() {
        slideOutHexView();
        // Unlike cancel, done makes no HSV resync and applies whatever color the palette holds
        // now.
        palette.itemPreview.setFillColor(palette.color);
        palette.itemPreview.setSelected(true);
    }

    private void slideOutHexView() {
        // Slides down by the panel height, mirroring the slide-in; SlideOutListener removes the
        // view when the animation ends.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, hexInputView.getHeight());
        animation.setDuration(250L);
        animation.setAnimationListener(new SlideOutListener(this));
        hexInputView.startAnimation(animation);
    }
}
