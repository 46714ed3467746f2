/*
 * Bounces a text sticker's background vertically while fading it in. onUpdate runs two independent
 * timelines off playTime. Six eased segments move translationY, relative to the rest position,
 * from 60 to -40.8, back to 0, then twice out to -20 and back. A separate linear ramp raises alpha
 * from 0 to the initial alpha within the first 250000. Past the last segment the background stays
 * at rest.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 类似弹跳的文字背景动效，alpha从0到1，共时0.25秒。
 */
public class TemplateTextAnimationView242_3 extends ViewAnimator {

    private TextStickView textStickView;
    private TextBgView textBgView;
    private float initalY;
    /**
     * Assigned only in the constructor; reset leaves it unchanged.
     */
    private float initalAlpha;

    public TemplateTextAnimationView242_3(View targetView, long offsetTime, float animationPercent) {
        super(targetView, null, offsetTime, animationPercent);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }
        textBgView = textStickView.getTextBgView();

        initalY = textBgView.getTranslationY();
        initalAlpha = textBgView.getAlpha();

        textStickView.post(()->{
            resetInitial();
        });

    }

    @Override
    protected void onUpdate() {
        if (playTime <= 541667.0f) {
            // The first segment overshoots: it starts 60 below rest and ends 40.8 above it.
            float translationY = easeInOutSine(60.0f, -40.8f, playTime / 541667.0f);
            textBgView.setTranslationY(initalY + translationY);
        }
        else if (playTime <= 1041667.0f) {
            float translationY = easeInOutSine(-40.8f, 0.0f, (playTime-541667.0f) / 500000.0f);
            textBgView.setTranslationY(initalY + translationY);
        }
        else if (playTime <= 1500000.0f) {
            // Each later segment starts at the value the one before ended on, so the motion has no
            // jumps at the boundaries.
            float translationY = easeInOutSine(0.0f, -20.0f, (playTime-1041667.0f) / 458333.0f);
            textBgView.setTranslationY(initalY + translationY);
        }
        else if (playTime <= 2000000.0f) {
            float translationY = easeInOutSine(-20.0f, 0.0f, (playTime-1500000.0f) / 500000.0f);
            textBgView.setTranslationY(initalY + translationY);
        }
        else if (playTime <= 2458333.0f) {
            float translationY = easeInOutSine(0.0f, -20.0f, (playTime-2000000.0f) / 458333.0f);
            textBgView.setTranslationY(initalY + translationY);
        }
        else if (playTime <= 3166667.0f) {
            float translationY = easeInOutSine(-20.0f, 0.0f, (playTime-2458333.0f) / 681334.0f);
            textBgView.setTranslationY(initalY + translationY);
        }
        else {
            textBgView.setTranslationY(initalY);
        }

        if (playTime <= 250000.0f) {
            // Alpha is scaled by initalAlpha: with initalAlpha 0.8, at playTime 125000 the alpha
            // is 0.4.
            float alpha = linear(0.0f, 1.0f, playTime / 250000.0f);
            textBgView.setAlpha(initalAlpha * alpha);
        }
        else {
            textBgView.setAlpha(initalAlpha);
        }

    }

    @Override
    public void reset() {
        super.reset();
        initalY = textBgView.getTranslationY();
    }

    @Override
    public void resetInitial() {
        // Puts the background at rest with its initial alpha.
        textBgView.setTranslationY(initalY);
        textBgView.setAlpha(initalAlpha);
    }
}
