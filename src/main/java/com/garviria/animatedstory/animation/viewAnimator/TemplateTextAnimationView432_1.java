/*
 * Reveals a text sticker from top to bottom over the first 1000000 of playback. A draw callback
 * draws the text into an offscreen layer and erases maskRectF1 from it with a DST_OUT paint.
 * onUpdate moves the rectangle's top edge down according to playTime and invalidates.
 * resetInitial, posted from the constructor, empties the rectangle so the text starts visible.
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

public class TemplateTextAnimationView432_1 extends ViewAnimator {
    private static final String TAG = "TemplateTextAnimationVi";
    private TextStickView textStickView;
    private long timeDuration = 1000 * 1000;
    private Paint xfermodePaint;
    private RectF maskRectF1;
    private float alpha;

    public TemplateTextAnimationView432_1(View view, long playTime, float speed) {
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

        maskRectF1 = new RectF();


        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas mCanvas, TextStickView textView) {
                textView.setOnSuperDraw(true);

                // The layer keeps the erase local to the text drawn inside it. alpha stays 1, so
                // the layer is opaque.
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

        if (playTime < 1000000) {
            float fraction = playTime / 1000000;
            float precent = timingFunction(0, 1, fraction);
            // The rect is full width and runs from precent * height down to the bottom. At precent
            // 0 it hides all the text; at precent 1 it has zero height, so rows appear from the
            // top.
            maskRectF1.set( 0, precent*(textStickView.getHeight()),   textStickView.getWidth(), textStickView.getHeight());
        } else {
            // A zero-width rect erases nothing once the reveal has finished.
            maskRectF1.set(textStickView.getWidth(), 0, textStickView.getWidth(),  textStickView.getHeight());
        }
        textStickView.invalidate();

    }


    @Override
    public void resetInitial() {
        alpha = 1;
        maskRectF1.set(0, 0, 0, 0);
        textStickView.invalidate();
    }
}
