/*
 * Swings the text sticker in from the right. Over frames 0 to 17, the translation offset eases
 * from 447 to 0 and rotation from 26.7 degrees to 0. Scale grows from 0 to 1.3 by frame 20 and
 * settles to 1 by frame 30, all with easeInOutSine. The three mappers are read with the same frame
 * number in onUpdate, so the moves stay in step. The constructor captures the starting rotation
 * and translationX; reset and resetInitial restore both, along with scale 1. The view must be an
 * OKStickerView or a TextStickView.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView586_1 extends ViewAnimator {
    /*原程序动画时间片长度*/
    private final float TIME_UNIT = 1000000f;

    private float FRAME_RATE = 30f;
    private TextStickView textStickView;

    public TemplateTextAnimationView586_1(View view, long duration, float offset) {
        super(view,null,duration,offset);
        if(view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        }else if(view instanceof TextStickView){
            textStickView = (TextStickView) view;
        }
        // Captured before the first update changes them; reset writes them back.
        initRotate = textStickView.getRotation();
        initTranX = textStickView.getTranslationX();
        initValueMapper();
    }

    private void initValueMapper() {
        translationXMapper.addTransformation(0, 17, 447f, 0f, this::easeInOutSine);
        scaleMapper.addTransformation(0, 20, 0f, 1.3f, this::easeInOutSine);
        scaleMapper.addTransformation(20, 30, 1.3f, 1.f, this::easeInOutSine);
        rotationMapper.addTransformation(0, 17, 26.7f, 0f, this::easeInOutSine);
    }

    private FrameValueMapper scaleMapper = new FrameValueMapper();
    private FrameValueMapper translationXMapper = new FrameValueMapper();
    private FrameValueMapper rotationMapper = new FrameValueMapper();
    private float initRotate;
    private float initTranX;

    @Override
    protected void onUpdate() {
        // Example: 500,000 elapsed is frame 15, two frames before translation and rotation end
        // their segment, while scale is still in its rising segment.
        float frame = (playTime - startTime) / TIME_UNIT * FRAME_RATE;
        float scale = scaleMapper.getCurrentValue((int) frame);
        float transX = translationXMapper.getCurrentValue((int) frame);
        float rotation = rotationMapper.getCurrentValue((int) frame);

        // Translation is offset from initTranX, while rotation below is written as the mapped
        // value itself, not added to initRotate.
        textStickView.setTranslationX(initTranX + transX);
        textStickView.setScaleX(scale);
        textStickView.setScaleY(scale);
        textStickView.setRotation(rotation);
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        textStickView.setScaleX(1f);
        textStickView.setScaleY(1f);
        textStickView.setTranslationX(initTranX);
        textStickView.setRotation(initRotate);
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        reset();

    }
}
