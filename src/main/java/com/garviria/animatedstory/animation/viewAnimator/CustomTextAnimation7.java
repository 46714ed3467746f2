/*
 * Shows text as two halves that slide outward from the centre seam into place, each half in its
 * own layer. The draw callback draws the full text twice, each copy shifted by its own offset. It
 * then erases the opposite half of the view with a DST_OUT rectangle, so each layer keeps only one
 * panel. onUpdate derives both offsets from playTime and invalidates; resetInitial leaves them as
 * they are.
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

/**
 * 分左右面板进入
 */
public class CustomTextAnimation7 extends ViewAnimator {

    private TextStickView textStickView;

    private RectF rectF2;
    private RectF rectF1;
    private Paint xfermodePaint;

    private float transformX1;  // 左
    private float transformX2;  // 右

    private long timeDuration = 1000000;

    public CustomTextAnimation7(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        rectF2 = new RectF();
        rectF1 = new RectF();
        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        // Only this paint's alpha matters under DST_OUT: the opaque red clears every destination
        // pixel the rectangle covers.
        xfermodePaint.setColor(0xffff0000);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        TextStickView.SimpleCustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                // rectF2 is the left half and rectF1 the right half; getWidth() / 2 is integer
                // division, so width 201 splits at 100.
                rectF2.set(0, 0, CustomTextAnimation7.this.textStickView.getWidth() / 2, CustomTextAnimation7.this.textStickView.getHeight());
                rectF1.set(CustomTextAnimation7.this.textStickView.getWidth() / 2, 0, CustomTextAnimation7.this.textStickView.getWidth(), CustomTextAnimation7.this.textStickView.getHeight());
                // 左
                int leftSaveCount = canvas.saveLayer(0, 0, CustomTextAnimation7.this.textStickView.getWidth(), CustomTextAnimation7.this.textStickView.getHeight(), null);
                canvas.translate(transformX1, 0);
                textStickView.draw(canvas);
                // The shift is undone before erasing, so the erase rectangle stays fixed in view
                // coordinates while the text copy moves.
                canvas.translate(-transformX1, 0);
                canvas.drawRect(rectF1, xfermodePaint);
                canvas.restoreToCount(leftSaveCount);
                // 右
                int rightSaveCount = canvas.saveLayer(0, 0, CustomTextAnimation7.this.textStickView.getWidth(), CustomTextAnimation7.this.textStickView.getHeight(), null);
                canvas.translate(transformX2, 0);
                textStickView.draw(canvas);
                canvas.translate(-transformX2, 0);
                canvas.drawRect(rectF2, xfermodePaint);
                canvas.restoreToCount(rightSaveCount);
                textStickView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(customeTextDraw);
        }
    }

    @Override
    protected void onUpdate() {
        // fraction is clamped at 1, so after timeDuration both offsets stay at 0 and the halves
        // join into the full text. At fraction 0 the left copy sits w/2 to the right, so its left
        // half lies wholly inside the erased right panel and none of it shows; the right copy
        // mirrors this.
        float fraction = Math.min(1, playTime / timeDuration);
        transformX1 = timingFunction(textStickView.getWidth() / 2, 0, fraction);
        transformX2 = timingFunction(-textStickView.getWidth() / 2, 0, fraction);
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
    }

}
