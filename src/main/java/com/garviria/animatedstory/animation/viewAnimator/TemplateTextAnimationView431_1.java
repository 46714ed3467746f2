/*
 * Moves a text sticker and its rectangle background through a timed in-and-out sequence using two
 * mask rectangles. A draw callback working in an offscreen layer erases maskRectF1 from the text.
 * maskRectF2 is handed to the background inside a MaskConfig list. onUpdate derives both
 * rectangles from playTime and invalidates the text view. resetInitial, posted from the
 * constructor, empties both.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.animation.entity.MaskConfig;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.RectangleView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;

public class TemplateTextAnimationView431_1 extends ViewAnimator {
    private static final String TAG = "TemplateTextAnimationVi";
    private TextStickView textStickView;
    private long timeDuration = 1000 * 1000;
    private Paint xfermodePaint;
    private RectF maskRectF1;
    private RectF maskRectF2;
    private float alpha;
    private TextBgView textBgView;
    private MaskConfig textBgMaskConfig;

    public TemplateTextAnimationView431_1(View view, long playTime, float speed) {
        super(view, null, playTime, speed);

        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        //text_0
        maskRectF1 = new RectF();
        maskRectF2 = new RectF();
        textBgView = textStickView.getTextBgView();
        textBgMaskConfig = new MaskConfig();
        textBgMaskConfig.rectFS = new ArrayList<>();
        // The list holds this same object, so onUpdate never re-sends the config; it only calls
        // set on the rectangle.
        textBgMaskConfig.rectFS.add(maskRectF2);

        ((RectangleView) textBgView).setMaskConfig(textBgMaskConfig);


        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas mCanvas, TextStickView textView) {
                textView.setOnSuperDraw(true);

                // The DST_OUT erase stays inside this layer, so only the text just drawn loses the
                // pixels under maskRectF1.
                int layerId = mCanvas.saveLayerAlpha(0, 0, textStickView.getWidth(), textStickView.getHeight(), (int) (alpha * 255));

                //先绘制 TextView 自身内容
                textView.draw(mCanvas);

                mCanvas.drawRect(maskRectF1, xfermodePaint);

                mCanvas.restoreToCount(layerId);

                textView.setOnSuperDraw(false);
            }
        };

        if (textStickView != null) {
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }

        textStickView.post(() -> {
            resetInitial();
        });
    }

    @Override
    protected void onUpdate() {

        if (playTime < 500000) {
            float fraction = playTime / 500000;
            float precent = timingFunction(0, 1, fraction);
            // During the first 500000 the background rect runs from -1 to (1 - precent) * width,
            // padded one pixel past the top, bottom and left. At precent 0 it spans the whole
            // background; at precent 1 it lies left of x = 0.
            maskRectF2.set(-1, -1, (1 - precent) * (textBgView.getWidth()), textBgView.getHeight() + 1);
        } else {
            if (playTime > 2000000 && playTime < 2500000) {
                float fraction = (playTime - 2000000) / 500000;
                float precent = timingFunction(0, 1, fraction);
                // Between 2000000 and 2500000 the rect grows leftward, from (1 - precent) * width
                // to one pixel past the right edge.
                maskRectF2.set((1 - precent) * textBgView.getWidth(), -1, textBgView.getWidth() + 1, textBgView.getHeight() + 1);
            } else if (playTime > 2500000) {
                maskRectF2.set(-1, -1, textBgView.getWidth() + 1, textBgView.getHeight() + 1);
            } else {
                // Between the two background transitions, the mask is a zero-width rect at the
                // text view's right edge.
                maskRectF2.set(textStickView.getWidth(), 0, textStickView.getWidth(), textStickView.getHeight());
            }
        }


        if (playTime > 300000 && playTime < 800000) {
            float fraction = (playTime - 300000) / 500000;
            float precent = timingFunction(0, 1, fraction);
            // From 300000 to 800000 the text eraser shrinks from full width to nothing, exposing
            // the text from right to left. From 1800000 to 2300000 it grows back leftward from the
            // right edge until the text is covered.
            maskRectF1.set(0, 0, (1 - precent) * (textStickView.getWidth()), textStickView.getHeight());
        } else if (playTime > 1800000 && playTime < 2300000) {
            float fraction = (playTime - 1800000) / 500000;
            float precent = timingFunction(0, 1, fraction);
            maskRectF1.set((1 - precent) * (textStickView.getWidth()), 0, textStickView.getWidth(), textStickView.getHeight());
        } else if (playTime >= 2300000 || playTime <= 300000) {
            // Before 300000 and from 2300000 on, all the text is erased. The span from 800000 to
            // 1800000 inclusive falls to the else branch instead.
            maskRectF1.set(0, 0, textStickView.getWidth(), textStickView.getHeight());
        } else {
            //全消失之后
            maskRectF1.set(textStickView.getWidth(), 0, textStickView.getWidth(), textStickView.getHeight());
        }
        textStickView.invalidate();

    }


    @Override
    public void resetInitial() {
        alpha = 1;
        maskRectF1.set(0, 0, 0, 0);
        maskRectF2.set(0, 0, 0, 0);
        textStickView.invalidate();
    }
}
