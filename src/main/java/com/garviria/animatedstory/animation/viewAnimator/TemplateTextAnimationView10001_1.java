/*
 * Reveals a text sticker from left to right while fading it in. onUpdate turns playTime into an
 * eased fraction that sets both the alpha field and a rectangle over the not-yet-shown right part
 * of the view. A custom draw callback on the TextStickView draws the text into an offscreen layer
 * and erases that rectangle with a DST_OUT paint. The two sides share only alpha and
 * maskRectFRight, so each draw shows whatever the last onUpdate computed. resetInitial, posted to
 * run after the view is laid out, empties the mask and sets alpha to 1 so the full text shows
 * before playback.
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
 * 拉幕
 */
public class TemplateTextAnimationView10001_1 extends ViewAnimator {
    private TextStickView textStickView;
    private Paint xfermodePaint;
    private RectF maskRectFRight;
    private float alpha = 1;

    public TemplateTextAnimationView10001_1(final View view, long startTime, float playRatio) {
        super(view, null, startTime, playRatio);

        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        // DST_OUT removes destination pixels wherever this paint draws, so the red color never
        // appears; only the rectangle's shape matters.
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView self) {
                self.setOnSuperDraw(true);

                //恢复
                int sc1 = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                canvas.restoreToCount(sc1);

                // Drawing inside its own layer limits the DST_OUT erase to the text just drawn;
                // restoring the layer then composites the cut-out text onto the canvas.
                int sc = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                self.setAlpha(alpha);
                self.draw(canvas);
                canvas.drawRect(maskRectFRight, xfermodePaint);
                canvas.restoreToCount(sc);
                self.setOnSuperDraw(false);
            }
        };

        if (textStickView != null) {
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }
        maskRectFRight = new RectF();
        textStickView.post(() -> {
            resetInitial();
        });

    }

    @Override
    protected void onUpdate() {
        float timeDuration = 1.5f * 1000 * 1000;
        float up_time = 1.25f * 1000 * 1000;
        // Past 1,250,000 the else branch shows the whole text at once, even though the eased input
        // up to then only reaches 1,250,000 / 1,500,000, about 0.83.
        if (playTime <= up_time) {
            float tran = easeInOutCubic(0, 1, playTime / timeDuration);
            alpha = tran;
            // With a width of 200 and tran at 0.4, the mask spans x 80 to 200, so only the left 80
            // pixels stay visible.
            maskRectFRight.set(tran * (float) textStickView.getWidth(), 0, textStickView.getWidth(), textStickView.getHeight());
        } else {
            alpha = 1;
            maskRectFRight.set(0, 0, 0, 0);
        }
    }


    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        maskRectFRight.set(0, 0, 0, 0);
        alpha = 1;
        textStickView.invalidate();
    }
}
