/*
 * Animates a text sticker with an entrance and an exit. The text slides and fades, its background
 * view stretches horizontally, and two erasing rectangles open or close a centred window over the
 * drawn content. The constructor installs a custom text draw that renders the view into an alpha
 * layer shifted by textTransformY and cuts out maskRectF1 and maskRectF2. onUpdate only recomputes
 * those fields and the background's scaleX from playTime, then invalidates the view so the custom
 * draw picks them up. resetInitial restores the resting, fully shown state.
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

public class TemplateTextAnimationView55_1 extends ViewAnimator {
    /**
     * The entrance uses the first quarter of this span, and the exit uses the last half before
     * duration, split into two quarters.
     */
    private long timeDuration = 1000000L;

    private float textTransformY;
    private float alpha;//透明度

    private TextStickView textStickView;

    /**
     * With DST_OUT, each rectangle drawn with this paint erases what lies under it in the current
     * layer; only the paint's alpha matters, not its red colour.
     */
    private Paint xfermodePaint;
    private RectF maskRectF1;
    private RectF maskRectF2;

    private TextBgView textBgView;

    public TemplateTextAnimationView55_1(View textStickView, long startTime, float beginTimeOffset) {
        super(textStickView, null, startTime, beginTimeOffset);
        // An OKStickerView wraps the text view, so the animation works on its content view
        // instead.
        if (textStickView instanceof OKStickerView) {
            this.textStickView = ((OKStickerView) textStickView).getContentView();
        } else if (textStickView instanceof TextStickView) {
            this.textStickView = (TextStickView) textStickView;
        }

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskRectF1 = new RectF();
        maskRectF2 = new RectF();
        textBgView=this.textStickView.getTextBgView();
        TextStickView.SimpleCustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView oKStickerView) {
                //1 绘制自己
                oKStickerView.setOnSuperDraw(true);
                // Drawing up to restoreToCount goes into an offscreen layer, which is composited
                // at alpha scaled to 0–255. As a result, the erasing rects cut only this content
                // and not whatever sits behind the sticker.
                int saveLayerAlpha = canvas.saveLayerAlpha(0, 0, TemplateTextAnimationView55_1.this.textStickView.getWidth(), TemplateTextAnimationView55_1.this.textStickView.getHeight(), (int) (alpha * 255));
                // The translation also applies to the two mask rects drawn below.
                canvas.translate(0, textTransformY);
                oKStickerView.draw(canvas);
                canvas.drawRect(maskRectF1, xfermodePaint);
                canvas.drawRect(maskRectF2, xfermodePaint);
                canvas.restoreToCount(saveLayerAlpha);
                oKStickerView.setOnSuperDraw(false);
            }
        };

//        2 设置自定义的文字绘制
        if (this.textStickView != null) {
            this.textStickView.setCustomeTextDraw(customeTextDraw);
        }
        // Posted to the view's message queue, so the initial state is applied after the
        // constructor returns rather than inside it.
        this.textStickView.post(() -> resetInitial());
    }

    @Override
    protected void onUpdate() {
        if (playTime < 0.25 * timeDuration) {

            // Runs from 0 at playTime 0 to 1 at the end of the entrance quarter, which is 250000
            // with the default timeDuration.
            float progress = (playTime / (0.25f * timeDuration));
            textTransformY = linear(textStickView.getHeight(), 0, progress);
            alpha = linear(0, 1, progress);
            float v = linear(0, 1, progress);
            textBgView.setScaleX(v);

            float progressRect = timingFunction(0, 1, progress);
            // The two rects cover everything outside a centred band progressRect times the width
            // wide; e.g. with width 200 and progressRect 0.5, they erase 0–50 and 150–200, leaving
            // 100 pixels visible.
            maskRectF1.set(0, 0, textStickView.getWidth() * (1 - progressRect) / 2, textStickView.getHeight());
            maskRectF2.set((1 + progressRect) * textStickView.getWidth() / 2, 0, textStickView.getWidth(), textStickView.getHeight());
        } else {
            textTransformY = 0;
            alpha = 1;
            textBgView.setScaleX(1);
            // After the entrance, the masks collapse to zero width at each edge so nothing is
            // erased, unless an exit branch below overrides this.
            maskRectF1.set(0, 0, 0, textStickView.getHeight());
            maskRectF2.set(textStickView.getWidth(), 0, textStickView.getWidth(), textStickView.getHeight());
        }

        // This check comes after the entrance block, so it overwrites the values set there;
        // progress again runs from 0 to 1 across its quarter.
        if (playTime > duration - timeDuration / 2 && playTime <= duration - timeDuration / 4) {

            float progress = (playTime - duration + 0.5f * timeDuration) / (0.25f * timeDuration);
//            文字透明度动画
            textTransformY = linear(0, -textStickView.getHeight(), progress);
            // Fades out together with the upward slide to minus the view height.
            alpha = linear(1, 0, progress);
        } else if (playTime > duration - timeDuration / 4) {

            // The text stays fully faded out here, so only the background and mask still animate.
            float progress = (playTime - duration + 0.25f * timeDuration) / (0.25f * timeDuration);
            alpha = 0;

            float v = linear(1, 0, progress);
            textBgView.setScaleX(v);

            // Reverses the entrance: the visible band narrows from full width back to nothing at
            // the centre.
            float progressRect = timingFunction(1, 0, progress);
            maskRectF1.set(0, 0, textStickView.getWidth() * (1 - progressRect) / 2, textStickView.getHeight());
            maskRectF2.set((1 + progressRect) * textStickView.getWidth() / 2, 0, textStickView.getWidth(), textStickView.getHeight());
        }
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        textBgView.setScaleX(1);
        textTransformY = 0;
        alpha = 1;
        // Empty rects erase nothing, so the whole view shows.
        maskRectF1.set(0, 0, 0, 0);
        maskRectF2.set(0, 0, 0, 0);
        textStickView.invalidate();
    }
}
