/*
 * Pops a text sticker in by easing its scale from 0 to 1.2 over frames 0 to 12, then back to 1 by
 * frame 18, with frames counted at 30 per TIME_UNIT of elapsed play time. The TextStickView is
 * either taken from an OKStickerView wrapper or is the view itself, and reset restores unit scale.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView591_1 extends ViewAnimator {
    private final float TIME_UNIT = 1000000;
    private float FRAME_RATE = 30.0f;
    private FrameValueMapper scaleMapper = new FrameValueMapper();
    private TextStickView textStickView;

    public TemplateTextAnimationView591_1(View view, long duration, float durationPercent) {
        super(view, null, duration, durationPercent);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        initValueMapper();
    }

    private void initValueMapper() {
        scaleMapper.addTransformation(0, 12, 0, 1.2f, this::easeInOutSine);
        scaleMapper.addTransformation(12, 18, 1.2f, 1f, this::easeInOutSine);
    }

    @Override
    protected void onUpdate() {
        // An elapsed time of 400000 gives frame 12, the 1.2 peak, and 600000 reaches frame 18.
        int currentFrame = (int)((playTime - startTime) / TIME_UNIT * FRAME_RATE);
        float scale = scaleMapper.getCurrentValue(currentFrame);

        // The pivot is set to the current centre on every update, so the scaling stays centred.
        textStickView.setPivotX(textStickView.getWidth() / 2.0f);
        textStickView.setPivotY(textStickView.getHeight() / 2.0f);
        textStickView.setScaleX(scale);
        textStickView.setScaleY(scale);
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        textStickView.setScaleX(1);
        textStickView.setScaleY(1);
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        reset();
    }
}
