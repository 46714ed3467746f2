/*
 * Reveals a text sticker in two steps. Over the first 500000 of playTime the background's scaleY
 * grows from 0 to its initial value while a full-size mask hides the text view's own drawing. Over
 * the next 500000 the mask slides up out of the view, so that content appears from the bottom.
 * onUpdate writes maskRectF, the draw callback installed in the constructor erases that rect from
 * a layer with DST_OUT, and invalidate after each update redraws with it.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 文字背景纵向展开，随后遮罩上移使文字自下而上显现。
 */
public class TemplateTextAnimationView239_1 extends ViewAnimator {

    private TextStickView textStickView;
    private TextBgView textBgView;
    private Paint xfermodePaint;
    /**
     * Target vertical scale, read at construction and again in reset.
     */
    private float initalScaleY;
    private RectF maskRectF;

    public TemplateTextAnimationView239_1(View targetView, long offsetTime, float animationPercent) {
        super(targetView, null, offsetTime, animationPercent);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        xfermodePaint.setXfermode(xfermode);

        textBgView = textStickView.getTextBgView();
        initalScaleY = textBgView.getScaleY();

        maskRectF = new RectF();

        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView simpleTextView) {
                simpleTextView.setOnSuperDraw(true);
                //如果想使用DST_OUT模式裁剪文字背景，需要新建图层canvas.saveLayer执行文字和文字背景的绘制
                int saveCount = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                simpleTextView.draw(canvas);
                canvas.drawRect(maskRectF, xfermodePaint);
                canvas.restoreToCount(saveCount);
                simpleTextView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }

        textStickView.post(()->{
            resetInitial();
        });
    }

    @Override
    protected void onUpdate() {

        if (playTime <= 500000.0f) {
            float scale = easeInOutSine(0.0f, 1.0f, playTime / 500000.0f);
            textBgView.setScaleY(scale * initalScaleY);
            // Whole-view mask, so the view's own drawing stays erased while the background
            // expands.
            maskRectF.set(0, 0, textStickView.getWidth(), textStickView.getHeight());
        }
        else if (playTime < 1000000.0f) {
            float scale = easeInOutSine(0.0f, -1.0f, (playTime-500000.0f) / 500000.0f);
            textBgView.setScaleY(initalScaleY);
            // scale runs from 0 to -1, so the rect spans scale*h to (scale+1)*h: with h 100 and
            // scale -0.4 it erases y -40 to 60, leaving the bottom 40 shown.
            maskRectF.set(0, scale*textStickView.getHeight(), textStickView.getWidth(), (scale+1)*textStickView.getHeight());
        }
        else {
            textBgView.setScaleY(initalScaleY);
            // The rect sits wholly above the view, so nothing inside it is erased.
            maskRectF.set(0, -textStickView.getHeight(), textStickView.getWidth(), 0);
        }

        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        initalScaleY = textBgView.getScaleY();
    }

    @Override
    public void resetInitial() {
        textBgView.setScaleY(initalScaleY);
        // An empty mask and the initial scale make the idle sticker show in full.
        maskRectF.set(0, 0, 0, 0);
        textStickView.invalidate();
    }
}
