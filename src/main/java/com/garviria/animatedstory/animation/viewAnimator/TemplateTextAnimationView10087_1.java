/*
 * Fades a text sticker in while uncovering it from left to right. The constructor installs a
 * custom text draw that renders the view into an offscreen layer at the current alpha. It then
 * erases maskRectFRight with a DST_OUT paint, so only the part left of the mask stays visible.
 * onUpdate drives both the alpha and the mask's left edge from one easeInOutCubic progress over
 * the first 780000 of playTime; after that the mask is empty and alpha is 1. resetInitial, which
 * the constructor also posts once, clears the mask and restores full opacity.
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

public class TemplateTextAnimationView10087_1 extends ViewAnimator {

    private TextStickView textStickView;
    private RectF maskRectFRight;
    private Paint xfermodePaint;
    /**
     * Written by onUpdate and read by the draw callback on each frame.
     */
    private float alpha = 1.0f;


    public TemplateTextAnimationView10087_1(View animView, long duration, float value) {
        super(animView, null, duration, value);
        if (animView instanceof OKStickerView) {
            this.textStickView = ((OKStickerView) animView).getContentView();
        } else if (animView instanceof TextStickView) {
            this.textStickView = (TextStickView) animView;
        }

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        // DST_OUT erases destination pixels wherever the rectangle is drawn; only the paint's
        // opaque alpha matters, not its red colour.
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        TextStickView.SimpleCustomeTextDraw textDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView express) {
                express.setOnSuperDraw(true);
                int saveOriginal = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                canvas.restoreToCount(saveOriginal);
                // A separate layer limits the erase to the text just drawn, so content beneath the
                // view is left alone.
                int saveCount = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                express.setAlpha(alpha);
                express.draw(canvas);

                // cut away the not-yet-revealed right part
                canvas.drawRect(maskRectFRight, xfermodePaint);
                // Restoring blends the masked layer back onto the canvas.
                canvas.restoreToCount(saveCount);
                express.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(textDraw);
        }
        maskRectFRight = new RectF();
        // Deferred with post so the mask and alpha are reset after construction, on the view's
        // thread.
        this.textStickView.post(() -> {
            resetInitial();
        });
    }

    @Override
    protected void onUpdate() {
        if (playTime <= 780000f) {
            // Uses playTime directly, with no startTime subtraction. E.g. 390000 passes 0.5 to the
            // easing; with a 200-px-wide view and progress 0.5, the mask covers x 100 to 200.
            float progress = easeInOutCubic(0,1,playTime / 780000f);
            alpha = progress;
            maskRectFRight.set(progress * textStickView.getWidth(), 0, textStickView.getWidth(), textStickView.getHeight());
        } else {
            alpha = 1;
            // An empty rectangle erases nothing, so the text is fully shown.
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
        alpha = 1;
        textStickView.invalidate();
    }
}
