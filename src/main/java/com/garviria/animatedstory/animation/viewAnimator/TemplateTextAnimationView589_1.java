/*
 * Covers the outer parts of a text sticker with two symmetric masks and links its opacity to their
 * size during the first 600000 of play time. The constructor installs a custom draw callback on
 * the TextStickView. onUpdate recomputes alpha and both mask rectangles, and the callback draws
 * the view into an offscreen layer, then erases the masked areas. After 600000 the masks are empty
 * and the text is fully opaque, the same state resetInitial sets.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView589_1 extends ViewAnimator {
    private float alpha = 1f;
    private TextStickView textStickView;
    private Paint xfermodePaint;
    private RectF maskRectFLeft;
    private RectF maskRectFRight;

    public TemplateTextAnimationView589_1(View view, long duration, float durationPercent) {
        super(view, null, duration, durationPercent);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(0xffff0000);
        // DST_OUT removes destination pixels wherever this opaque paint draws, so the rectangles
        // cut holes in the text layer; the red colour itself never appears.
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        TextStickView.SimpleCustomeTextDraw drawer = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                canvas.restoreToCount(canvas.saveLayer(0, 0, TemplateTextAnimationView589_1.this.textStickView.getWidth(), TemplateTextAnimationView589_1.this.textStickView.getHeight(), null));

                //画文本
                int saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView589_1.this.textStickView.getWidth(), TemplateTextAnimationView589_1.this.textStickView.getHeight(), null);

                // Drawing happens inside the layer saved just above, so the masks erase only this
                // text and leave the canvas beneath untouched; restoring the layer composites the
                // result.
                textStickView.setAlpha(alpha);
                textStickView.draw(canvas);

                //左右遮罩挖空
                canvas.drawRect(maskRectFLeft, xfermodePaint);
                canvas.drawRect(maskRectFRight, xfermodePaint);

                //恢复状态
                canvas.restoreToCount(saveCount);
                textStickView.setOnSuperDraw(false);
            }
        };
        if (this.textStickView != null) {
            this.textStickView.setCustomeTextDraw(drawer);
        }

        maskRectFLeft = new RectF();
        maskRectFRight = new RectF();

        // Posting defers setting the clear initial state to the view's message queue, so it runs
        // after construction returns.
        this.textStickView.post(this::resetInitial);
    }

    @Override
    protected void onUpdate() {
        if (playTime <= 600000) {
            float resultX = easeInOutSine(1f, 0f, playTime/600000);

            alpha = 1f - resultX;

            // The left mask is resultX times half the width. Because alpha is 1 - resultX, the
            // right mask starts the same distance in from the right edge. With a width of 200 and
            // resultX of 0.5, the masks cover 0–50 and 150–200, and alpha is 0.5.
            maskRectFLeft.set(0, 0, resultX * textStickView.getWidth() / 2, textStickView.getHeight());
            // The right mask starts at the centre plus alpha of half the width; when resultX is 1
            // both masks meet in the middle and hide everything.
            maskRectFRight.set(alpha * textStickView.getWidth() / 2.0f + textStickView.getWidth() / 2.0f, 0, textStickView.getWidth(), textStickView.getHeight());
        } else {
            alpha = 1f;
            maskRectFLeft.set(0, 0, 0, 0);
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
        maskRectFLeft.set(0, 0, 0, 0);
        alpha = 1f;
        textStickView.invalidate();
    }
}
