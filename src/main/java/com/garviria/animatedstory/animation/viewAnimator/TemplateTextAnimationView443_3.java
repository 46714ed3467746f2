/*
 * Scales a text sticker in three timed stages: over elapsed time 0–625 it grows from scale 0 to 1,
 * it holds at 1 until 775, and then it pulses between 1 and 1.2 with an 833-unit period for as
 * long as updates come. The constructor takes the TextStickView from an OKStickerView's content or
 * uses the view itself. onUpdate then recomputes both scale axes from playTime on each tick.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextCircleView;
import com.garviria.animatedstory.view.TextStickView;

/**
 *作用：
 *放大(极快)-停顿-缩放
 *
 */
public class TemplateTextAnimationView443_3 extends ViewAnimator {
    private TextCircleView textBgView;
    private TextStickView textStickView;
    private float cutTime;

    public TemplateTextAnimationView443_3(View view, long startTime, final float ratio) {
        super(view, null, startTime,ratio);
        if(view instanceof OKStickerView){
            textStickView=((OKStickerView)view).getContentView();
        }
        else if(view instanceof TextStickView){
            textStickView=(TextStickView)view;
        }
        // resetInitial is posted, so it runs from the view's message queue after the constructor
        // returns, and puts scale and alpha back at 1.
        textStickView.post(()->{
            resetInitial();
        });
    }

    @Override
    protected void onUpdate() {
        // This is the time since startTime divided by 1000, and every threshold below is in these
        // units.
        cutTime = (playTime - startTime) / 1000.0f;

        if(cutTime<625){
            //放大 0-625
            textStickView.setScaleX(1f*cutTime/625f);
            textStickView.setScaleY(1f*cutTime/625f);
        }else if(cutTime<625+150){
            //停顿
            textStickView.setScaleX(1f);
            textStickView.setScaleY(1f);
        }else{
            //缩放
            float temp=(cutTime-625f-150)%(833f);
            if(temp<416f){
                textStickView.setScaleX(1f+temp/416f*0.2f);
                textStickView.setScaleY(1f+temp/416f*0.2f);
            }else{
                textStickView.setScaleX(1f+0.2f-(temp-416f)/416f*0.2f);
                textStickView.setScaleY(1f+0.2f-(temp-416f)/416f*0.2f);
            }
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
