/*
 * Reveals the text sticker from the top down. The custom text draw renders the view into a layer
 * and erases maskRectFRight from it with a DST_OUT paint. onUpdate shrinks that rectangle, which
 * spans from an eased fraction of the height down to the bottom, over the first 816666.7 of time
 * since startTime. resetInitial empties it.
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

/**
 * 进入
 * 隐藏下
 */
public class TemplateTextAnimationView10166_1 extends ViewAnimator {

    private TextStickView textStickView;

    /**
     * This rectangle masks the lower part of the view. At progress 0 it covers the full height, so
     * nothing shows.
     */
    private RectF maskRectFRight;

    private Paint xfermodePaint;


    public TemplateTextAnimationView10166_1(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView)view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        TextStickView.SimpleCustomeTextDraw draw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                canvas.restoreToCount(canvas.saveLayer(0, 0, TemplateTextAnimationView10166_1.this.textStickView.getWidth(), TemplateTextAnimationView10166_1.this.textStickView.getHeight(), null));
                // Drawing into its own layer confines the erase to the sticker's pixels.
                int saveLayer = canvas.saveLayer(0, 0, TemplateTextAnimationView10166_1.this.textStickView.getWidth(), TemplateTextAnimationView10166_1.this.textStickView.getHeight(), null);
                textStickView.draw(canvas);
                canvas.drawRect(maskRectFRight, xfermodePaint);
                canvas.restoreToCount(saveLayer);
                textStickView.setOnSuperDraw(false);
            }
        };

        if (this.textStickView != null) {
            this.textStickView.setCustomeTextDraw(draw);
        }

        maskRectFRight = new RectF();

        // Posted, so the initial reset runs after construction, once maskRectFRight exists.
        this.textStickView.post(() -> {
            resetInitial();
        });
    }

    @Override
    protected void onUpdate() {
        // Elapsed time since startTime drives the reveal.
        float tempTime = playTime - startTime;
        if (tempTime <= 816666.7f) {
            float per = easeInOutSine(0, 1f, tempTime / 816666.7f);
            // At progress 0.5 the mask starts at half the height, so the top half is visible.
            maskRectFRight.set(0, per * textStickView.getHeight(), textStickView.getWidth(), textStickView.getHeight());
        } else {
            // Past the window the mask is empty and the full text shows.
            maskRectFRight.set(0,0, 0, 0);
        }

    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        maskRectFRight.set(0,0, 0, 0);
        textStickView.invalidate();
    }
}
