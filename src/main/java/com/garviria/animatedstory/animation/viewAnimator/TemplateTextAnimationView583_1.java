/*
 * Grows the text sticker up from its bottom edge: scale eases from 0 to 1.1 over frames 0 to 19,
 * then back to 1 by frame 25. Each update pins the pivot to the bottom centre before scaling, so
 * the text rises from its base rather than its middle. reset and resetInitial set scale back to 1
 * and leave the pivot as last set. The view must be an OKStickerView or a TextStickView.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView583_1 extends ViewAnimator {
    /*原程序动画时间片长度*/
    private final float TIME_UNIT = 1000000f;

    private float FRAME_RATE = 30f;
    private TextStickView textStickView;

    public TemplateTextAnimationView583_1(View view, long duration, float offset) {
        super(view,null,duration,offset);
        if(view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        }else if(view instanceof TextStickView){
            textStickView = (TextStickView) view;
        }
        initValueMapper();
    }

    private void initValueMapper() {
        scaleMapper.addTransformation(0, 19, 0.f, 1.1f, this::easeInOutSine);
        scaleMapper.addTransformation(19, 25, 1.1f, 1.f, this::easeInOutSine);

    }

    private FrameValueMapper scaleMapper = new FrameValueMapper();

    @Override
    protected void onUpdate() {
        // Elapsed TIME_UNITs times 30; for example, 400,000 elapsed is frame 12.
        float frame = (playTime-startTime)/TIME_UNIT * FRAME_RATE;

        float scale = scaleMapper.getCurrentValue((int) frame);
        // The pivot is recomputed on every update from the current size, so a size change is
        // picked up on the next frame.
        textStickView.setPivotX(textStickView.getWidth()/2f);
        textStickView.setPivotY(textStickView.getHeight());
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
