/*
 * Draws a text sticker with a bar along its top that widens out from its centre, then slides the
 * text down into place from above. The constructor finds the text view either as the content of an
 * OKStickerView or as the view itself. It then installs a draw callback that reads textTransformY
 * and topScaleX on every draw. onUpdate sets those two values from playTime and invalidates, and
 * setColor recolours the bar's paint. The resetInitial posted from the constructor puts the view
 * in its finished pose, with the text in place and the bar at full width.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 顶部横线 scale x 从 0 到 1 展开,之后文字从上方滑入
 */

public class CustomTextAnimation6 extends ViewAnimator {

    private TextStickView textStickView;

    private RectF topLineRectF;
    private float textTransformY;
    private float topScaleX;

    private Paint paint;
    private int defaultColor = 0xffffffff;
    private int color;

    public CustomTextAnimation6(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        topLineRectF = new RectF();
        TextStickView.SimpleCustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                // The bar spans the full view width and is 20 units tall scaled by ratio; it is
                // recomputed on each draw, so it follows size changes.
                topLineRectF.set(0, 0, CustomTextAnimation6.this.textStickView.getWidth(), 20f * ratio);
                // The text is drawn in its own layer so that restoreToCount undoes the translation
                // before the bar is drawn; setOnSuperDraw(true) is held only around the nested
                // draw call.
                int textSaveCount = canvas.saveLayer(0, 0, CustomTextAnimation6.this.textStickView.getWidth(), CustomTextAnimation6.this.textStickView.getHeight(), null);
                canvas.translate(0, textTransformY);
                textStickView.setOnSuperDraw(true);
                textStickView.draw(canvas);
                textStickView.setOnSuperDraw(false);
                canvas.restoreToCount(textSaveCount);

                int lineSaveCount = canvas.saveLayer(0, 0, CustomTextAnimation6.this.textStickView.getWidth(), CustomTextAnimation6.this.textStickView.getHeight(), null);
                // Scales horizontally about the bar's centre so it grows outward from the middle,
                // e.g. width 200 and topScaleX 0.5 leave the bar spanning 50 to 150.
                canvas.scale(topScaleX, 1f, topLineRectF.left + topLineRectF.width() / 2, topLineRectF.top + topLineRectF.height() / 2);
                canvas.drawRect(topLineRectF, paint);
                canvas.restoreToCount(lineSaveCount);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(customeTextDraw);
            textStickView.post(() -> resetInitial());
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        color = defaultColor;
        paint.setColor(color);
    }

    @Override
    protected void onUpdate() {
        // The two phases run one after the other. For playTime below 500000 the bar expands with
        // easeOutCirc while the text waits above. From 500000 to 1500000 the text slides down,
        // e.g. playTime 1000000 gives a slide fraction of 0.5.
        if (playTime < 500000f) {
            // Moves the text one full height plus a 40-unit gap (scaled by ratio) above, so it
            // starts out of view.
            textTransformY = -(textStickView.getHeight() + 40f * ratio);
        } else if (playTime < 1500000f) {
            textTransformY = timingFunction(-(textStickView.getHeight() + 40f * ratio), 0, (playTime - 500000f) / 1000000f);
        } else {
            textTransformY = 0;
        }
        if (playTime < 500000f) {
            topScaleX = easeOutCirc(0f, 1f, playTime / 500000f);
        } else {
            topScaleX = 1f;
        }
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        textTransformY = 0;
        topScaleX = 1f;
        textStickView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // A colour of 0 falls back to defaultColor, so passing 0 restores white rather than
        // selecting a transparent bar.
        if (color == 0) {
            this.color = defaultColor;
        } else {
            this.color = color;
        }
        paint.setColor(this.color);
        textStickView.invalidate();
    }
}
