/*
 * Animates the background view behind a TextStickView. It first rises from 1.5 times its height
 * below its starting translation, then bobs down by half its height and back on a repeating cycle.
 * Every position is initalY plus an offset, so the translation captured in the constructor or in
 * reset is the base.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView33_3 extends ViewAnimator {
    private TextStickView textStickView;
    private TextBgView textBgView;
    private float initalY;
    private long timeDuration = 1000000;
    public TemplateTextAnimationView33_3(View targetView, long duration, float ratio) {
        super(targetView, null, duration, ratio);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }
        textBgView = textStickView.getTextBgView();
        initalY = textBgView.getTranslationY();
    }

    @Override
    protected void onUpdate() {
        if (playTime < 500000f) {
            float deltaY = linear(textBgView.getHeight() * 1.5f, 0, (playTime)/500000f);
            textBgView.setTranslationY(initalY + deltaY);
        } else {
            // After the 500000 entry phase, the modulo makes a 1000000 cycle; for a playTime of
            // 1750000, normalTime is 250000, halfway through the downward half.
            float normalTime = (playTime - 500000f) % timeDuration;
            if (normalTime < 500000f) {
                // getHeight()/2 is integer division, so a height of 101 gives a 50 px swing.
                float deltaY = linear(0, textBgView.getHeight()/2, (normalTime)/500000f);
                textBgView.setTranslationY(initalY + deltaY);
            } else if (normalTime <= timeDuration) {
                float deltaY = linear(textBgView.getHeight()/2, 0, (normalTime - 500000f)/500000f);
                textBgView.setTranslationY(initalY + deltaY);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        initalY = textBgView.getTranslationY();
    }

    @Override
    public void resetInitial() {
        textBgView.setTranslationY(initalY);
    }
}
