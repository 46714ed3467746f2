/*
 * Moves the background view behind a TextStickView using absolute Y positions. It rises from 1.5
 * times its height below its captured starting Y over the first 500000 of playTime, then sinks
 * half its height and returns over each 1000000 cycle.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView37_2 extends ViewAnimator {
    private TextStickView textStickView;
    private TextBgView textBgView;
    private float initalY;
    private long timeDuration = 1000000;
    public TemplateTextAnimationView37_2(View targetView, long duration, float ratio) {
        super(targetView, null, duration, ratio);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }
        textBgView = textStickView.getTextBgView();
        initalY = textBgView.getY();
    }

    @Override
    protected void onUpdate() {
        if (playTime < 500000f) {
            float deltaY = linear(textBgView.getHeight() * 1.5f, 0, (playTime)/500000f);
            textBgView.setY(initalY + deltaY);
        } else {
            // For a playTime of 2000000, normalTime is 500000, so the return half starts with the
            // view half its height below the base.
            float normalTime = (playTime - 500000f) % timeDuration;
            if (normalTime < 500000f) {
                float deltaY = linear(0, textBgView.getHeight()/2, (normalTime)/500000f);
                textBgView.setY(initalY + deltaY);
            } else if (normalTime <= timeDuration) {
                float deltaY = linear(textBgView.getHeight()/2, 0, (normalTime - 500000f)/500000f);
                textBgView.setY(initalY + deltaY);
            }
        }
    }

    /**
     * Only re-captures the base Y from the view's current position; later updates and resetInitial
     * measure from this value.
     */
    @Override
    public void reset() {
        initalY = textBgView.getY();
    }

    @Override
    public void resetInitial() {
        textBgView.setY(initalY);
    }
}
