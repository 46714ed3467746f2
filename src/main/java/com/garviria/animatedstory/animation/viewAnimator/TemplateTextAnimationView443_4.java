/*
 * Fades a text sticker in and overshoots its size in a single pass. Scale rises from 0 to 1.54 by
 * elapsed time 375, falls linearly back to 1 by 833 and then stays there, while alpha rises from 0
 * to 1 by 583. The TextStickView comes from an OKStickerView's content or is the view itself, and
 * onUpdate sets scale and alpha from playTime on every tick.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextCircleView;
import com.garviria.animatedstory.view.TextStickView;

/**
 *作用：
 *放大-缩小
 *
 */
public class TemplateTextAnimationView443_4 extends ViewAnimator {
    private TextCircleView textBgView;
    private TextStickView textStickView;
    private float cutTime;

    public TemplateTextAnimationView443_4(View view, long startTime, final float ratio) {
        super(view, null, startTime,ratio);
        if(view instanceof OKStickerView){
            textStickView=((OKStickerView)view).getContentView();
        }
        else if(view instanceof TextStickView){
            textStickView=(TextStickView)view;
        }
        textStickView.post(()->{
            resetInitial();
        });
    }

    @Override
    protected void onUpdate() {
        // This is the time since startTime divided by 1000, so the thresholds 375, 583 and 833 are
        // in these units.
        cutTime = (playTime - startTime) / 1000.0f;

        if(cutTime<375){
            textStickView.setScaleX(cutTime/375f*1.54f);
            textStickView.setScaleY(cutTime/375f*1.54f);
        }else if(cutTime<833) {
            textStickView.setScaleX(1f + 0.54f * (1f - (cutTime - 375) / (833f - 375f)));
            textStickView.setScaleY(1f + 0.54f * (1f - (cutTime - 375) / (833f - 375f)));
        }else{
            textStickView.setScaleX(1f);
            textStickView.setScaleY(1f);
        }

        // Alpha runs on its own timeline, separate from the scale phases, and reaches 1 partway
        // through the shrink.
        if(cutTime<583){
            textStickView.setAlpha(cutTime/583f);
        }else{
            textStickView.setAlpha(1f);
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial(){
        textStickView.setScaleX(1f);
        textStickView.setScaleY(1f);
        textStickView.setAlpha(1f);
    }
}
