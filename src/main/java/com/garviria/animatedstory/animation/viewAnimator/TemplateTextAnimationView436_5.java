/*
 * Drives a text background animation that draws itself from a time value. The background view is
 * used only when it is a TextImage436_5View. Each update passes it the elapsed time and a reset
 * sets it back to zero, so all drawing happens in that view.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextImage436_5View;
import com.garviria.animatedstory.view.TextStickView;

//动画由背景视图按当前时间绘制
public class TemplateTextAnimationView436_5 extends ViewAnimator {

    private TextStickView textStickView;
    private TextImage436_5View textBgView;


    public TemplateTextAnimationView436_5(View targetView, long duration, float ratio){
        super(targetView,null,duration,ratio);
        if (targetView instanceof OKStickerView){
            textStickView =(TextStickView)((OKStickerView)targetView).getContentView();
        }else if (targetView instanceof TextStickView){
            textStickView =(TextStickView)targetView;
        }

        if (textStickView.getTextBgView() instanceof TextImage436_5View){
            textBgView = (TextImage436_5View)textStickView.getTextBgView();
            // Passes on the ratio given to the constructor, which the base class also receives.
            textBgView.setRadio(ratio);
        }
        textStickView.post(()->{
            resetInitial();

        });
    }

    @Override
    protected void onUpdate() {
        if (textBgView != null){
            // Elapsed time divided by 1000. For example, playTime minus startTime of 1500000 is
            // passed as 1500.0.
            textBgView.setCurTime((playTime - startTime) / 1000.0f);
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        // Rewinds the background to its first frame; nothing happens when the background is some
        // other view type.
        if (textBgView != null){
            textBgView.setCurTime(0.0f);
        }
    }
}
