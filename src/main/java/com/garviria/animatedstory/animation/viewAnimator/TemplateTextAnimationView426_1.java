/*
 * Wipes text in and out by drawing the TextStickView into an alpha layer and erasing parts of it
 * with rectangles painted in DST_OUT mode. From playTime, onUpdate picks the layer alpha and the
 * extent of maskRectF2. The erased area shrinks downward to reveal the text over 0–500000, grows
 * up from the bottom to hide it over 1500000–2000000, and shrinks again over 5000000–5500000.
 * Between 2000000 and 5000000 the layer alpha is 0, so nothing shows.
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

public class TemplateTextAnimationView426_1 extends ViewAnimator {
    private static final String TAG = "TemplateTextAnimationVi";
    private TextStickView textStickView;
    private float alpha;
    private Paint xfermodePaint;
    private long timeDuration = 1000000;
    private RectF maskRectF1;
    private RectF maskRectF2;

    public TemplateTextAnimationView426_1(View targetView, long durationUs, float ratio) {
        super(targetView, null, durationUs, ratio);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }
        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        // DST_OUT keeps the destination only where the source is transparent, so each opaque
        // rectangle erases the text beneath it; the red color itself never shows.
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskRectF1 = new RectF();
        maskRectF2 = new RectF();

        TextStickView.SimpleCustomeTextDraw xfermodeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView view) {
                view.setOnSuperDraw(true);
                // An alpha of 1 maps to 255 and 0 maps to 0, so the whole layer vanishes while
                // alpha is 0.
                int alphaLayer = canvas.saveLayerAlpha(0, 0, textStickView.getWidth(), textStickView.getHeight(), (int) (alpha*255));
                view.draw(canvas);
                canvas.drawRect(maskRectF1, xfermodePaint);
                canvas.drawRect(maskRectF2, xfermodePaint);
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
        // A zero-width rectangle erases nothing, so maskRectF1 stays empty in this animation.
        maskRectF1.set(0, 0, 0, textStickView.getHeight());
        if (playTime > 2000000 && playTime < 5000000) {
            alpha = 0f;
        } else {
            alpha = 1f;
        }
        if (playTime < 500000 ) {
            float value = timingFunction(0, 1, playTime/500000f);
            // The erased band runs from value times height down to the bottom; with a height of
            // 100 and a value of 0.25, rows 25–100 are erased, so the top of the text appears
            // first.
            maskRectF2.set(0, (value)*textStickView.getHeight(), textStickView.getWidth(), textStickView.getHeight());
        } else if (playTime > 1500000 && playTime < 2000000){
            float value = timingFunction(0, 1, (playTime - 1500000)/500000f);
            maskRectF2.set(0, (1 - value)*textStickView.getHeight(), textStickView.getWidth(), textStickView.getHeight());
        } else if (playTime > 5000000 && playTime < 5500000) {
            float value = timingFunction(0, 1, (playTime - 5000000)/500000f);
            maskRectF2.set(0, (value)*textStickView.getHeight(), textStickView.getWidth(), textStickView.getHeight());
        } else {
            // Left equals right, so this rectangle is empty and the text shows whole.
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
