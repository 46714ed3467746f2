/*
 * Animates a text sticker by drawing a coloured block behind the text and masking the text itself
 * through a custom draw hook installed on the TextStickView. onUpdate maps playTime onto two
 * rectangles and onto the background view's scale and translation, then invalidates so the hook
 * repaints with them. playTime is in microseconds, so 500000 is 0.5 s. The hook reads topRectF,
 * maskRectF and color, which onUpdate, resetInitial and setColor write. resetInitial gives the
 * static look: a full block, no mask and the background in place.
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

public class TemplateTextAnimationView234_1 extends ViewAnimator {
    private Paint xfermodePaint;
    private TextStickView textStickView;
    private RectF topRectF;
    private RectF maskRectF;
    private Paint paint;
    private int defaultColor = Color.parseColor("#E58585");
    private int color;
    private TextBgView textBgView;
    /**
     * Background translation captured at construction and again in reset. onUpdate offsets from
     * these values instead of adding onto the current translation.
     */
    private float textBgViewInitalY;
    private float textBgViewInitalX;

    public TemplateTextAnimationView234_1(View view, long duration, float ratio) {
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
        textBgViewInitalX = textBgView.getTranslationX();
        textBgViewInitalY = textBgView.getTranslationY();

        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                // The flag is on only while this hook paints and is switched off again before it
                // returns.
                textStickView.setOnSuperDraw(true);
                // The first layer holds just the coloured block and is restored before the text is
                // drawn, so the DST_OUT mask in the second layer cannot erase the block.
                int saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView234_1.this.textStickView.getWidth(), TemplateTextAnimationView234_1.this.textStickView.getHeight(), null);
                paint.setColor(color);
                canvas.drawRect(topRectF, paint);
                canvas.restoreToCount(saveCount);

                saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView234_1.this.textStickView.getWidth(), TemplateTextAnimationView234_1.this.textStickView.getHeight(), null);
                // Text and mask share one offscreen layer. DST_OUT clears only pixels already in
                // that layer, that is, the text under maskRectF, and leaves everything beneath the
                // view untouched.
                textStickView.draw(canvas);
                canvas.drawRect(maskRectF, xfermodePaint);
                canvas.restoreToCount(saveCount);
                textStickView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null){
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }

        topRectF = new RectF();
        maskRectF = new RectF();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        color = defaultColor;
        paint.setColor(color);
        // Posted so resetInitial runs later on the UI thread, when the view may have a measured
        // size. Before layout getWidth and getHeight are 0, and the block would be empty.
        textStickView.post( ()->{
            resetInitial();
        });
    }

    @Override
    protected void onUpdate() {
        if(playTime <= 500000){
            // From 0 to 0.5 s the block widens symmetrically from the centre line while the mask
            // covers the whole text. With width 200 and v 0.5 the block spans 50 to 150.
            float v = easeInOutSine(0,1, playTime / 500000);
            topRectF.set((1-v) * textStickView.getWidth() / 2, 0,(1+v) * textStickView.getWidth() / 2, (float) textStickView.getHeight());
            maskRectF.set(0,0,textStickView.getWidth() ,  textStickView.getHeight());
        }else if(playTime <= 750000 ){
            // From 0.5 to 0.75 s v eases from 1 to 0, so the mask shrinks toward the centre and
            // the text appears from both edges inward. At width 200 and v 0.5 the mask spans 50 to
            // 150. topRectF is no longer set and keeps the value from the last frame of the first
            // phase.
            float v = easeInOutSine(1,0, (playTime - 500000) / 250000);
            maskRectF.set((1-v) * textStickView.getWidth() / 2, 0,(1+v) * textStickView.getWidth() / 2, (float) textStickView.getHeight());
        }else{
            // After 0.75 s the mask is empty, so nothing is erased.
            maskRectF.set(0,0,0 ,  0);
        }
        // The background stays collapsed until 0.5 s, then slides from (-20·ratio, -20·ratio) back
        // to its start by 1 s.
        if(playTime < 500000){
            textBgView.setScaleX(  0);
            textBgView.setTranslationX(  textBgViewInitalX);
            textBgView.setTranslationY(  textBgViewInitalY);
        }else if(playTime >= 500000 && playTime <= 1000000){
            // Example: with ratio 2 the offset is -40 on both axes at 0.5 s and reaches 0 at 1 s.
            float v = easeInOutSine(ratio * -20,  0, (playTime - 500000) / 500000);
            textBgView.setScaleX(  1);
            textBgView.setTranslationX(  textBgViewInitalX + v);
            textBgView.setTranslationY(  textBgViewInitalY + v);
        }else{
            textBgView.setScaleX(  1);
            textBgView.setTranslationX(  textBgViewInitalX);
            textBgView.setTranslationY(  textBgViewInitalY);
        }
        // Only the text view is invalidated; the hook picks up the new rectangles at its next
        // draw.
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        // Re-captures the baseline after super.reset(), so later frames offset from wherever the
        // background now sits.
        textBgViewInitalX = textBgView.getTranslationX();
        textBgViewInitalY = textBgView.getTranslationY();
    }

    @Override
    public void resetInitial() {
        // Static state: the block covers the whole view, the mask is empty and the background is
        // unscaled at its baseline, which matches the end of playback.
        topRectF.set(0, 0, textStickView.getWidth() ,  textStickView.getHeight());
        textBgView.setScaleX(  1);
        textBgView.setTranslationX(  textBgViewInitalX);
        textBgView.setTranslationY(  textBgViewInitalY);
        maskRectF.set(0, 0, 0, 0);
        textStickView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // A colour of 0 (fully transparent) falls back to defaultColor, so transparent cannot be
        // chosen. Any other value is used as given.
        if(color == 0){
            this.color = defaultColor;
        }else{
            this.color = color;
        }
        paint.setColor(this.color);
        textStickView.invalidate();
    }
}
