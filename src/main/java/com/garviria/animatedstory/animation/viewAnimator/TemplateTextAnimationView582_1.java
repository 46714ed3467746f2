/*
 * Slides the text sticker in horizontally: an offset eases from 438 to -44 over frames 0 to 10,
 * overshooting, then back to 0 by frame 18. The offset is added to the translationX captured at
 * construction, so the sticker ends where it was placed. reset and resetInitial put it back there.
 * The view must be an OKStickerView or a TextStickView, because textStickView is read right after
 * the type check.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView582_1 extends ViewAnimator {
    /*原程序动画时间片长度*/
    private final float TIME_UNIT = 1000000f;

    private float FRAME_RATE = 30f;
    private TextStickView textStickView;

    public TemplateTextAnimationView582_1(View view, long duration, float offset) {
        super(view,null,duration,offset);
        if(view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        }else if(view instanceof TextStickView){
            textStickView = (TextStickView) view;
        }
        // initX is captured before any animation changes translationX; both later writes add to
        // it.
        initX = textStickView.getTranslationX();
        initValueMapper();
    }

    private void initValueMapper() {
        transformationXMapper.addTransformation(0, 10, 438f, -44f, this::easeInOutSine);
        transformationXMapper.addTransformation(10, 18, -44f, 0f, this::easeInOutSine);
    }

    private FrameValueMapper transformationXMapper = new FrameValueMapper();
    private float initX;

    @Override
    protected void onUpdate() {
        // At 30 frames per TIME_UNIT, 200,000 elapsed is frame 6, inside the first segment.
        float frame = (playTime-startTime)/TIME_UNIT * FRAME_RATE;
        float transX = transformationXMapper.getCurrentValue((int) frame);

        textStickView.setTranslationX(transX + initX);
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        textStickView.setTranslationX(initX);
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        reset();
    }
}
