/*
 * Bounces the text background vertically around its rest Y. The rest position initalY is read from
 * the view in the constructor and again in reset. onUpdate adds an eased, ratio-scaled offset to
 * it over one 500000 segment and then four 250000 segments, after which it holds the view at rest.
 * resetInitial also puts the view back at rest.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView131_2 extends ViewAnimator {

    private TextStickView textStickView;

    private TextBgView textBgView;

    private float initalY;

    public TemplateTextAnimationView131_2(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView)view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        // There is no null check here, so view must be an OKStickerView or a TextStickView.
        textBgView = textStickView.getTextBgView();

        initalY = textBgView.getY();

        resetInitial();

    }

    @Override
    protected void onUpdate() {
        // Starts 138 units below rest, scaled by ratio, and settles by 0.5 seconds.
        if (playTime < 500000) {
            float per = easeInOutSine(138 * ratio, 0, playTime / 500000f);
            textBgView.setY(per + initalY);
        } else if (playTime < 750000) {
            // The view then sinks again by a quarter of the starting offset, since 34.5 = 138 / 4.
            float per = easeInOutSine(0, 34.5f * ratio, (playTime - 500000) / 250000f);
            textBgView.setY(per + initalY);
        } else if (playTime < 1000000) {
            // With ratio 1 and playTime 875000, progress is 0.5 of the way between 34.5 and 17.25.
            float per = easeInOutSine(34.5f * ratio, 17.25f * ratio, (playTime - 750000) / 250000f);
            textBgView.setY(per + initalY);
        } else if (playTime < 1250000) {
            float per = easeInOutSine(17.25f * ratio, 34.5f * ratio, (playTime - 1000000) / 250000f);
            textBgView.setY(per + initalY);
        } else if (playTime < 1500000) {
            float per = easeInOutSine(34.5f * ratio, 0, (playTime - 1250000) / 250000f);
            textBgView.setY(per + initalY);
        } else {
            textBgView.setY(initalY);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Takes the view's current Y as the new rest position, so any offset applied at that
        // moment becomes part of the base.
        initalY = textBgView.getY();
    }

    @Override
    public void resetInitial() {
        textBgView.setY(initalY);
    }
}
