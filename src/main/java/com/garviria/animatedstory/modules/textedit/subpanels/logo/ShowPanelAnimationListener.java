/*
 * Listener for LogoAnimationPanel.slideIn that makes the hidden panel visible when the slide-in
 * starts.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.logo;

import android.view.View;
import android.view.animation.Animation;

class ShowPanelAnimationListener implements Animation.AnimationListener {
    final LogoAnimationPanel panel;

    ShowPanelAnimationListener(LogoAnimationPanel panel) {
        this.panel = panel;
    }

    public void onAnimationStart(Animation animation) {
        this.panel.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing to do here, because the panel was made visible when the animation started.
     */
    public void onAnimationEnd(Animation animation) {

    }

    public void onAnimationRepeat(Animation animation) {
    }
}
