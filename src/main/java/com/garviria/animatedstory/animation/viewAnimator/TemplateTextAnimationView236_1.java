/*
 * Reveals the text and its background, hides them, then reveals them again. It uses a DST_OUT mask
 * in a custom draw hook together with the background view's horizontal scale. onUpdate picks one
 * of six phases from playTime (in microseconds). In each animated phase one eased value v scales
 * the background about its right edge and sets a mask over the left (1 - v) share of the text, so
 * both appear and disappear at the right. resetInitial restores the full, unmasked look with a
 * centred pivot.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView236_1 extends ViewAnimator {
    private Paint xfermodePaint;
    private TextStickView textStickView;
    private RectF maskRectF;
    /**
     * Background scale captured at construction and after reset. The animated scale is this value
     * times v, so a pre-scaled background returns to its own size at v 1.
     */
    private float initalScaleX;
    private TextBgView textBgView;

    public TemplateTextAnimationView236_1(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView){
            textStickView = (TextStickView) ((OKStickerView) view).getContentView();
        }else if (view instanceof TextStickView){
            textStickView = (TextStickView) view;
        }

        // DST_OUT paint erases the text lying under maskRectF
        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(0xFFFF0000);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        textBgView = textStickView.getTextBgView();
        initalScaleX = textBgView.getScaleX();
        maskRectF = new RectF();


        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);

                // Text and mask share one offscreen layer, so DST_OUT erases only the text under
                // maskRectF.
                int saveLayer = canvas.saveLayer(0, 0, TemplateTextAnimationView236_1.this.textStickView.getWidth(), TemplateTextAnimationView236_1.this.textStickView.getHeight(), null);
                textStickView.draw(canvas);
                canvas.drawRect(maskRectF, xfermodePaint);
                canvas.restoreToCount( saveLayer);
                textStickView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null){
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }

        // Posted so resetInitial runs later on the UI thread, when the view may have its size.
        textStickView.post( ()->{
            resetInitial();
        });
    }


    @Override
    protected void onUpdate() {
        if(playTime <= 500000){
            // First reveal, from 0 to 0.5 s. With width 400 and v 0.25 the background is at a
            // quarter of its scale and the mask covers x 0 to 300.
            float v = easeOutSine(0, 1, playTime / 500000);
            textBgView.setScaleX(  initalScaleX * v);
            // The pivot is at the right edge, so the background stays anchored on the right while
            // it grows or shrinks. It is set every frame because resetInitial moves it to the
            // centre.
            textBgView.setPivotX(  textBgView.getWidth());
            maskRectF.set(0,0, (1 - v) * textStickView.getWidth() ,  textStickView.getHeight());
        }else if(playTime < 916666){
            // Until about 0.917 s the text and background stay fully shown.
            textBgView.setScaleX(  initalScaleX);
            textBgView.setPivotX(  textBgView.getWidth());
            maskRectF.set(0,0, 0,  textStickView.getHeight());
        }else if(playTime <= 1041666){
            // Hide phase: v eases from 1 to 0 over 0.125 s. The background shrinks into its right
            // edge while the mask widens until it covers the whole text.
            float v = easeOutSine(1, 0, (playTime - 916666) / 125000);
            textBgView.setPivotX(  textBgView.getWidth());
            textBgView.setScaleX(  initalScaleX * v);
            maskRectF.set(0,0, (1 - v) * textStickView.getWidth() ,  textStickView.getHeight());
        }else if(playTime < 2333333){
            // Hidden until about 2.333 s, with background scale 0 and a full mask.
            textBgView.setScaleX(  0);
            textBgView.setPivotX(  textBgView.getWidth());
            maskRectF.set(0,0, textStickView.getWidth() ,  textStickView.getHeight());
        }else if(playTime < 2583333){
            // Second reveal, the same as the first but over 0.25 s. After about 2.583 s the final
            // branch holds everything shown.
            float v = easeOutSine(0, 1, (playTime - 2333333) / 250000);
            textBgView.setPivotX(  textBgView.getWidth());
            textBgView.setScaleX(  initalScaleX * v);
            maskRectF.set(0,0, (1 - v) * textStickView.getWidth() ,  textStickView.getHeight());
        }else{
            textBgView.setPivotX(  textBgView.getWidth());
            textBgView.setScaleX(  initalScaleX);
            maskRectF.set(0,0, 0,  textStickView.getHeight());
        }
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        initalScaleX = textBgView.getScaleX();
    }

    @Override
    public void resetInitial() {
        textBgView.setScaleX(  initalScaleX);
        // The static state pivots about the centre, unlike the right-edge pivot used during
        // playback.
        textBgView.setPivotX( textBgView.getWidth() / 2 );
        maskRectF.set(0,0,0, 0);
        textStickView.invalidate();
    }
}
