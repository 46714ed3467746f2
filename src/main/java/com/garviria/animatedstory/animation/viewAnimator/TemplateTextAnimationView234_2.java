/*
 * Animates a text sticker in two stages through a custom draw hook on the TextStickView. First a
 * thin vertical stroke shows while the text is squashed to zero width. Then the text and its
 * background widen together from the centre. onUpdate sets the stroke rectangle, the shared
 * scaleX, the outer view's translation and the text alpha from playTime (in microseconds), then
 * invalidates so the hook repaints. setColor changes only the stroke paint.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView234_2 extends ViewAnimator {
    private TextStickView textStickView;
    private RectF rectF;
    private float initalY;
    private Paint paint;
    private int defaultColor = Color.WHITE;
    private int color;
    /**
     * Horizontal scale applied both to the text drawing in the hook and to the background view, so
     * the two widen together.
     */
    private float scaleX;
    private TextBgView textBgView;
    private float initalBgY;

    public TemplateTextAnimationView234_2(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView){
            textStickView = (TextStickView) ((OKStickerView) view).getContentView();
        }else if (view instanceof TextStickView){
            textStickView = (TextStickView) view;
        }

        textBgView = textStickView.getTextBgView();

        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                // The stroke is drawn in its own layer, which is restored before the text is
                // drawn.
                int saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView234_2.this.textStickView.getWidth(), TemplateTextAnimationView234_2.this.textStickView.getHeight(), null);
                canvas.drawRect(rectF, paint);
                canvas.restoreToCount(saveCount);

                saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView234_2.this.textStickView.getWidth(), TemplateTextAnimationView234_2.this.textStickView.getHeight(), null);
                // Scaling about the view centre means scaleX 0 collapses the text onto the centre
                // line, and 0.5 draws it at half width around that line.
                canvas.scale(scaleX, 1,  TemplateTextAnimationView234_2.this.textStickView.getWidth() / 2,    TemplateTextAnimationView234_2.this.textStickView.getHeight() / 2);
                textStickView.draw(canvas);
                canvas.restoreToCount(saveCount);
                textStickView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null){
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }

        // Baselines for the outer view and the background; onUpdate sets translations relative to
        // these. Only initalY is re-read in reset.
        initalY = view.getTranslationY();
        initalBgY = textBgView.getTranslationY();
        rectF = new RectF();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width scales with ratio, so the line keeps its proportions at any render size.
        paint.setStrokeWidth(ratio * 3);
        color = defaultColor;
        paint.setColor(color);
        // Posted so resetInitial runs later on the UI thread, when the view may have its size.
        textStickView.post( ()->{
            resetInitial();
        });
    }


    @Override
    protected void onUpdate() {
        // 0–0.75 s: a line 2·ratio wide at the centre is shown while the view moves from
        // -120·ratio to its start and fades from 0 to 1; text and background stay squashed.
        if(playTime <= 750000){
            // Example: width 300 and ratio 2 give a stroke rectangle from x 148 to 152, full
            // height, on the centre line.
            rectF.set( textStickView.getWidth() / 2- ratio * 1, 0, textStickView.getWidth() / 2 + ratio * 1,  textStickView.getHeight());
            float v = easeInOutSine(ratio * -120, 0, playTime / 750000);
            view.setTranslationY( initalY + v );
            v = easeInOutSine(0,  1, playTime / 750000);
            textStickView.setAlpha( v);
            scaleX =0;
            textBgView.setTranslationY(  initalBgY);
            textBgView.setScaleX(  scaleX);
        }else if(playTime <= 1750000){
            // From 0.75 to 1.75 s the stroke disappears and the view sits opaque at its baseline.
            // Meanwhile scaleX eases from 0 to 1 over 1 s; at 1.25 s the eased input is 0.5.
            rectF.set(0,0,0,0);
            view.setTranslationY( initalY);
            textStickView.setAlpha(   1);
            scaleX =easeOutQuart( 0,1, (playTime - 750000) / (1000000));
            textBgView.setScaleX(    scaleX);
            textBgView.setTranslationY(  initalBgY);
        }else{
            // After 1.75 s everything holds at its final state.
            rectF.set(0,0,0,0);
            view.setTranslationY( initalY);
            textStickView.setAlpha(   1);
            scaleX = 1;
            textBgView.setScaleX(    1);
            textBgView.setTranslationY(  initalBgY);
        }
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        // Re-captures the outer view's translation after super.reset(). The background baseline
        // keeps its constructor value.
        initalY = view.getTranslationY();
    }

    @Override
    public void resetInitial() {
        // Static state: no stroke, and full-width text and background at their baselines. The text
        // alpha is left as it is.
        rectF.set(0,0 , 0 ,0 );
        scaleX = 1;
        textBgView.setScaleX(  1);
        view.setTranslationY(  initalY);
        textBgView.setTranslationY(  initalBgY);
        textStickView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // A value of 0 falls back to white (defaultColor), so transparent cannot be set.
        if(color == 0){
            this.color = defaultColor;
        }else{
            this.color = color;
        }
        paint.setColor(this.color);
        textStickView.invalidate();
    }
}
