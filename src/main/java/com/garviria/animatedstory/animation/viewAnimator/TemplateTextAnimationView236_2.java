/*
 * Animates a text sticker's background as a left-anchored wipe: it grows to full width, holds,
 * collapses to nothing, stays hidden, then grows again and stays. onUpdate picks a phase from
 * playTime, sets the background's scaleX about a left pivot and sizes maskRectF to match. The draw
 * callback installed in the constructor then erases maskRectF from a layer holding the text view's
 * drawing, so the visible part follows the same edge. onUpdate and the callback share maskRectF,
 * and each update ends with invalidate so the new mask gets drawn.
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
 * 文字背景左对齐展开，保持一段时间后收起，隐藏一段时间后再次左对齐展开。
 */
public class TemplateTextAnimationView236_2 extends ViewAnimator {

    private TextStickView textStickView;
    private TextBgView textBgView;
    /**
     * DST_OUT keeps the destination only where this paint has no alpha, so the opaque red fill
     * wipes whatever lies under maskRectF; the colour itself never shows.
     */
    private Paint xfermodePaint;
    private float initalScaleX;
    /**
     * Written by onUpdate and resetInitial and read by the draw callback; a rect of zero width
     * erases nothing.
     */
    private RectF maskRectF;

    public TemplateTextAnimationView236_2(View targetView, long offsetTime, float animationPercent) {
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
        initalScaleX = textBgView.getScaleX();

        maskRectF = new RectF();

        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView simpleTextView) {
                simpleTextView.setOnSuperDraw(true);
                //如果想使用DST_OUT模式裁剪文字背景，需要新建图层canvas.saveLayer执行文字和文字背景的绘制
                int saveCount = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                simpleTextView.draw(canvas);
                // The mask must come after the view's own drawing, because DST_OUT can only clear
                // pixels already in the layer.
                canvas.drawRect(maskRectF, xfermodePaint);
                canvas.restoreToCount(saveCount);
                simpleTextView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }

        // Posted so that the centred pivot in resetInitial comes from the width the background has
        // once laid out, not from a width read during construction.
        textStickView.post(()->{
            resetInitial();
        });

    }

    @Override
    protected void onUpdate() {

        if (playTime <= 500000.0f) {
            float scale = easeOutSine(0.0f, 1.0f, playTime / 500000.0f);
            textBgView.setScaleX(scale * initalScaleX);
            textBgView.setPivotX(0);
            // The mask covers everything right of the grown edge: with width 200 and scale 0.25 it
            // erases x 50 to 200.
            maskRectF.set(textStickView.getWidth() * scale, 0, textStickView.getWidth(), textStickView.getHeight());
        }
        else if (playTime < 2645833) {
            textBgView.setPivotX(0);
            textBgView.setScaleX(initalScaleX);
            maskRectF.set(textStickView.getWidth(), 0, textStickView.getWidth(), textStickView.getHeight());
        }
        else if (playTime <= 2770833) {
            // The collapse takes 125000, the gap between 2645833 and 2770833, and runs scale from
            // 1 back to 0.
            float scale = easeOutSine(1.0f, 0, (playTime-2645833) / 125000.0f);
            textBgView.setScaleX(scale * initalScaleX);
            textBgView.setPivotX(0);
            maskRectF.set(textStickView.getWidth() * scale, 0, textStickView.getWidth(), textStickView.getHeight());
        }
        else if (playTime < 3645833) {
            textBgView.setScaleX(0);
            textBgView.setPivotX(0);
            // Hidden phase: scale 0 and a mask over the whole view.
            maskRectF.set(0, 0, textStickView.getWidth(), textStickView.getHeight());
        }
        else if (playTime < 3895833) {
            float scale = easeOutSine(0.0f, 1.0f, (playTime-3645833) / 250000.0f);
            textBgView.setScaleX(scale * initalScaleX);
            textBgView.setPivotX(0);
            maskRectF.set(textStickView.getWidth() * scale, 0, textStickView.getWidth(), textStickView.getHeight());
        }
        else {
            textBgView.setScaleX(initalScaleX);
            textBgView.setPivotX(0);
            maskRectF.set(textStickView.getWidth(), 0, textStickView.getWidth(), textStickView.getHeight());
        }

        textStickView.invalidate();

    }

    @Override
    public void reset() {
        super.reset();
        // Whatever scale the background holds now becomes the full width that later phases grow
        // to.
        initalScaleX = textBgView.getScaleX();
    }

    @Override
    public void resetInitial() {
        // Restores a centred pivot and full scale with an empty mask, so the idle sticker shows
        // unclipped.
        textBgView.setPivotX(textBgView.getWidth()/2);
        textBgView.setScaleX(initalScaleX);
        maskRectF.set(0, 0, 0, 0);
        textStickView.invalidate();
    }
}
