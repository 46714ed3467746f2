/*
 * Opens a text sticker's background from its centre in two steps. First scaleY grows linearly from
 * 0 to 1 while scaleX holds at 0.1, and then both hold. From 375000 to 541666 of playTime, scaleX
 * widens from 0.1 to 1. No pivot is set here, so scaling uses the view's pivot, which Android
 * centres by default unless it is set elsewhere.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 动效——文字背景中心点扩散
 */
public class TemplateTextAnimationView249_5 extends ViewAnimator {

    private TextStickView textStickView;
    private TextBgView textBgView;

    public TemplateTextAnimationView249_5(View targetView, long offsetTime, float animationPercent) {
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

        if (playTime <= 208333.0f) {
            float progress = linear(0.0f, 1.0f, playTime / 208333.0f);
            textBgView.setScaleX(0.1f);
            textBgView.setScaleY(progress);
        }
        else if (playTime <= 375000.0f) {
            textBgView.setScaleX(0.1f);
            textBgView.setScaleY(1.0f);
        }
        else if (playTime <= 541666.0f) {
            // Over 166666 scaleX moves linearly: halfway, at 458333, it is 0.55.
            float progress = linear(0.1f, 1.0f, (playTime-375000.0f) / 166666.0f);
            textBgView.setScaleX(progress);
            textBgView.setScaleY(1.0f);
        }
        else {
            textBgView.setScaleX(1.0f);
            textBgView.setScaleY(1.0f);
        }
    }

    @Override
    public void resetInitial() {
        // Shows the background at full size before playback starts.
        textBgView.setScaleX(1.0f);
        textBgView.setScaleY(1.0f);
    }
}
