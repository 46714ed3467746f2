/*
 * Drives a text sticker's scale and alpha over time: it shrinks from double size to normal while
 * fading in, holds, then pulses repeatedly. The constructor resolves the TextStickView and colors
 * a circular background black when present. It also posts resetInitial to the view's queue so the
 * view starts at scale 1 and full alpha. onUpdate derives cutTime from playTime minus startTime
 * divided by 1000 and picks a phase from it.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextCircleView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView438_4 extends ViewAnimator {

    private TextStickView textStickView;

    private TextCircleView textBgView;

    private float initY;

    private float moveY = 80;

    public TemplateTextAnimationView438_4(View view, long delay, float ratio) {
        super(view, null, delay, ratio);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        initY = textStickView.getTranslationY();
        moveY *= ratio;
        if(textStickView.getTextBgView() instanceof TextCircleView){
            textBgView = (TextCircleView) textStickView.getTextBgView();
            textBgView.setColor(Color.BLACK);
        }
        textStickView.post(()->{
            resetInitial();
        });
    }

    private RectF rectF;

    private float cutTime;
    @Override
    protected void onUpdate() {
        cutTime = 1f * (playTime - startTime)/1000;


        // Entry phase: at cutTime 83.5, progress is 0.5, giving scale 1.5 and alpha 0.5.
        if(cutTime < 167){
            float progress = cutTime/167f;
            textStickView.setScaleX(2-progress);
            textStickView.setScaleY(2-progress);
            textStickView.setAlpha(progress);
        }else if(cutTime < (1500/3)){
            textStickView.setScaleX(1);
            textStickView.setScaleY(1);
        }else {
            // 每 500 ms 循环一次的轻微缩放
            float timeT = (cutTime-167+333) % 500;
            // timeT equals (cutTime+166) mod 500, so at cutTime 500 the cycle starts 166 units
            // into its period. For example, cutTime 600 gives 266, and the third segment yields a
            // scale of 0.90 + 16/84*0.1 ≈ 0.919.
            if(timeT < 84){

                textStickView.setScaleX(1+ (timeT/84)*0.02f);
                textStickView.setScaleY(1+(timeT/84)*0.02f);
            }else if(timeT < 250){

                // Scale drops from 1.02 to 0.90 over 166 units.
                textStickView.setScaleX(1.02f - ((timeT-84)/(250-84))*0.12f);
                textStickView.setScaleY(1.02f-((timeT-84)/(250-84))*0.12f);
            }else if(timeT < 1002/3){

                // 1002/3 is the integer 334, so this segment spans 84 units and brings the scale
                // back to 1.
                textStickView.setScaleX(0.90f + ((timeT-250)/(1002/3-250))*0.1f);
                textStickView.setScaleY(0.90f+((timeT-250)/(1002/3-250))*0.1f);
            }else {

                textStickView.setScaleX(1);
                textStickView.setScaleY(1);
            }
        }
    }


    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        // Restores the neutral scale and opacity used before the entry phase.
        textStickView.setScaleX(1);
        textStickView.setScaleY(1);
        textStickView.setAlpha(1);
    }
}
