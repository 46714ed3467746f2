/*
 * Slides a text sticker in and out while its background bar stretches and collapses horizontally.
 * onUpdate splits play time into three phases. The intro runs over the first quarter of
 * timeDuration. The text exit covers the quarter that starts half a timeDuration before the end,
 * and the background collapse covers the last quarter. Each phase stores the text offset, opacity
 * and two mask rectangles in fields. The draw callback reads those fields to draw the text in a
 * translucent layer and then erase the masked strips.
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
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView99_2 extends ViewAnimator {
    //个别文字特效使用
    private TextStickView textStickView;
    //下划线背景
    private TextBgView textBgView;

    private float textTransformY;
    /**
     * Layer opacity from 0 to 1, scaled by 255 for saveLayerAlpha.
     */
    private float alpha;

    private Paint xfermodePaint;
    private RectF maskRectF1;
    private RectF maskRectF2;

    /**
     * Fixed at 1,000,000, so each phase lasts 250,000 units. The constructor's timeDuration
     * argument only reaches the superclass.
     */
    private long timeDuration = 1000000;

    public TemplateTextAnimationView99_2(View v, long timeDuration, float ratio) {
        super(v, null, timeDuration, ratio);
        if (v instanceof OKStickerView) {
            textStickView = ((OKStickerView) v).getContentView();
        } else if (v instanceof TextStickView) {
            textStickView = (TextStickView) v;
        }


        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        // DST_OUT erases whatever the rectangles cover in the layer; the red colour itself never
        // shows.
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskRectF1 = new RectF();
        maskRectF2 = new RectF();

        textBgView = textStickView.getTextBgView();
        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                int saveCount = canvas.saveLayerAlpha(0, 0, TemplateTextAnimationView99_2.this.textStickView.getWidth(), TemplateTextAnimationView99_2.this.textStickView.getHeight(), (int) (alpha * 255));
                canvas.translate(0f, textTransformY);
                textStickView.draw(canvas);
                // Drawn after the text and inside the layer, so the holes are cut only in the
                // text, not in what lies beneath.
                canvas.drawRect(maskRectF1, xfermodePaint);
                canvas.drawRect(maskRectF2, xfermodePaint);
                canvas.restoreToCount(saveCount);
                textStickView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }
        // Starts with empty masks, full opacity and no offset, so the text looks unchanged before
        // the first update.
        resetInitial();
    }

    @Override
    protected void onUpdate() {
        // intro in the first quarter second, text exit and background collapse in the last half second
        if (playTime < timeDuration / 4) {
            // Progress runs 0 to 1, e.g. playTime 125,000 gives 0.5.
            float process = playTime / (timeDuration / 4f);

            // The text rises from one full height below to its resting place.
            float initY = textStickView.getHeight();
            float endY = 0;
            textTransformY = linear(initY, endY, process);
            float initAlpha = 0f;
            float endAlpha = 1f;
            alpha = linear(initAlpha, endAlpha, process);

            float initScaleX = 0f;
            float endScaleX = 1f;
            float scaleX = linear(initScaleX, endScaleX, process);
            textBgView.setScaleX(scaleX);

            float initRectScaleX = 0f;
            float endRectScaleX = 1f;
            float scaleRectX = timingFunction(initRectScaleX, endRectScaleX, process);
            // The masks cover everything outside a centred band of width w times scaleRectX. With
            // width 200 and scaleRectX 0.5, x 50 to 150 stays visible, so the text is revealed
            // from the centre outward.
            maskRectF1.set(0, 0, textStickView.getWidth() / 2f * (1 - scaleRectX), textStickView.getHeight());
            maskRectF2.set(textStickView.getWidth() / 2f * (1 + scaleRectX), 0, textStickView.getWidth(), textStickView.getHeight());
        } else if (playTime > duration - timeDuration / 2 && playTime <= duration - timeDuration / 4) {
            // E.g. with duration 3,000,000 this phase spans 2,500,000 to 2,750,000, and playTime
            // 2,625,000 gives progress 0.5.
            float process = (playTime - duration + timeDuration / 2f) / (timeDuration / 4f);
            float initY = 0;
            float endY = -textStickView.getHeight();
            textTransformY = linear(initY, endY, process);
            float initAlpha = 1f;
            float endAlpha = 0;
            alpha = linear(initAlpha, endAlpha, process);
        } else if (playTime > duration - timeDuration / 4) {
            // The masks close back to the centre and the background shrinks to zero width.
            float process = (playTime - duration + timeDuration / 4f) / (timeDuration / 4f);
            float initScaleX = 1f;
            float endScaleX = 0f;
            float scaleX = linear(initScaleX, endScaleX, process);
            textBgView.setScaleX(scaleX);
            float initRectScaleX = 1f;
            float endRectScaleX = 0f;
            float scaleRectX = timingFunction(initRectScaleX, endRectScaleX, process);
            maskRectF1.set(0, 0, textStickView.getWidth() / 2f * (1 - scaleRectX), textStickView.getHeight());
            maskRectF2.set(textStickView.getWidth() / 2f * (1 + scaleRectX), 0, textStickView.getWidth(), textStickView.getHeight());
        }
    }


    @Override
    public void resetInitial() {
        textBgView.setScaleX(1);
        textTransformY = 0;
        alpha = 1;
        maskRectF1.set(0, 0, 0, 0);
        maskRectF2.set(0, 0, 0, 0);
    }
}
