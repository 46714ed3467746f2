/*
 * Reveals a text sticker from its center outward during the first 1e6 units of playTime. Two
 * erasing masks cover the left and right halves and shrink toward the edges. onUpdate sets the
 * mask bounds and the alpha value, and the custom draw routine installed by the constructor
 * applies them on each redraw. resetInitial, posted from the constructor, starts the view with
 * both masks empty. setColor keeps a fill color in paint, and zero maps to the default color.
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
 * 单字展开动画，左右展开
 */
public class TemplateTextAnimationView10147_1 extends ViewAnimator {
    private int defaultColor = Color.parseColor("#E58585");
    private float alpha = 1;

    private TextStickView textStickView;
    private Paint xfermodePaint;
    private RectF maskRectFLeft;
    private RectF maskRectFRight;

    private Paint paint;
    private int color;

    public TemplateTextAnimationView10147_1(View view, long startTime, float speed) {
        super(view, null, startTime, speed);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);//充满
        xfermodePaint.setColor(Color.RED);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        TextStickView.SimpleCustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {

            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                // This first layer is popped before anything is drawn into it; only the color
                // update happens between the two saves.
                int saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView10147_1.this.textStickView.getWidth(), TemplateTextAnimationView10147_1.this.textStickView.getHeight(), null);

                paint.setColor(TemplateTextAnimationView10147_1.this.color);

                canvas.restoreToCount(saveCount);
                // The text and both masks share this layer, so DST_OUT removes only text pixels.
                saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView10147_1.this.textStickView.getWidth(), TemplateTextAnimationView10147_1.this.textStickView.getHeight(), null);

                textStickView.setAlpha(alpha);
                textStickView.draw(canvas);
                canvas.drawRect(maskRectFLeft, xfermodePaint);
                canvas.drawRect(maskRectFRight, xfermodePaint);
                canvas.restoreToCount(saveCount);
                textStickView.setOnSuperDraw(false);
            }

        };
        if (textStickView != null)
            textStickView.setCustomeTextDraw(customeTextDraw);

        maskRectFLeft = new RectF();
        maskRectFRight = new RectF();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        color = defaultColor;
        paint.setColor(color);
        this.textStickView.post(() -> {
            resetInitial();
        });
    }

    @Override
    protected void onUpdate() {
        if (playTime <= 1f * 1e6f) {
            // value goes from 1 to 0, and alpha is 1 minus value. With width 400 and value 0.5,
            // the left mask spans 0 to 100 and the right mask spans 300 to 400, so 100 to 300 is
            // visible. At the start, the two masks meet at 200 and hide everything.
            float value = linear(1, 0, playTime/(1f*1e6f));
            alpha = 1F - value;
            maskRectFLeft.set(0, 0, textStickView.getWidth() * value / 2F, textStickView.getHeight());
            // Starts at the center and slides right as alpha grows, mirroring the left mask.
            maskRectFRight.set(alpha * textStickView.getWidth() / 2F + textStickView.getWidth() / 2F, 0, textStickView.getWidth(), textStickView.getHeight());
        } else {
            // After the reveal, both masks become empty so the full text shows.
            alpha = 1;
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
        alpha = 1;
        textStickView.invalidate();
    }

    @Override
    public void setColor(int text16Color) {
        // Zero falls back to defaultColor. The paint is updated and the view redrawn, so the
        // change shows at once.
        if (text16Color == 0) {
            this.color = defaultColor;
        } else {
            this.color = text16Color;
        }
        paint.setColor(color);
        textStickView.invalidate();
    }
}
