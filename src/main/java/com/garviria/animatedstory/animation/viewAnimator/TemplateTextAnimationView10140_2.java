/*
 * Slides a text sticker view sideways, mirroring the leftward variant. It holds still for one time
 * unit, slides out to the right over half a unit, returns from the left on an eased curve over one
 * unit, then stays in place. The constructor resolves the text view from an OKStickerView or the
 * view itself and measures the travel distance. It also posts resetInitial so the offset is
 * cleared once the view's queue runs.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;
import android.view.ViewGroup;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

// textStickView先向右移出，再从左侧移回原位


public class TemplateTextAnimationView10140_2 extends ViewAnimator {
    private final float initTranslation;
    /**
     * Length of one phase in playTime units; the thresholds below are 1, 1.5 and 2.5 times it.
     */
    private long time_unit=1000000;

    public TemplateTextAnimationView10140_2(View stickerView, long beginTime, float playDuration) {
        super(stickerView, null, beginTime, playDuration);

        if (stickerView instanceof OKStickerView)
            textStickView = ((OKStickerView) stickerView).getContentView();
        else if (stickerView instanceof TextStickView) {
            textStickView = (TextStickView) stickerView;
        }

        // Travel distance covers both the left offset and the space to the right edge of the
        // parent's container, measured like the left offset.
        initTranslation = Math.max(textStickView.getX() + ((ViewGroup) textStickView.getParent()).getX(),
                ((ViewGroup) textStickView.getParent().getParent()).getWidth()
                        - textStickView.getX() - ((ViewGroup) textStickView.getParent()).getX());
        textStickView.post(() -> {
            resetInitial();
        });
    }

    @Override
    protected void onUpdate() {
        if (playTime <= time_unit * 1.0f) {
            textStickView.setTranslationX(0);
        } else if (playTime <= time_unit * 1.5) {
            float translationX = (playTime - time_unit) / (time_unit*0.5f);
            // Positive offset moves the view right; a playTime of 1250000 shifts it by half of
            // initTranslation plus its width.
            textStickView.setTranslationX((translationX*(initTranslation+textStickView.getWidth())));
        } else if (playTime <= time_unit * 2.5) {
            float translationX = (playTime - time_unit*1.5f) / (time_unit*1.0f);
            translationX=aeCurve3(0.8f , 0 , 0.25f , 1 , translationX);
            // The offset starts at the full travel distance to the left and reaches 0 when the
            // eased fraction from aeCurve3 reaches 1.
            textStickView.setTranslationX((translationX-1.0f)*(initTranslation+textStickView.getWidth()));
        } else {
            textStickView.setTranslationX(0);
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    /**
     * Runs from the runnable posted in the constructor as well as when callers restore the initial
     * state.
     */
    @Override
    public void resetInitial() {
        textStickView.setTranslationX(0);   //重置textStickView的位置
        textStickView.invalidate();
    }

    @Override
    public void setColor(int color) {
        textStickView.invalidate();
    }
}
