/*
 * Reveals a text sticker from the top down during the first 1e6 units of playTime by erasing a
 * band at the bottom that shrinks as the animation runs. The constructor finds the TextStickView,
 * installs a custom draw routine and posts resetInitial, so the view starts with no mask. onUpdate
 * then sets the band's top edge and the alpha value, and the draw routine reads both on each
 * redraw.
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

public class TemplateTextAnimationView10145_1 extends ViewAnimator {
    private float alpha = 1;

    private TextStickView textStickView;
    private Paint xfermodePaint;
    private RectF maskRectFRight;

    public TemplateTextAnimationView10145_1(View view, long startTime, float speed) {
        super(view, null, startTime, speed);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        // DST_OUT clears the layer wherever this fill lands. The red hue is never seen; only the
        // paint's full alpha matters, because it makes the erase complete.
        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);//充满
        xfermodePaint.setColor(Color.RED);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        TextStickView.SimpleCustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {

            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                // This pushes a layer and pops it at once, so nothing from it is kept.
                canvas.restoreToCount(canvas.saveLayer(0, 0, TemplateTextAnimationView10145_1.this.textStickView.getWidth(), TemplateTextAnimationView10145_1.this.textStickView.getHeight(), null));//保存图层
                // The text and the mask share one offscreen layer, so DST_OUT removes only text
                // pixels and leaves whatever lies under the view.
                int saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView10145_1.this.textStickView.getWidth(), TemplateTextAnimationView10145_1.this.textStickView.getHeight(), null);
                textStickView.setAlpha(alpha);
                textStickView.draw(canvas);
                canvas.drawRect(maskRectFRight, xfermodePaint);
                canvas.restoreToCount(saveCount);
                textStickView.setOnSuperDraw(false);
            }

        };
        if (textStickView != null)
            textStickView.setCustomeTextDraw(customeTextDraw);

        maskRectFRight = new RectF();
        this.textStickView.post(() -> {
            resetInitial();
        });
    }

    @Override
    protected void onUpdate() {
        // If the view is 200 tall and the eased value is 0.25, the band runs from y 50 to 200 and
        // hides three quarters of the text. At 1 the band has no height.
        if (playTime <= 1f * 1e6f) {
            alpha = easeInOutQuart(0, 1, playTime / (1f * 1e6f));
            maskRectFRight.set(0, textStickView.getHeight() * alpha, textStickView.getWidth(), textStickView.getHeight());
        } else {
            alpha = 1;
            // An empty rect erases nothing, so the whole text stays visible after the reveal.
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
