/*
 * Reveals the text sticker from left to right while fading it in over the first 1000000 of
 * playTime. The custom text draw paints the view into a layer, then erases maskRectFRight with a
 * DST_OUT paint so the masked area becomes transparent. onUpdate moves the mask's left edge and
 * sets alpha. resetInitial clears the mask and restores full opacity.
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

/**
 * 进入
 * 隐藏右
 */
public class TemplateTextAnimationView10164_1 extends ViewAnimator {

    private TextStickView textStickView;

    private RectF maskRectFRight;

    private Paint xfermodePaint;

    /**
     * Applied to the view inside the custom draw on each frame.
     */
    private float alpha = 1f;

    public TemplateTextAnimationView10164_1(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView)view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        // DST_OUT clears the destination wherever this paint draws, so its color never shows; only
        // its coverage matters.
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        TextStickView.SimpleCustomeTextDraw draw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                canvas.restoreToCount(canvas.saveLayer(0, 0, TemplateTextAnimationView10164_1.this.textStickView.getWidth(), TemplateTextAnimationView10164_1.this.textStickView.getHeight(), null));
                // The mask erases within this layer, so only the sticker's own pixels are removed
                // and not whatever lies beneath it.
                int saveLayer = canvas.saveLayer(0, 0, TemplateTextAnimationView10164_1.this.textStickView.getWidth(), TemplateTextAnimationView10164_1.this.textStickView.getHeight(), null);
                textStickView.setAlpha(alpha);
                textStickView.draw(canvas);
                canvas.drawRect(maskRectFRight, xfermodePaint);
                canvas.restoreToCount(saveLayer);
                textStickView.setOnSuperDraw(false);
            }
        };

        if (this.textStickView != null) {
            this.textStickView.setCustomeTextDraw(draw);
        }

        maskRectFRight = new RectF();

        // Posted, so resetInitial runs later on the view's thread, after maskRectFRight has been
        // created above.
        this.textStickView.post(() -> {
            resetInitial();
        });
    }

    @Override
    protected void onUpdate() {
        // playTime is used directly here, not offset by startTime.
        if (playTime <= 1000000f) {
            // Progress runs over the same 1 second, so the wipe ends at full width.
            float per = easeInOutCubic(0, 1f, playTime / 1000000f);
            alpha = per;
            maskRectFRight.set(per * textStickView.getWidth(), 0, textStickView.getWidth(), textStickView.getHeight());
        } else {
            alpha = 1;
            // An empty rectangle erases nothing, so the text is fully shown.
            maskRectFRight.set(0,0, 0, 0);
        }

    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        maskRectFRight.set(0,0, 0, 0);
        alpha = 1;
        textStickView.invalidate();
    }
}
