/*
 * Reveals the sticker's text from the middle outward: two erasing rectangles cover the left and
 * right edges of the text and shrink toward the sides as playback advances, while text opacity
 * follows the same eased value. onUpdate computes the rectangles and alpha from playTime, and a
 * custom draw callback registered on the TextStickView applies them whenever the view redraws.
 * resetInitial, posted to the view, clears both masks and restores full opacity.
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

public class TemplateTextAnimationView10097_1 extends ViewAnimator {

    /**
     * Taken from the wrapping OKStickerView's content or from the view itself; for any other view
     * type it stays null and no draw callback is registered.
     */
    private TextStickView textStickView;
    private Paint xfermodePaint;
    private RectF maskRectFLeft;
    private RectF maskRectFRight;
    private float alpha = 1.0f;
    private Paint paint;
    private int color;
    private int defaultColor = Color.parseColor("#E58585");
    public TemplateTextAnimationView10097_1(View view, long startTime, float duration) {
        super(view, null, startTime, duration);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        }else if(view instanceof TextStickView){
            textStickView = (TextStickView)view;
        }

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        // DST_OUT removes destination pixels wherever this paint draws, so its red never shows;
        // the rectangles only cut holes in the text.
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        xfermodePaint.setXfermode(porterDuffXfermode);

        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                int saveLayerA = canvas.saveLayer(0, 0, TemplateTextAnimationView10097_1.this.textStickView.getWidth(), TemplateTextAnimationView10097_1.this.textStickView.getHeight(), null);
                paint.setColor(color);
                canvas.restoreToCount(saveLayerA);
                // Text and masks share one offscreen layer so the erasing affects only the text,
                // not what is already on the canvas; restoreToCount composites the result.
                int saveLayer = canvas.saveLayer(0, 0, TemplateTextAnimationView10097_1.this.textStickView.getWidth(), TemplateTextAnimationView10097_1.this.textStickView.getHeight(), null);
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
        float time = 1500000f;

        // Raw playTime is compared with 1,500,000; past that point both masks are emptied and the
        // text stays fully opaque.
        if (playTime <= time){
            float fraction = easeInOutQuad(1.0f,0.0f,playTime/time);
            alpha = 1.0f - fraction;
            // The left mask spans 0 to fraction times half the width, and the right mask mirrors
            // it from the right edge. With width 200 and fraction 0.5, the masks cover 0–50 and
            // 150–200, leaving 50–150 visible at alpha 0.5.
            maskRectFLeft.set(0,0,fraction*textStickView.getWidth()/2,textStickView.getHeight());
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
        if (color == 0) {
            this.color = defaultColor;
        } else {
            this.color = color;
        }
        paint.setColor(this.color);
        textStickView.invalidate();
    }

}
