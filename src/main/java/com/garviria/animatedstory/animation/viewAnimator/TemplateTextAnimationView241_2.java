/*
 * Same fade as the upward variant but entering from above. Over the first 500000 of playTime alpha
 * rises linearly from 0 to 1 while an offset of -120 shrinks to 0; the offset is added to the
 * translationY recorded at construction or reset.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 向下文字背景的alpha动效，入——文字背景从完全透明变为不透明。
 */
public class TemplateTextAnimationView241_2 extends ViewAnimator {

    private TextStickView textStickView;
    private TextBgView textBgView;
    private float initalY;

    public TemplateTextAnimationView241_2(View targetView, long offsetTime, float animationPercent) {
        super(targetView, null, offsetTime, animationPercent);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }
        textBgView = textStickView.getTextBgView();

        initalY = textBgView.getTranslationY();

        textStickView.post(()->{
            resetInitial();
        });

    }

    @Override
    protected void onUpdate() {
        if (playTime <= 500000.0f) {
            float progress = playTime / 500000.0f;
            float alpha = linear(0.0f, 1.0f, progress);
            // Negative translationY is upward, so at progress 0.5 the background is 60 above rest
            // at alpha 0.5.
            float translationY = linear(-120.0f, 0.0f, progress);
            textBgView.setAlpha(alpha);
            textBgView.setTranslationY(initalY + translationY);
        }
        else {
            textBgView.setAlpha(1.0f);
            textBgView.setTranslationY(initalY);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Whatever translationY the background has at reset becomes the rest position that later
        // updates return to.
        initalY = textBgView.getTranslationY();
    }

    @Override
    public void resetInitial() {
        textBgView.setTranslationY(initalY);
    }
}
