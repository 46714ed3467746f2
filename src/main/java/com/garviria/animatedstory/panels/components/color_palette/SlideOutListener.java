package com.garviria.animatedstory.panels.components.color_palette;

import android.view.animation.Animation;

// Removes the bridge's hex input view once its slide-out animation ends
class SlideOutListener implements Animation.AnimationListener {

    final HexInputBridge bridge;

    SlideOutListener(HexInputBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        bridge.container.removeView(bridge.hexInputView);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
