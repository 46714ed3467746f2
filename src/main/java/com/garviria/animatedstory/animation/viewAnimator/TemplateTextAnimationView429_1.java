/*
 * Wipes a text sticker's background and text in timed phases. The constructor finds the
 * TextStickView and gives its RectangleView background a MaskConfig containing maskRectF2. It also
 * installs a callback that draws the text into a layer and clears maskRectF1 with DST_OUT.
 * onUpdate picks a phase from playTime: maskRectF2 sweeps over the background until 500000.
 * Meanwhile the text is fully cleared up to 500000, revealed from the left until 1000000, shown
 * until 1500000, hidden from the left until 2000000, and stays hidden after that. resetInitial,
 * posted from the constructor, empties both rectangles.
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

public class TemplateTextAnimationView429_1 extends ViewAnimator {
    private static final String TAG = "TemplateTextAnimationVi";
    private long timeDuration = 1000000;

    private float alpha;
    private TextStickView textStickView;
    private Paint xfermodePaint;
    private RectF maskRectF1;
    private RectF maskRectF2;
    private MaskConfig textBgMaskConfig;
    private TextBgView textBgView;

    public TemplateTextAnimationView429_1(View view, long startTime, float relativeScale) {
        super(view, null, startTime, relativeScale);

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
        maskRectF2 = new RectF();

        {
            // The background must be a RectangleView, or the cast below throws; maskRectF2 is
            // changed in place, so the instance inside rectFS never changes.
            textBgView = textStickView.getTextBgView();

            textBgMaskConfig = new MaskConfig();
            textBgMaskConfig.rectFS = new ArrayList<>();
            textBgMaskConfig.rectFS.add(maskRectF2);

            ((RectangleView) textBgView).setMaskConfig(textBgMaskConfig);
        }

        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw =
                new TextStickView.SimpleCustomeTextDraw() {
                    @Override
                    public void onDraw(Canvas canvas, TextStickView textStickView) {

                        textStickView.setOnSuperDraw(true);
                        // The layer limits the DST_OUT erase to the text drawn into it; alpha
                        // stays 1, so the layer is opaque.
                        int sc = canvas.saveLayerAlpha(
                                0,
                                0,
                                TemplateTextAnimationView429_1.this.textStickView.getWidth(),
                                TemplateTextAnimationView429_1.this.textStickView.getHeight(),
                                (int) (alpha * 255));
                        textStickView.draw(canvas);

                        canvas.drawRect(maskRectF1, xfermodePaint);

                        canvas.restoreToCount(sc);
                        textStickView.setOnSuperDraw(false);
                    }
                };

        if (textStickView != null) {
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }
        textStickView.post(() -> resetInitial());
    }


    @Override
    protected void onUpdate() {
        if (playTime < 500000) {
            float t = playTime / 500000f;
            t = timingFunction(0, 1, t);
            // The rectangle spans the width plus one unit on each side and runs from t times the
            // height to one past the bottom; for height 80 and eased t 0.25, it covers 20 to 81.
            maskRectF2.set(-1, t * textBgView.getHeight(),
                    textBgView.getWidth() + 1, textBgView.getHeight() + 1);
        } else {
            // After the sweep the rectangle collapses to zero width, sized from textStickView
            // rather than from the background.
            maskRectF2.set(textStickView.getWidth(), 0, textStickView.getWidth(), textStickView.getHeight());
        }

        // Both bounds are inclusive, so at exactly 500000 and at 2000000 the whole text is
        // cleared.
        if (playTime <= 500000 || playTime >= 2000000) {
            maskRectF1.set(0, 0, textStickView.getWidth(), textStickView.getHeight());
        } else if (playTime > 500000 && playTime < 1000000) {
            float t = (playTime - 500000) / 500000f;
            t = timingFunction(0, 1, t);
            // Clearing from t times the width to the right edge reveals the text from the left;
            // for width 300 and eased t 0.5, the left 150 show.
            maskRectF1.set(t * textStickView.getWidth(), 0, textStickView.getWidth(), textStickView.getHeight());
        } else if (playTime > 1500000 && playTime < 2000000) {
            float t = (playTime - 1500000) / 500000f;
            t = timingFunction(0, 1, t);
            // Clearing from 0 to t times the width hides the text from the left, mirroring the
            // reveal.
            maskRectF1.set(0, 0, t * textStickView.getWidth(), textStickView.getHeight());
        } else {
            // Reached for playTime from 1000000 to 1500000 inclusive, where the zero-width
            // rectangle clears nothing.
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
