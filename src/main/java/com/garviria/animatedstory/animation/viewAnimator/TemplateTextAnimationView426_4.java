/*
 * Animates a text sticker by cutting a slanted strip out of its drawn text. The constructor finds
 * the TextStickView, either directly or inside an OKStickerView, and installs a draw callback.
 * onUpdate recomputes maskRectF1 from playTime and invalidates the view. The callback then draws
 * the text into an offscreen layer and clears the rotated rectangle from it with DST_OUT.
 * resetInitial empties the mask so that no text is cleared.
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

public class TemplateTextAnimationView426_4 extends ViewAnimator {
    private static final String TAG = "TemplateTextAnimationVi";
    private long timeDuration = 1000000;
    private float alpha;
    private TextStickView textStickView;

    private Paint xfermodePaint;
    private RectF maskRectF1;

    public TemplateTextAnimationView426_4(View view, long startTime, float relativeScale) {
        super(view, null, startTime, relativeScale);

        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        // DST_OUT clears destination pixels wherever this paint covers, using only the paint's
        // alpha, so red only matters for being fully opaque.
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        maskRectF1 = new RectF();

        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw =
                new TextStickView.SimpleCustomeTextDraw() {
                    @Override
                    public void onDraw(Canvas canvas, TextStickView textStickView) {

                        textStickView.setOnSuperDraw(true);
                        // The layer confines the DST_OUT erase to the text drawn into it, so
                        // pixels the parent painted underneath stay intact; alpha is set only to 1
                        // here, giving 255.
                        int sc = canvas.saveLayerAlpha(
                                0,
                                0,
                                TemplateTextAnimationView426_4.this.textStickView.getWidth(),
                                TemplateTextAnimationView426_4.this.textStickView.getHeight(),
                                (int) (alpha * 255));
                        textStickView.draw(canvas);

                        // The tilt of 30 degrees about the view centre is applied inside the saved
                        // layer, so restoreToCount below also undoes it.
                        canvas.rotate(-30f,
                                TemplateTextAnimationView426_4.this.textStickView.getWidth() / 2f,
                                TemplateTextAnimationView426_4.this.textStickView.getHeight() / 2f);
                        canvas.drawRect(maskRectF1, xfermodePaint);

                        canvas.restoreToCount(sc);
                        textStickView.setOnSuperDraw(false);
                    }
                };

        if (textStickView != null) {
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }
        // Posted so the reset runs later from the view's message queue, not during construction.
        textStickView.post(() -> resetInitial());
    }


    @Override
    protected void onUpdate() {
        // This zero-width default stays after the first 500000 of playTime, so from then on
        // nothing is cleared.
        maskRectF1.set(0f, 0f, 0f, textStickView.getHeight());
        alpha = 1f;
        float oneDurationt = 500000;
        if (playTime < oneDurationt) {
            float t = playTime / oneDurationt;
            t = timingFunction(0, .5f, t);

            // The strip's horizontal extent comes from cHypotenuse of the full width and a tenth
            // of the height, centred on the view.
            float height = cHypotenuse(textStickView.getWidth(), textStickView.getHeight() * .1f);
            float top = t * textStickView.getHeight();
            float right = (textStickView.getWidth() + height) / 2f;
            float left = (textStickView.getWidth() - height) / 2f;
            // Top moves down as bottom moves up, so the strip closes toward the vertical centre;
            // for height 100 and eased t 0.25, top is 25 and bottom 75.
            float bottom = (1f - t) * textStickView.getHeight();
            maskRectF1.set(left, top, right, bottom);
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
