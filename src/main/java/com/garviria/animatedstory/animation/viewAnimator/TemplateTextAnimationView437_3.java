/*
 * Pop-in animation for a text sticker with a circular background. The background, if it is a
 * TextCircleView, is colored black and scaled from 0 to 1 early. The text stays at scale 0 until
 * 1250 ms. It then overshoots to 1.2 and settles at 1.0. onUpdate computes every scale from the
 * elapsed time, so frames can be drawn in any order.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Color;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextCircleView;
import com.garviria.animatedstory.view.TextStickView;

//适用动画编号437
public class TemplateTextAnimationView437_3 extends ViewAnimator{

    private TextStickView textStickView;
    private TextCircleView textBgView;


    public TemplateTextAnimationView437_3(View targetView, long duration, float ratio){
        super(targetView,null,duration,ratio);
        if (targetView instanceof OKStickerView){
            textStickView =(TextStickView)((OKStickerView)targetView).getContentView();
        }else if (targetView instanceof TextStickView){
            textStickView =(TextStickView)targetView;
        }

        if (textStickView.getTextBgView() instanceof TextCircleView){
            textBgView = (TextCircleView)textStickView.getTextBgView();
            // The circle color is fixed to black here, whatever it was before.
            textBgView.setColor(Color.BLACK);
        }
        textStickView.post(()->{
            resetInitial();

        });
    }

    @Override
    protected void onUpdate() {
        // Elapsed time divided by 1000. The thresholds below are in that unit, and for example
        // 1250 is where the text starts growing.
        float time = (playTime - startTime) / 1000.0f;
        if (textBgView != null){
            if (time < 125){
                // Linear growth over the first 125. For example, time 62.5 gives scale 0.5.
                float scaleTime = time / 125;
                textBgView.setScaleX(scaleTime);
                textBgView.setScaleY(scaleTime);
            }else{
                textBgView.setScaleX(1f);
                textBgView.setScaleY(1f);
            }
        }

        if (time < 1250){
            textStickView.setScaleX(0f);
            textStickView.setScaleY(0f);
        }else if (time < 1417){
            // Text grows from 0 to 1.2 over 167 units. For example, time 1333.5 gives 83.5 / 167 *
            // 1.2 = 0.6.
            float scale = (time - 1250) / 167 * 1.2f;

            textStickView.setScaleX(scale);
            textStickView.setScaleY(scale);

        }else if (time < 1501){
            // Text shrinks from 1.2 back to 1.0 over 84 units. For example, time 1459 gives 1.2 -
            // (42 / 84) * 0.2 = 1.1.
            float scale = 1.2f - ((time - 1250 - 167)/84) * 0.2f;
            textStickView.setScaleX(scale);
            textStickView.setScaleY(scale);

        }else{
            textStickView.setScaleX(1.0f);
            textStickView.setScaleY(1.0f);
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        // Before the first update the circle is hidden at scale 0, while the text is left at full
        // scale until onUpdate sets it to 0.
        if (textBgView != null){
            textBgView.setScaleX(0f);
            textBgView.setScaleY(0f);
        }

        textStickView.setScaleX(1.0f);
        textStickView.setScaleY(1.0f);
    }
}
