/*
 * Bounces the text sticker by setting its translationY to an offset added to initalY, which is
 * captured at construction and on reset. The text starts 160*ratio lower and eases up to its
 * resting place over the first 500000, then bobs repeatedly.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 文字跳动
 */
public class TemplateTextAnimationView233_5 extends ViewAnimator {

    /**
     * Baseline translation; every offset is added to it, so the offsets never accumulate across
     * frames.
     */
    private float initalY;
    private TextStickView textStickView;

    public TemplateTextAnimationView233_5(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        initalY = textStickView.getTranslationY();

    }

    @Override
    protected void onUpdate() {
        if(playTime<=0.5*1000000){
            //动
            float v = easeInOutSine(160 * ratio, 0, playTime / (1000000 * 0.5f));
            // At playTime 0 the offset is 160*ratio, and it eases to 0 by 500000.
            textStickView.setTranslationY((float) (v+initalY));
        }else {
            // After the drop, the text repeats a cycle every 1000000: it sinks 20*ratio over the
            // first half and rises back over the second.
            float v = (playTime - 0.5f * 1000000) % 1000000f;
            if(v<0.5f*1000000){
                float y = easeInOutSine(0, 20 * ratio, v / (1000000 * 0.5f));
                textStickView.setTranslationY((float) (y+initalY));
            }else{
                float y = easeInOutSine(20 * ratio, 0, (v-0.5f*1000000) / (1000000 * 0.5f));
                textStickView.setTranslationY((float) (y+initalY));
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Recaptures the baseline after the parent reset, so later frames are offset from the
        // current translation.
        initalY=textStickView.getTranslationY();
    }

    @Override
    public void resetInitial() {
        // Returns the text to its baseline translation.
        textStickView.setTranslationY(initalY);
    }
}
