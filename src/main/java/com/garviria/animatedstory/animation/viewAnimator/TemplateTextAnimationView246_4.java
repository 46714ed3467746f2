/*
 * Narrows a rectangle mask on a text sticker's background from the full width to a zero-width line
 * at its horizontal centre over the first 416666 of playTime. The constructor hands the background
 * a MaskConfig whose only rect is maskRectF. onUpdate then changes that same rect in place, rather
 * than building a new config, and calls invalidate.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.animation.entity.MaskConfig;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.RectangleView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;

/**
 * 动效——文字背景遮罩向中心线收拢
 */
public class TemplateTextAnimationView246_4 extends ViewAnimator {

    private TextStickView textStickView;
    private TextBgView textBgView;
    private MaskConfig textBgMaskConfig;
    private RectF maskRectF;

    public TemplateTextAnimationView246_4(View targetView, long offsetTime, float animationPercent) {
        super(targetView, null, offsetTime, animationPercent);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }
        textBgView = textStickView.getTextBgView();

        textBgMaskConfig = new MaskConfig();
        maskRectF = new RectF();
        textBgMaskConfig.rectFS = new ArrayList<>();
        textBgMaskConfig.rectFS.add(maskRectF);
        ((RectangleView)textBgView).setMaskConfig(textBgMaskConfig);

        textStickView.post(()->{
            resetInitial();
        });
    }

    @Override
    protected void onUpdate() {
        if (playTime <= 416666.0f) {
            float progress = linear(1.0f, 0.0f, playTime / 416666.0f);
            // progress falls from 1 to 0, so the rect spans (1-progress)*w/2 to (1+progress)*w/2:
            // with width 300 and progress 0.5 it covers x 75 to 225.
            maskRectF.set((1.0f-progress)*textBgView.getWidth()/2.0f, 0, (1.0f+progress)*textBgView.getWidth()/2.0f, textBgView.getHeight());
        }
        else {
            maskRectF.set(textBgView.getWidth()/2, 0, textBgView.getWidth()/2, textBgView.getHeight());
        }

        textStickView.invalidate();

    }

    @Override
    public void resetInitial() {
        // An empty rect is the state before playback.
        maskRectF.set(0, 0, 0, 0);
        textStickView.invalidate();
    }
}
