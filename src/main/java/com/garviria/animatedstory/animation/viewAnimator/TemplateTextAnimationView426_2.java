/*
 * Wipes text in and then out for good. The TextStickView is drawn into an alpha layer, and
 * maskRectF2, painted in DST_OUT mode, erases a band that runs from some height down to the
 * bottom. Over 0–500000 of playTime the band shrinks downward to reveal the text. Over
 * 1500000–2000000 it grows up from the bottom to hide the text, and past 2000000 the layer alpha
 * is 0 for the rest of playback.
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

public class TemplateTextAnimationView426_2 extends ViewAnimator {
    private static final String TAG = "TemplateTextAnimationVi";
    private TextStickView textStickView;
    private float alpha;
    private Paint xfermodePaint;
    private long timeDuration = 1000000;
    private RectF maskRectF1;
    private RectF maskRectF2;
    public TemplateTextAnimationView426_2(View targetView, long durationUs, float ratio) {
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
                // The layer alpha is alpha times 255, so the 0 set after 2000000 hides all the
                // text whatever the masks hold.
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
        // sets alpha to 1.
        textStickView.post(() -> resetInitial());
    }

    @Override
    protected void onUpdate() {
        maskRectF1.set(0, 0, 0, textStickView.getHeight());
        if (playTime > 2000000) {
            alpha = 0f;
        } else {
            alpha = 1f;
        }
        if (playTime < 500000 ) {
            float value = timingFunction(0, 1, playTime/500000f);
            maskRectF2.set(0, (value)*textStickView.getHeight(), textStickView.getWidth(), textStickView.getHeight());
        } else if (playTime > 1500000 && playTime < 2000000){
            float value = timingFunction(0, 1, (playTime - 1500000)/500000f);
            // At 1750000 the fraction is 0.5; if that yields a value of 0.5, rows 50–100 of a view
            // 100 px tall are erased.
            maskRectF2.set(0, (1 - value)*textStickView.getHeight(), textStickView.getWidth(), textStickView.getHeight());
        } else {
            // This is an empty rectangle at the right edge, so nothing is erased between the two
            // wipes.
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
