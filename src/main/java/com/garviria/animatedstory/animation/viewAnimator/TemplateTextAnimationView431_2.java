/*
 * Reveals a text sticker and its rectangle background by sweeping two mask rectangles from left to
 * right. The background view receives maskRectF2 inside a MaskConfig list and sees each in-place
 * change to it. A draw callback working in an offscreen layer erases maskRectF1 from the text.
 * onUpdate sets both rectangles from playTime and invalidates the text view. resetInitial, posted
 * from the constructor, empties both.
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

public class TemplateTextAnimationView431_2 extends ViewAnimator {
    private static final String TAG = "TemplateTextAnimationVi";
    private TextStickView textStickView;
    private long timeDuration = 1000 * 1000;
    private Paint xfermodePaint;
    private RectF maskRectF1;
    private RectF maskRectF2;
    private float alpha;
    private TextBgView textBgView;
    private MaskConfig textBgMaskConfig;

    public TemplateTextAnimationView431_2(View view, long playTime, float speed) {
        super(view, null, playTime, speed);

        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        // DST_OUT removes destination pixels under whatever this paint draws; the color itself
        // never shows.
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        //text_0
        maskRectF1 = new RectF();
        maskRectF2 = new RectF();
        textBgView = textStickView.getTextBgView();
        textBgMaskConfig = new MaskConfig();
        textBgMaskConfig.rectFS = new ArrayList<>();
        textBgMaskConfig.rectFS.add(maskRectF2);

        ((RectangleView) textBgView).setMaskConfig(textBgMaskConfig);

        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas mCanvas, TextStickView textView) {
                textView.setOnSuperDraw(true);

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
            // During the first 500000 the background rect spans from precent * width to one pixel
            // past the right edge, padded above and below. At precent 0 it covers everything; at
            // precent 1 only the strip just beyond the right edge.
            maskRectF2.set( precent * (textBgView.getWidth()), -1,  textBgView.getWidth() + 1, textBgView.getHeight() + 1);
        } else{
            // Afterwards the mask is a zero-width rect placed at the text view's width.
            maskRectF2.set(textStickView.getWidth(), 0, textStickView.getWidth(),  textStickView.getHeight());
        }


        if (playTime > 300000&&playTime < 1300000) {
            // The text window starts 300000 in and lasts 1000000, twice the background's duration,
            // so the text trails the background sweep.
            float fraction = (playTime - 300000) / 1000000;
            float precent = timingFunction(0, 1, fraction);
            // The left edge moves from 0 to the full width, uncovering the text from left to
            // right.
            maskRectF1.set(precent*(textStickView.getWidth()), 0, textStickView.getWidth(),textStickView.getHeight());
        } else if(playTime <= 300000) {
            // Until 300000 the text is fully erased. From 1300000 on, the else branch leaves a
            // zero-width rect.
            maskRectF1.set(0, 0, textStickView.getWidth(),textStickView.getHeight());
        } else {
            //全消失之后
            maskRectF1.set(textStickView.getWidth(), 0, textStickView.getWidth(),textStickView.getHeight());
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
