/*
 * Replaces a text sticker's drawing with a two-phase reveal. First the text slides up into place
 * from one view height below. Then a filled band, tilted by -45 degrees, slides across the view's
 * centre. onUpdate turns playTime into the offsets transformY and transformX and invalidates, and
 * the draw callback reads them on the next draw. setColor recolours the band.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class CustomTextAnimation10 extends ViewAnimator {
    private TextStickView textStickView;
    private float transformY;
    private float transformX;
    private RectF rectF;
    private Paint paint;
    /**
     * Phase lengths in playTime units: the text moves during the first 666667, and the band during
     * the next 666667.
     */
    private long transformYTime = 666667;
    private long transformXTime = 666667;
    private int defaultColor = Color.parseColor("#c40000");
    private int color;

    public CustomTextAnimation10(View view, long duration, float maxScaleFactor) {
        super(view, null, duration, maxScaleFactor);

        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();

        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        TextStickView.SimpleCustomeTextDraw textDraw = new TextStickView.SimpleCustomeTextDraw(){
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                // Recomputed on every draw so the band follows the current view size. It is a
                // tenth of the view high, spanning 45% to 55% of the height, and cHypotenuse of
                // the width and that tenth wide, centred horizontally.
                float chypotenuse = cHypotenuse(CustomTextAnimation10.this.textStickView.getWidth(), 0.1f * CustomTextAnimation10.this.textStickView.getHeight());
                rectF.set((CustomTextAnimation10.this.textStickView.getWidth() - chypotenuse) / 2, CustomTextAnimation10.this.textStickView.getHeight() * (0.5f - 0.05f), (CustomTextAnimation10.this.textStickView.getWidth() + chypotenuse) / 2, CustomTextAnimation10.this.textStickView.getHeight() * (0.5f + 0.05f));
                {
                    // Each part gets its own layer so that its translate or rotate is undone by
                    // restoreToCount before the next part is drawn.
                    int sc = canvas.saveLayer(0.0F, 0.0F, CustomTextAnimation10.this.textStickView.getWidth() * 1.0F, CustomTextAnimation10.this.textStickView.getHeight() * 1.0F, null);
                    canvas.translate(0, transformY);
                    // The flag is on only for this nested draw of the text and is cleared right
                    // after it.
                    textStickView.setOnSuperDraw(true);
                    textStickView.draw(canvas);
                    textStickView.setOnSuperDraw(false);
                    canvas.restoreToCount(sc);

                    sc = canvas.saveLayer(0.0F, 0.0F, CustomTextAnimation10.this.textStickView.getWidth() * 1.0F, CustomTextAnimation10.this.textStickView.getHeight() * 1.0F, null);
                    // Rotating about the centre first makes the following translate move the band
                    // along the tilted axis, so it slides diagonally.
                    canvas.rotate(-45, CustomTextAnimation10.this.textStickView.getWidth() / 2, CustomTextAnimation10.this.textStickView.getHeight() / 2);
                    canvas.translate(transformX, 0);
                    canvas.drawRect(rectF, paint);

                    canvas.restoreToCount(sc);
                }
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(textDraw);
            // resetInitial is posted to the view's queue so it runs after the constructor has
            // finished, including the creation of rectF and paint below.
            textStickView.post(new Runnable() {
                @Override
                public void run() {
                    resetInitial();
                }
            });
        }
        rectF = new RectF();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        color = defaultColor;
        paint.setColor(color);
    }

    @Override
    protected void onUpdate() {
        // At playTime 333333 the text's fraction is about 0.5 and the band waits at minus the view
        // width. From 666668 to 1333334 the text stays at 0 while the band moves from minus
        // cHypotenuse to 0.
        if (playTime <= transformYTime) {
            transformY = timingFunction(textStickView.getHeight(), 0, playTime * 1.0f / transformYTime);
            transformX = -textStickView.getWidth();
        } else if (playTime <= transformYTime + transformXTime) {
            transformX = timingFunction(-cHypotenuse(textStickView.getWidth(), 0.1f * textStickView.getHeight()), 0, (playTime - transformYTime) * 1.0f / transformXTime);
            transformY = 0;
        } else {
            transformX = 0;
            transformY = 0;
        }
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        // Both offsets at 0 give the finished frame: the text in place and the band across the
        // centre.
        this.transformY = 0;
        this.transformX = 0;
        textStickView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // 0 restores defaultColor; any other value is used as given.
        if (color == 0) {
            this.color = defaultColor;
        } else {
            this.color = color;
        }
        paint.setColor(this.color);
        textStickView.invalidate();
    }
}
