/*
 * Animates a whole text sticker by easing its scale up past full size and back down, while easing
 * its rotation toward zero. onUpdate turns the elapsed play time into a frame index at 30 per
 * TIME_UNIT and looks that frame up in two FrameValueMapper curves built once in the constructor.
 * It applies the results to the TextStickView, which is either taken from an OKStickerView wrapper
 * or is the view itself.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView587_2 extends ViewAnimator {
    private final float TIME_UNIT = 1000000;
    private float FRAME_RATE = 30.0f;
    private FrameValueMapper scaleMapper = new FrameValueMapper();
    private FrameValueMapper rotationMapper = new FrameValueMapper();

    private TextStickView textStickView;
    private float initRotate;

    public TemplateTextAnimationView587_2(View view, long duration, float durationPercent) {
        super(view, null, duration, durationPercent);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        // The rotation the view had before animating is kept so that reset can put it back.
        initRotate = textStickView.getRotation();
        initValueMapper();
    }

    private void initValueMapper() {
        scaleMapper.addTransformation(0, 15, 0, 1.05f, this::easeInOutSine);
        scaleMapper.addTransformation(15, 22, 1.05f, 1f, this::easeInOutSine);

        rotationMapper.addTransformation(0, 15, 50, 0, this::easeInOutSine);
    }

    @Override
    protected void onUpdate() {
        // With TIME_UNIT at 1000000, an elapsed time of 500000 gives frame 15, where the scale
        // peaks at 1.05 and the rotation reaches 0.
        int currentFrame = (int)((playTime - startTime) / TIME_UNIT * FRAME_RATE);
        float scale = scaleMapper.getCurrentValue(currentFrame);
        float rotate = rotationMapper.getCurrentValue(currentFrame);

        textStickView.setScaleX(scale);
        textStickView.setScaleY(scale);
        textStickView.setRotation(rotate);
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        textStickView.setScaleX(1);
        textStickView.setScaleY(1);
        textStickView.setRotation(initRotate);
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        reset();
    }
}
