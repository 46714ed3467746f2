/*
 * Pops the whole text sticker in by scaling it from 0 to 1.1 over frames 0 to 22, then settling
 * back to 1 by frame 30, both eased with easeInOutSine. The constructor finds the TextStickView,
 * either the content of an OKStickerView or the view itself. Later calls use it without a check,
 * so the view must be one of those types. onUpdate maps elapsed play time to a frame at FRAME_RATE
 * and applies the mapped scale; reset and resetInitial restore scale 1.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView581_2 extends ViewAnimator {
    /*原程序动画时间片长度*/
    private final float TIME_UNIT = 1000000f;

    private float FRAME_RATE = 30f;
    private TextStickView textStickView;

    public TemplateTextAnimationView581_2(View view, long duration, float offset) {
        super(view,null,duration,offset);
        if(view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        }else if(view instanceof TextStickView){
            textStickView = (TextStickView) view;
        }
        initValueMapper();
    }

    private void initValueMapper() {
        // Field initialisers run before the constructor body, so scaleMapper already exists here
        // even though it is declared below.
        scaleMapper.addTransformation(0, 22, 0.f, 1.1f, this::easeInOutSine);
        scaleMapper.addTransformation(22, 30, 1.1f, 1.f, this::easeInOutSine);
    }

    private FrameValueMapper scaleMapper = new FrameValueMapper();

    @Override
    protected void onUpdate() {
        // Elapsed time in TIME_UNITs times 30 frames; 500,000 elapsed gives frame 15, and the int
        // cast truncates any fraction.
        float frame = (playTime-startTime)/TIME_UNIT * FRAME_RATE;
        float scale = scaleMapper.getCurrentValue((int) frame);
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
