/*
 * Hides and then reveals the text with a DST_OUT mask inside a custom draw hook, while separately
 * moving and fading the background view. onUpdate positions maskRectF and sets the background's
 * translation and alpha from playTime (in microseconds). The hook draws the text and then erases
 * whatever the mask covers. resetInitial shows the text unmasked with the background opaque at its
 * baseline.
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

public class TemplateTextAnimationView235_3 extends ViewAnimator {
    private Paint xfermodePaint;
    private TextStickView textStickView;
    private RectF maskRectF;
    private float initalY;
    private TextBgView textBgView;

    public TemplateTextAnimationView235_3(View view, long duration, float ratio) {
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
        // Baseline translation of the background, not of the sticker; onUpdate offsets from it. It
        // is read again in reset.
        initalY = textBgView.getTranslationY();
        maskRectF = new RectF();


        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);

                // Text and mask share one offscreen layer, so DST_OUT erases only text pixels
                // under maskRectF and nothing beneath the view.
                int saveLayer = canvas.saveLayer(0, 0, TemplateTextAnimationView235_3.this.textStickView.getWidth(), TemplateTextAnimationView235_3.this.textStickView.getHeight(), null);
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
        // 0–0.5 s: the text is fully masked while the background rises from +120·ratio and fades
        // in.
        if(playTime <= 500000){
            // Example: at 0.25 s v is 0.5, so with ratio 2 the background sits 120 below its
            // baseline at half alpha.
            float v = playTime / 500000;
            float alpha = linear(0, 1,v );
            float trans = linear(ratio * 120, 0, v);
            textBgView.setTranslationY(initalY + trans);
            textBgView.setAlpha(alpha);
            maskRectF.set(0,0,textStickView.getWidth(), textStickView.getHeight());
        }else if(playTime <= 1250000){
            // From 0.5 to 1.25 s v runs linearly from 0 to -1, sliding the full-height mask upward
            // so the text appears from the bottom. With height 100 and v -0.5 the mask covers y
            // -50 to 50, leaving the lower half visible.
            float v = linear(0,-1, (playTime - 500000) / 750000);
            textBgView.setTranslationY(initalY );
            textBgView.setAlpha(1);
            maskRectF.set(0,v * textStickView.getHeight(),textStickView.getWidth(), (1 + v)* textStickView.getHeight());
        }else{
            textBgView.setTranslationY(initalY );
            textBgView.setAlpha(1);
            // After 1.25 s the mask lies wholly above the view, from y -height to 0, and erases
            // nothing.
            maskRectF.set(0,-textStickView.getHeight(),textStickView.getWidth(),   0);
        }
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        // Re-captures the background baseline after super.reset(), so later frames offset from its
        // current position.
        initalY = textBgView.getTranslationY();
    }

    @Override
    public void resetInitial() {
        textBgView.setTranslationY( initalY);
        textBgView.setAlpha(1);
        // With an empty mask the text is fully visible in the static state.
        maskRectF.set(0,0,0, 0);
        textStickView.invalidate();
    }
}
