/*
 * Scales a text sticker's background up from nothing: over the first 333333 of playTime both
 * scaleX and scaleY follow easeOutQuad from 0 to 1, then stay at 1.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 动效——文字背景整体Scale
 */
public class TemplateTextAnimationView250_4 extends ViewAnimator {

    private TextStickView textStickView;
    private TextBgView textBgView;

    public TemplateTextAnimationView250_4(View targetView, long offsetTime, float animationPercent) {
        super(targetView, null, offsetTime, animationPercent);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }
        textBgView = textStickView.getTextBgView();

        textStickView.post(()->{
            resetInitial();
        });

    }

    @Override
    protected void onUpdate() {

        if (playTime <= 333333.0f) {
            // Using the same value on both axes keeps the aspect ratio; at the start it is 0, so
            // the background is not visible.
            float progress = easeOutQuad(0.0f, 1.0f, playTime / 333333.0f);
            textBgView.setScaleX(progress);
            textBgView.setScaleY(progress);
        }
        else {
            textBgView.setScaleX(1.0f);
            textBgView.setScaleY(1.0f);
        }
    }

    @Override
    public void resetInitial() {
        // Full size outside playback, so the idle sticker shows its background.
        textBgView.setScaleX(1.0f);
        textBgView.setScaleY(1.0f);
    }
}
