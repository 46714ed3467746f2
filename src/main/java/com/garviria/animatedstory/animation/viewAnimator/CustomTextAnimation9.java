/*
 * Slides text up from below into place, then slides a coloured bar across its vertical middle in
 * from the left. The draw callback draws the text shifted by transformY in one layer and the bar
 * shifted by transformX in a second layer, so neither move affects the other. onUpdate runs the
 * two phases in sequence from playTime. resetInitial, posted after construction, shows the
 * finished pose, and setColor recolours the bar.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 文字先从下方滑入，之后中间色条从左侧滑入
 */

public class CustomTextAnimation9 extends ViewAnimator {

    private TextStickView textStickView;

    private RectF rectF;
    private float transformX;
    private float transformY;
    private long transformYTime = 666667;
    private long transformXTime = 416666;
    private Paint paint;
    private int defaultColor = Color.parseColor("#c40000");
    private int color;

    public CustomTextAnimation9(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        TextStickView.SimpleCustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                // The bar covers the middle tenth of the height across the full width, e.g. height
                // 200 gives a band from 90 to 110.
                rectF.set(0, CustomTextAnimation9.this.textStickView.getHeight() * 0.45f, CustomTextAnimation9.this.textStickView.getWidth(), CustomTextAnimation9.this.textStickView.getHeight() * 0.55f);
                int textSaveCount = canvas.saveLayer(0, 0, CustomTextAnimation9.this.textStickView.getWidth(), CustomTextAnimation9.this.textStickView.getHeight(), null);
                canvas.translate(0, transformY);
                textStickView.draw(canvas);
                canvas.restoreToCount(textSaveCount);
                int barSaveCount = canvas.saveLayer(0, 0, CustomTextAnimation9.this.textStickView.getWidth(), CustomTextAnimation9.this.textStickView.getHeight(), null);
                canvas.translate(transformX, 0);
                canvas.drawRect(rectF, paint);
                canvas.restoreToCount(barSaveCount);
                textStickView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(customeTextDraw);
            textStickView.post(() -> resetInitial());
        }
        rectF = new RectF();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        color = defaultColor;
        paint.setColor(color);
    }

    @Override
    protected void onUpdate() {
        // In the first phase, up to transformYTime, the text rises from one view height below
        // while the bar is held a full width to the left. In the second phase the bar slides in,
        // e.g. playTime 800000 gives (800000 - 666667) / 416666, about 0.32. transformY is not
        // touched in the second phase, and after both phases neither value changes, so each keeps
        // its last computed value.
        if (playTime <= transformYTime) {
            transformY = timingFunction(textStickView.getHeight(), 0, playTime / transformYTime);
            transformX = -textStickView.getWidth();
        } else if (playTime <= transformYTime + transformXTime) {
            transformX = timingFunction(-textStickView.getWidth(), 0, (playTime - transformYTime) / transformXTime);
        }
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        transformY = 0;
        transformX = 0;
        textStickView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // 0 falls back to defaultColor, so it resets the bar to its original red.
        if (color == 0) {
            this.color = defaultColor;
        } else {
            this.color = color;
        }
        paint.setColor(this.color);
        textStickView.invalidate();
    }
}
