/*
 * Uncovers the sticker's text from its center toward both sides over a short span of playback,
 * fading it in as the cover recedes. onUpdate derives one eased fraction from playTime and turns
 * it into an alpha value and two erasing rectangles. The text draw callback registered in the
 * constructor renders the text into an offscreen layer and cuts those rectangles out of it.
 * resetInitial is posted to the view so masks start empty and the text starts opaque.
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
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView10100_1 extends ViewAnimator {

    /**
     * Either the OKStickerView's content or the view itself; stays null for other view types, and
     * then no draw callback is installed.
     */
    private TextStickView textStickView;
    private Paint xfermodePaint;
    private RectF maskRectFLeft;
    private RectF maskRectFRight;
    private float alpha = 1.0f;
    private Paint paint;
    private int color;
    private int defaultColor = Color.parseColor("#E58585");
    public TemplateTextAnimationView10100_1(View view,long startTime, float duration) {
        super(view,null, startTime,duration);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        }else if(view instanceof TextStickView){
            textStickView = (TextStickView)view;
        }

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        // With DST_OUT, whatever this paint covers is removed from the layer below it, so the
        // rectangles punch holes in the text.
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        xfermodePaint.setXfermode(porterDuffXfermode);

        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                int saveLayerA = canvas.saveLayer(0, 0, TemplateTextAnimationView10100_1.this.textStickView.getWidth(), TemplateTextAnimationView10100_1.this.textStickView.getHeight(), null);
                paint.setColor(color);
                canvas.restoreToCount(saveLayerA);
                // The text is drawn into its own layer first, so the masks erase only the text
                // before restoreToCount blends it back onto the canvas.
                int saveLayer = canvas.saveLayer(0, 0, TemplateTextAnimationView10100_1.this.textStickView.getWidth(), TemplateTextAnimationView10100_1.this.textStickView.getHeight(), null);
                textStickView.setAlpha(alpha);
                textStickView.draw(canvas);

                canvas.drawRect(maskRectFLeft, xfermodePaint);
                canvas.drawRect(maskRectFRight, xfermodePaint);
                canvas.restoreToCount(saveLayer);

                textStickView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null){
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }

        maskRectFLeft = new RectF();
        maskRectFRight = new RectF();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(defaultColor);
        color = defaultColor;
        this.textStickView.post(() -> resetInitial());
    }

    @Override
    protected void onUpdate() {
        float time = 400000f;

        // The reveal lasts until raw playTime reaches 400,000; after that the masks are empty and
        // alpha is 1.
        if (playTime <= time){
            float fraction = easeInOutQuad(1.0f,0.0f,playTime/time);
            alpha = 1.0f - fraction;
            maskRectFLeft.set(0,0,fraction*textStickView.getWidth()/2,textStickView.getHeight());
            // The right mask starts at half the width plus (1 - fraction) of the other half. With
            // width 300 and fraction 0.2, the left mask covers 0–30, the right 270–300, and alpha
            // is 0.8.
            maskRectFRight.set(textStickView.getWidth()/2f + (1-fraction)*textStickView.getWidth()/2,0,textStickView.getWidth(),textStickView.getHeight());
        }else {
            alpha = 1.0f;
            maskRectFLeft.set(0,0,0,0);
            maskRectFRight.set(0,0,0,0);
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        maskRectFRight.set(0,0,0,0);
        maskRectFLeft.set(0,0,0,0);
        alpha = 1.0f;
        textStickView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // 0 selects defaultColor; otherwise the given color is stored, copied into paint, and the
        // text redrawn.
        if (color == 0) {
            this.color = defaultColor;
        } else {
            this.color = color;
        }

        paint.setColor(this.color);
        textStickView.invalidate();
    }
}
