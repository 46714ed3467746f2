/*
 * Runs a four-phase text sticker animation together with a red strike line drawn by a custom draw
 * hook. On each tick, onUpdate turns playTime into cutTime, applies the scale and translation for
 * that phase and invalidates. The hook then reads cutTime to decide how much of the line to draw.
 * The text zooms from 0 to 1.5 at an offset of (moveX, moveY), stays at 1.5 while the line
 * extends, then shrinks to scale 1 and returns to its captured translation by 1916. A
 * TextCircleView background is switched to black.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextCircleView;
import com.garviria.animatedstory.view.TextStickView;

/**
 *作用：
 *放大-画线-缩小并移回初始位置-结束
 *
 */
public class TemplateTextAnimationView443_6 extends ViewAnimator {
    private TextCircleView textBgView;
    private TextStickView textStickView;
    private float cutTime;

    private float moveY = 60f;
    private float moveX = 40f;

    /**
     * The line paint is configured once in the constructor: red, stroke width 3, antialiased.
     */
    private Paint paint = new Paint();

    private float initY;
    private float initX;

    private RectF rectF;

    public TemplateTextAnimationView443_6(View view, long startTime, final float ratio) {
        super(view, null, startTime,ratio);
        if(view instanceof OKStickerView){
            textStickView=((OKStickerView)view).getContentView();
        }
        else if(view instanceof TextStickView){
            textStickView=(TextStickView)view;
        }
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);

        paint.setAntiAlias(true);

        TextStickView.CustomeTextDraw customeTextDraw=new TextStickView.SimpleCustomeTextDraw(){
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                // The line extends only inside this window. Its progress (cutTime - 583)/333 is
                // about 0.13 just after 625 and is capped at 1 from cutTime 916 onward.
                if(cutTime>625&&cutTime<1333) {//缩放至1.5后画线
                    float lineP=Math.min(1f,(cutTime-583)*1f/333f);//画线进度
                    // Raising the flag only around draw(canvas), then clearing it, keeps it set
                    // just for the text pass in each branch.
                    textStickView.setOnSuperDraw(true);

                    // The layer uses the animated view's width and height, and restoreToCount
                    // removes it after the text and line are drawn into it.
                    int saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView443_6.this.textStickView.getWidth(), TemplateTextAnimationView443_6.this.textStickView.getHeight(), null);
                    textStickView.draw(canvas);
                    // The line starts at 40*ratio and ends at 40*ratio + (width -
                    // 80*ratio)*lineP, which is width - 40*ratio at lineP 1.
                    canvas.drawLine(40*ratio, TemplateTextAnimationView443_6.this.textStickView.getHeight() / 2f, 40*ratio+(TemplateTextAnimationView443_6.this.textStickView.getWidth()-2f*40*ratio)*lineP, TemplateTextAnimationView443_6.this.textStickView.getHeight() / 2f, paint);
                    canvas.restoreToCount(saveCount);

                    textStickView.setOnSuperDraw(false);
                }else if(cutTime>=1333){
                    textStickView.setOnSuperDraw(true);

                    int saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView443_6.this.textStickView.getWidth(), TemplateTextAnimationView443_6.this.textStickView.getHeight(), null);
                    textStickView.draw(canvas);
                    // From 1333 on, the line spans from 40*ratio to width - 40*ratio.
                    canvas.drawLine(40*ratio, TemplateTextAnimationView443_6.this.textStickView.getHeight() / 2f, TemplateTextAnimationView443_6.this.textStickView.getWidth()-40*ratio, TemplateTextAnimationView443_6.this.textStickView.getHeight() / 2f, paint);
                    canvas.restoreToCount(saveCount);

                    textStickView.setOnSuperDraw(false);
                }else{
                    textStickView.setOnSuperDraw(true);

                    int saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView443_6.this.textStickView.getWidth(), TemplateTextAnimationView443_6.this.textStickView.getHeight(), null);
                    textStickView.draw(canvas);
                    // This zero-length line leaves only the text visible up to cutTime 625.
                    canvas.drawLine(0, 0, 0, 0, paint);
                    canvas.restoreToCount(saveCount);

                    textStickView.setOnSuperDraw(false);
                }
            }

            @Override
            public void onDrawBackground(Canvas canvas, TextStickView textStickView) {
                // The background hook always draws the full line inset by 40*ratio on both sides,
                // without checking cutTime.
                textStickView.setOnSuperDraw(true);

                int saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView443_6.this.textStickView.getWidth(), TemplateTextAnimationView443_6.this.textStickView.getHeight(), null);
                textStickView.draw(canvas);
                canvas.drawLine(40*ratio, TemplateTextAnimationView443_6.this.textStickView.getHeight() / 2f, TemplateTextAnimationView443_6.this.textStickView.getWidth()-40*ratio, TemplateTextAnimationView443_6.this.textStickView.getHeight() / 2f, paint);
                canvas.restoreToCount(saveCount);

                textStickView.setOnSuperDraw(false);
            }
        };

        // The translation is read now, in the constructor, so the offsets and the final reset are
        // measured from the view's position at construction.
        initY=textStickView.getTranslationY();
        initX=textStickView.getTranslationX();

        // Both offsets are multiplied by ratio. Unlike 443_5, moveX is positive here, so the view
        // starts shifted right.
        moveY=moveY*ratio;
        moveX=moveX*ratio;
        if(textStickView.getTextBgView() instanceof TextCircleView){
            textBgView=(TextCircleView)textStickView.getTextBgView();
            textBgView.setColor(Color.BLACK);
        }
        // The hook is installed from the message queue together with the reset, which means it
        // takes effect only after the constructor has returned.
        textStickView.post(()->{
            textStickView.setCustomeTextDraw(customeTextDraw);
            resetInitial();
        });
    }

    @Override
    protected void onUpdate() {
        // The draw hook reads this value as well, which is why onUpdate sets it first and
        // invalidates last.
        cutTime = (playTime - startTime) / 1000.0f;

        if(cutTime<625){
            //放大 0-625
            textStickView.setScaleX(1.5f*cutTime/625f);
            textStickView.setScaleY(1.5f*cutTime/625f);
            textStickView.setTranslationY(initY+moveY);
            textStickView.setTranslationX(initX+moveX);
        }else if(cutTime<1333) {//缩放至1.5后画线//708 ms画线
            textStickView.setScaleX(1.5f);
            textStickView.setScaleY(1.5f);
            textStickView.setTranslationY(initY+moveY);
            textStickView.setTranslationX(initX+moveX);
        }else if(cutTime<1916){
            textStickView.setScaleX(1.5f-0.5f*(cutTime-625-708)/583f);
            textStickView.setScaleY(1.5f-0.5f*(cutTime-625-708)/583f);
            textStickView.setTranslationY(initY+moveY*(1-(cutTime-625-708)/583f));
            textStickView.setTranslationX(initX+moveX*(1-(cutTime-625-708)/583f));
        }else{
            textStickView.setScaleX(1f);
            textStickView.setScaleY(1f);
            textStickView.setTranslationY(initY);
            textStickView.setTranslationX(initX);
        }
        // Invalidating makes the hook redraw the line for the new cutTime.
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial(){
        // Once cutTime is zero, the hook draws no line until the next update.
        cutTime=0;
        textStickView.setScaleX(1f);
        textStickView.setScaleY(1f);
        textStickView.setTranslationY(initY);
        textStickView.setTranslationX(initX);
    }
}
