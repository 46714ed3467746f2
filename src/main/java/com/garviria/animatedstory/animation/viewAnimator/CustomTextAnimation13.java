/*
 * Adds a looping shake to a view's translation. onUpdate folds playTime into a 291700-unit cycle
 * and finds which of seven equal segments it falls in. It interpolates between that segment's two
 * key offsets with timingFunction and sets the translation to the stored base plus that offset.
 * reset recaptures the base from the current translation, and resetInitial puts the view back on
 * it.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * Shakes the view by looping through eight key offsets, scaled by ratio, on top of its starting
 * translation.
 */
public class CustomTextAnimation13 extends ViewAnimator {
    private TextStickView textStickView;
    /**
     * Length of one shake cycle; long division by 7 makes each segment 41671 units, so the last
     * segment ends at 291697.
     */
    private long timeDuration = 291700L;
    private float y0 = 0;
    private float x0 = 0;
    private float y1;
    private float x1;
    private float x2;
    private float y2;
    private float y3;
    private float x3;
    private float y4;
    private float x4;
    private float x5;
    private float y5;
    private float x6;
    private float y6;
    private float y7;
    private float x7;
    private float initialX;
    private float initialY;

    public CustomTextAnimation13(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        // Key offsets with ratio 1 are (0,0), (-4,-4), (0,-4), (0,0), (4,4), (0,4), (-2,8), then
        // (0,0) again; y2 and y5 copy x1 and x4, which hold -4 * ratio and 4 * ratio.
        y1 = -4 * ratio;
        x1 = y1;
        x2 = 0;
        y2 = x1;
        y3 = 0;
        x3 = 0;
        y4 = 4 * ratio;
        x4 = y4;
        x5 = 0;
        y5 = x4;
        x6 = -2 * ratio;
        y6 = 8 * ratio;
        y7 = 0;
        x7 = 0;
        initialX= view.getTranslationX();
        initialY = view.getTranslationY();
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
    }

    @Override
    protected void onUpdate() {
        // Offsets default to zero: from 291697 to 291700 no segment matches, and the view sits on
        // its base, where the final key (0,0) also ends.
        float tempX = 0;
        float tempY = 0;
        // one shake cycle is split into seven equal segments between the key points
        float playTime = this.playTime % timeDuration;
        if (playTime < timeDuration / 7) {
            // Fraction 0 to 1 through the segment; the division is done in float because the local
            // playTime is a float.
            float f = playTime / (timeDuration / 7);
            tempX = timingFunction(x0, x1, f);
            tempY = timingFunction(y0, y1, f);
        } else if (playTime >= timeDuration / 7 && playTime < timeDuration / 7 * 2) {
            float f = (playTime - timeDuration / 7) / (timeDuration / 7);
            tempX = timingFunction(x1, x2, f);
            tempY = timingFunction(y1, y2, f);
        } else if (playTime >= timeDuration / 7 * 2 && playTime < timeDuration / 7 * 3) {
            float f = (playTime - timeDuration / 7 * 2) / (timeDuration / 7);
            tempX = timingFunction(x2, x3, f);
            tempY = timingFunction(y2, y3, f);
        } else if (playTime >= timeDuration / 7 * 3 && playTime < timeDuration / 7 * 4) {
            float f = (playTime - timeDuration / 7 * 3) / (timeDuration / 7);
            tempX = timingFunction(x3, x4, f);
            tempY = timingFunction(y3, y4, f);
        } else if (playTime >= timeDuration / 7 * 4 && playTime < timeDuration / 7 * 5) {
            float f = (playTime - timeDuration / 7 * 4) / (timeDuration / 7);
            tempX = timingFunction(x4, x5, f);
            tempY = timingFunction(y4, y5, f);
        } else if (playTime >= timeDuration / 7 * 5 && playTime < timeDuration / 7 * 6) {
            float f = (playTime - timeDuration / 7 * 5) / (timeDuration / 7);
            tempX = timingFunction(x5, x6, f);
            tempY = timingFunction(y5, y6, f);
        } else if (playTime >= timeDuration / 7 * 6 && playTime <= timeDuration / 7 * 7) {
            float f = (playTime - timeDuration / 7 * 6) / (timeDuration / 7);
            tempX = timingFunction(x6, x7, f);
            tempY = timingFunction(y6, y7, f);
        }
        // Offsets are added to the captured base, not to the current translation, so successive
        // updates never build up.
        view.setTranslationX(initialX + tempX);
        view.setTranslationY(initialY + tempY);
    }

    @Override
    public void reset() {
        super.reset();
        // Rebasing after super.reset centres a replayed shake on wherever the view stands at that
        // moment.
        initialX= view.getTranslationX();
        initialY = view.getTranslationY();
    }

    @Override
    public void resetInitial() {
        // Drops any shake offset, leaving the view at its base translation.
        view.setTranslationX(initialX);
        view.setTranslationY(initialY);
    }
}
