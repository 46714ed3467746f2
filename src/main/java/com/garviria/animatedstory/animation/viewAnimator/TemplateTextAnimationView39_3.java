/*
 * Fades in the background view behind a TextStickView: its alpha climbs from 0 to 1 over the first
 * 500000 of playTime and stays at 1 after that, and resetInitial leaves it fully opaque.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView39_3 extends ViewAnimator {
    private TextStickView textStickView;
    private TextBgView textBgView;

    public TemplateTextAnimationView39_3(View targetView, long duration, float ratio) {
        super(targetView, null, duration, ratio);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }
        // The background is read from the text view, so targetView must be an OKStickerView or a
        // TextStickView.
        textBgView = textStickView.getTextBgView();
    }

    @Override
    protected void onUpdate() {
        if (playTime < 500000f) {
            // At a playTime of 250000 the fraction passed is 0.5.
            float alpha = linear(0f, 1f, playTime/500000f);
            textBgView.setAlpha(alpha);
        } else {
            textBgView.setAlpha(1f);
        }
    }

    @Override
    public void resetInitial() {
        textBgView.setAlpha(1f);
    }
}
