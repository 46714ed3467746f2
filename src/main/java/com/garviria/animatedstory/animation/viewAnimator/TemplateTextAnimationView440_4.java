/*
 * Scales the text view up from zero to a peak of 1.2, eases it partly back, then pulses it between
 * 1 and 1.2 in a repeating cycle. The target TextStickView is taken from view, either directly or
 * as an OKStickerView's content. The constructor posts resetInitial so scale and alpha return to 1
 * when the view's queue runs it.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextCircleView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView440_4 extends ViewAnimator {
    private TextCircleView textBgView;
    private TextStickView textStickView;

    public TemplateTextAnimationView440_4(View view, long duration, float ratio) {
        super(view, null, duration, ratio);

        // view must be an OKStickerView or a TextStickView, because textStickView is dereferenced
        // a few lines below.
        if (view instanceof OKStickerView) {
            this.textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            this.textStickView = (TextStickView) view;
        }
        textStickView.post(() -> resetInitial());
    }

    private float cutTime;

    private static final float minScale = 1.2f;

    @Override
    protected void onUpdate() {
        // Elapsed time since startTime divided by 1000; all the phase bounds below use these
        // units.
        cutTime = (playTime - startTime) / 1000f;
        if (cutTime < 375f) {
            // Grows linearly from 0 to minScale (1.2) at 375.
            float curScale = cutTime / 375f * (minScale);
            textStickView.setScaleX(curScale);
            textStickView.setScaleY(curScale);
        } else if (cutTime < 442f) {
            // At 442 this reaches 1.2 - 67/167 * 0.2, about 1.12.
            float curScale = minScale - (cutTime - 375f) / 167f * 0.2f;
            textStickView.setScaleX(curScale);
            textStickView.setScaleY(curScale);
        } else {
            // looping pulse after the entrance
            float time = (cutTime - 167f + 333f) % 416f;
            // The cycle is 416 long: from 0 to 250 the scale rises from 1 to 1.2, and from 250 to
            // 416 it falls back to 1.0. At cutTime 442, time is 608 % 416 = 192.
            if (time < 250f) {
                float curScale = 1 + time / 250f * 0.2f;
                textStickView.setScaleX(curScale);
                textStickView.setScaleY(curScale);
            } else {
                float curScale = minScale - (time - 250f) / 166f * 0.2f;
                textStickView.setScaleX(curScale);
                textStickView.setScaleY(curScale);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();

    }

    @Override
    public void resetInitial() {
        // Puts back the neutral scale and full alpha that onUpdate changes.
        textStickView.setScaleX(1);
        textStickView.setScaleY(1);
        textStickView.setAlpha(1);
    }


}
