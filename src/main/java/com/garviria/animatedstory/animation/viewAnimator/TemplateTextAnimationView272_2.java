/*
 * Fades a text sticker's background in over the first 916666 of playTime along an easeOutSine
 * curve, then holds it. The alpha is scaled by the alpha the background had at construction or at
 * the last reset.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 文字背景淡入，入——alpha从0到1。
 */
public class TemplateTextAnimationView272_2 extends ViewAnimator {

    private TextStickView textStickView;
    private TextBgView textBgView;
    /**
     * The end alpha of the fade.
     */
    private float initalAlpha;

    public TemplateTextAnimationView272_2(View targetView, long offsetTime, float animationPercent) {
        super(targetView, null, offsetTime, animationPercent);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }
        textBgView = textStickView.getTextBgView();

        initalAlpha = textBgView.getAlpha();


        textStickView.post(()->{
            resetInitial();
        });

    }

    @Override
    protected void onUpdate() {
        if (playTime <= 916666.0f) {
            float alpha = easeOutSine(0.0f, 1.0f, playTime / 916666.0f);
            // With initalAlpha 0.6 and an eased value of 0.5, the background draws at 0.3.
            textBgView.setAlpha(alpha*initalAlpha);
        }
        else {
            textBgView.setAlpha(initalAlpha);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // The alpha present at reset becomes the target that later fades reach.
        initalAlpha = textBgView.getAlpha();
    }

    @Override
    public void resetInitial() {
        textBgView.setAlpha(initalAlpha);
    }
}
