/*
 * Reveals a text sticker over the first 500000 of playback by erasing a shrinking rectangle from
 * its drawn text. The constructor resolves the text view, either directly or as the content of a
 * sticker wrapper. It then installs a draw callback that renders the text into an offscreen layer
 * and cuts maskRectF1 out of it. onUpdate reshapes that shared rectangle from playTime and
 * invalidates, so the next frame uses the new mask. resetInitial empties the rectangle so the text
 * starts fully visible.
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

public class TemplateTextAnimationView429_4 extends ViewAnimator {
    private static final String TAG = "TemplateTextAnimationVi";
    private TextStickView textStickView;
    private long timeDuration = 1000 * 1000;
    private Paint xfermodePaint;
    private RectF maskRectF1;
    private float alpha;
    private TextBgView textBgView;

    public TemplateTextAnimationView429_4(View view, long playTime, float speed) {
        super(view, null, playTime, speed);

        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        // DST_OUT clears destination pixels wherever this paint draws, so the red fill never
        // appears; only the rectangle's shape matters.
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        maskRectF1 = new RectF();

        textBgView = textStickView.getTextBgView();


        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas mCanvas, TextStickView textView) {
                textView.setOnSuperDraw(true);

                // The separate layer confines the erase to the text drawn inside it. alpha is 1
                // after resetInitial, so the layer is fully opaque (255).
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

        if (playTime <= 500000) {
            float fraction = playTime / 500000;
            float precent = timingFunction(0, 1, fraction);
            // The mask spans x from 0 to (1 - precent) * width. At precent 0 it covers all the
            // text; at precent 1 it has zero width. The text therefore appears from the right edge
            // leftward.
            maskRectF1.set( 0, 0, (1 - precent) * (textStickView.getWidth()),  textStickView.getHeight());
        } else {
            // A zero-width rect at the right edge erases nothing, so the text stays whole once the
            // reveal is over.
            maskRectF1.set(textStickView.getWidth(), 0, textStickView.getWidth(),  textStickView.getHeight());
        }
        textStickView.invalidate();

    }


    @Override
    public void resetInitial() {
        alpha = 1;
        maskRectF1.set(0, 0,0,0);
        textStickView.invalidate();
    }
}
