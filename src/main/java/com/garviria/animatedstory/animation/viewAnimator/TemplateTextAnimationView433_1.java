/*
 * Animates a text sticker by erasing a horizontal band of its drawn text, using a mask rectangle.
 * The constructor installs a custom draw hook on the TextStickView. The hook renders the view into
 * an offscreen layer and clears the band with a DST_OUT paint. onUpdate resizes the band from
 * playTime and invalidates the view so the hook redraws. resetInitial, posted to the view's queue,
 * starts with an empty band.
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

public class TemplateTextAnimationView433_1 extends ViewAnimator{
    private static final String TAG = "TemplateTextAnimationVi";

    /**
     * Area cleared from the text on each draw; an empty rectangle leaves the text fully visible.
     */
    private RectF maskRectF1;

    private TextStickView textStickView;

    /**
     * Under DST_OUT only the source alpha counts, so the opaque red never shows and the covered
     * pixels are fully cleared.
     */
    private Paint xfermodePaint;
    /**
     * Opacity of the offscreen layer; in this class it is only ever set to 1 in resetInitial.
     */
    private float alpha;

    private long timeDuration = 1000000;
/****
 *
 动画三个步骤：
 1.入场：
 0-0.5s 全部出来
 2.中间停留 0.5-1.5s
 3.出场：
 1.5-2s 出去
 *****/
    public TemplateTextAnimationView433_1(View targetView, long duration, float ratio) {
        super(targetView, null, duration, ratio);

        if (targetView instanceof OKStickerView){
            textStickView =(TextStickView)((OKStickerView)targetView).getContentView();
        }else if (targetView instanceof TextStickView){
            textStickView =(TextStickView)targetView;
        }

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        maskRectF1 = new RectF();


        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView1) {
                textStickView1.setOnSuperDraw(true);
                // The layer keeps the erase confined to the text's own pixels; without it DST_OUT
                // would also clear whatever lies beneath the view on the canvas.
                int saveCount = canvas.saveLayerAlpha(0, 0, textStickView.getWidth(), textStickView.getHeight(), (int)(alpha * 255));
                textStickView1.draw(canvas);
                canvas.drawRect(maskRectF1, xfermodePaint);
                canvas.restoreToCount(saveCount);
                textStickView1.setOnSuperDraw(false);
            }
        };
        if (textStickView != null){
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }

        // Deferred with post so the reset runs on the view's queue after construction, not during
        // it.
        textStickView.post(()->{
            resetInitial();
        });
    }

    @Override
    protected void onUpdate() {
        // Entry: the erased band's top moves from 0 down to the full height, so the text appears
        // from the top. For example, with height 200 and an eased value of 0.5, the band covers
        // 100 to 200.
        if (playTime < 500000) {
            float radioT = timingFunction(0, 1, playTime / 500000f);

            maskRectF1.set(0, radioT * textStickView.getHeight(), textStickView.getWidth(), textStickView.getHeight());
        } else if (playTime > 1500000 && playTime < 2000000) {
            //最后一段时间，500000
            float radioT = timingFunction(0, 1, (playTime - 1500000) / 500000f);

            // Exit: the band's top moves back up from the bottom edge, so the text is hidden from
            // the bottom upward until the band covers the whole view at 2 s.
            maskRectF1.set(0, (1 - radioT) * textStickView.getHeight(), textStickView.getWidth(), textStickView.getHeight());
        } else if (playTime >= 2000000) {
            // After 2s the mask covers the whole view, so the text stays hidden.
            maskRectF1.set(0, 0, textStickView.getWidth(), textStickView.getHeight());
        } else {
            // Zero-width rectangle at the right edge, so nothing is erased in the hold period.
            maskRectF1.set(textStickView.getWidth(), 0, textStickView.getWidth(), textStickView.getHeight());
        }

        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        // Full opacity and an empty mask leave the text fully shown until the first update.
        alpha = 1.0f;

        maskRectF1.set(0, 0, 0, 0);

        textStickView.invalidate();
    }
}
