package com.garviria.animatedstory.panels.components.color_palette;

import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

/**
 * Connects HexInputView events to the palette: edits apply live, cancel restores the original
 * color, and done commits to the preview swatch.
 */
class HexInputBridge implements HexInputView.HexInputCallback {

    final ColorPalette palette;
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
        palette.applyColor(argb, true);
        // Must follow applyColor, since the sync reads the updated currentColor.
        palette.syncHsvFromColor();
    }

    @Override
    public void onCancel() {
        slideOutHexView();
        palette.applyColor(originalColor, true);
        palette.syncHsvFromColor();
    }

    @Override
    public void onDone() {
        slideOutHexView();
        // Commits whatever color the live edits left as current.
        palette.itemPreview.setFillColor(palette.currentColor);
        palette.itemPreview.setSelected(true);
    }

    private void slideOutHexView() {
        // Slides down by the panel height, mirroring the slide-in; SlideOutListener takes over
        // when the animation ends.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, hexInputView.getHeight());
        animation.setDuration(250L);
        animation.setAnimationListener(new SlideOutListener(this));
        hexInputView.startAnimation(animation);
    }
}
