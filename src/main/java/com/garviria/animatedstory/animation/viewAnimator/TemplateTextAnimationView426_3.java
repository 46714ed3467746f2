/*
 * Reveals text by closing a tilted erasing band, and later wipes the text away from the bottom.
 * The TextStickView is drawn into an alpha layer, and two rectangles painted in DST_OUT mode cut
 * holes in it. Over 0–500000 of playTime, maskRectF1, rotated -30 degrees about the view's center,
 * narrows from full height to nothing. Over 1500000–2000000, maskRectF2 grows up from the bottom,
 * and after 2000000 the layer alpha is 0.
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

public class TemplateTextAnimationView426_3 extends ViewAnimator {
    private static final String TAG = "TemplateTextAnimationVi";
    private TextStickView textStickView;
    private float alpha;
    private Paint xfermodePaint;
    private long timeDuration = 1000000;
    private RectF maskRectF1;
    private RectF maskRectF2;
    public TemplateTextAnimationView426_3(View targetView, long durationUs, float ratio) {
        super(targetView, null, durationUs, ratio);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }
        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskRectF1 = new RectF();
        maskRectF2 = new RectF();

        TextStickView.SimpleCustomeTextDraw xfermodeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView view) {
                view.setOnSuperDraw(true);
                int alphaLayer = canvas.saveLayerAlpha(0, 0, textStickView.getWidth(), textStickView.getHeight(), (int) (alpha*255));
                view.draw(canvas);
                // maskRectF2 is drawn before the rotate, so it stays aligned to the view and only
                // maskRectF1 is tilted; restoreToCount undoes the rotation along with the layer.
                canvas.drawRect(maskRectF2, xfermodePaint);
                canvas.rotate(-30, textStickView.getWidth()/2f, textStickView.getHeight()/2f);
                canvas.drawRect(maskRectF1, xfermodePaint);
                canvas.restoreToCount(alphaLayer);
                view.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(xfermodeTextDraw);
        }
        // Posting defers resetInitial to the view's message queue, where it empties both masks and
        // restores full alpha.
        textStickView.post(() -> resetInitial());
    }

    @Override
    protected void onUpdate() {
        // Each update first empties maskRectF1 as a zero-width rectangle, so outside the opening
        // phase it erases nothing.
        maskRectF1.set(0, 0, 0, textStickView.getHeight());
        if (playTime > 2000000) {
            alpha = 0f;
        } else {
            alpha = 1f;
        }
        if (playTime < 500000 ) {
            float value = timingFunction(0, 0.5f, playTime/500000f);
            // The band's horizontal span is centered on the view and sized by cHypotenuse of the
            // width and a tenth of the height.
            float hypotenuse = cHypotenuse(textStickView.getWidth(), 0.1f*textStickView.getHeight());
            // Since value runs from 0 to 0.5, the band spans height*value to height*(1 - value);
            // with a height of 100 and a value of 0.2 it covers 20–80, and at 0.5 its height
            // reaches zero, leaving the text whole.
            maskRectF1.set((textStickView.getWidth() - hypotenuse)/2, textStickView.getHeight()*value, (textStickView.getWidth() + hypotenuse)/2, textStickView.getHeight()*(1 - value));
            maskRectF2.set(textStickView.getWidth(), 0, textStickView.getWidth(), textStickView.getHeight());
        } else if (playTime > 1500000 && playTime < 2000000){
            float value = timingFunction(0, 1, (playTime - 1500000)/500000f);
            maskRectF2.set(0, (1 - value)*textStickView.getHeight(), textStickView.getWidth(), textStickView.getHeight());
        } else {
            // Left equals right here, so maskRectF2 erases nothing outside the closing wipe.
            maskRectF2.set(textStickView.getWidth(), 0, textStickView.getWidth(), textStickView.getHeight());
        }
        textStickView.invalidate();
    }
    @Override
    public void resetInitial() {
        alpha = 1f;
        maskRectF1.set(0, 0, 0, 0);
        maskRectF2.set(0, 0, 0, 0);
        textStickView.invalidate();
    }
}
