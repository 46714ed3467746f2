/*
 * Animates a text sticker and its background separately with two mask rectangles. maskRectF1 is
 * erased from the text in a custom draw hook using a DST_OUT paint on an offscreen layer.
 * maskRectF2 is placed in a MaskConfig given to the background view. onUpdate moves both
 * rectangles from playTime, running the background and the text on overlapping timelines, then
 * invalidates the text view. resetInitial is posted from the constructor.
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

public class TemplateTextAnimationView434_1 extends ViewAnimator{
    private static final String TAG = "TemplateTextAnimationVi";

    /**
     * Area erased from the text by the draw hook.
     */
    private RectF maskRectF1;
    /**
     * Mask rectangle for the background; the background view reads it through textBgMaskConfig.
     */
    private RectF maskRectF2;

    private MaskConfig textBgMaskConfig;
    private TextBgView textBgView;

    private TextStickView textStickView;

    private Paint xfermodePaint;
    private float alpha;

    private long timeDuration = 1000000;

    /****
     *
     动画步骤：
     1.背景：0-0.5s 入场，2-2.5s 出场
     2.文字：0.3-0.8s 入场，1.8-2.3s 出场
     *****/
    public TemplateTextAnimationView434_1(View targetView, long duration, float ratio) {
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
        maskRectF2 = new RectF();

        textBgView = textStickView.getTextBgView();

        textBgMaskConfig = new MaskConfig();
        textBgMaskConfig.rectFS = new ArrayList<RectF>();
        // The list holds this same RectF object, so set() calls on maskRectF2 in onUpdate change
        // the background mask without another setMaskConfig call; replacing the field with a new
        // RectF would break that link.
        textBgMaskConfig.rectFS.add(maskRectF2);
        ((RectangleView)textBgView).setMaskConfig(textBgMaskConfig);


        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView1) {
                textStickView1.setOnSuperDraw(true);
                // Drawing into a separate layer keeps the DST_OUT erase limited to the text, so
                // content under the sticker is untouched.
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

        textStickView.post(()->{
            resetInitial();
        });
    }

    @Override
    protected void onUpdate() {
        //背景
        if (playTime < 500000) {
            float textBgViewT = timingFunction(0, 1, playTime / 500000f);

            // Background entry: the rectangle's left edge runs from 0 to the full width, shrinking
            // it toward the right. The -1 and +1 margins make it overlap every edge by a pixel.
            // For example, width 300 at eased value 0.5 gives left 150.
            maskRectF2.set(textBgViewT * textBgView.getWidth(), -1, textBgView.getWidth() + 1, textBgView.getHeight() + 1);

        } else if (playTime > 2000000 && playTime < 2500000) {
            //最后一段时间，500000
            float textBgViewT = timingFunction(0, 1, (playTime - 2000000) / 500000f);
            // Background exit: the rectangle grows rightward from the left edge until at 2.5 s it
            // spans the whole view.
            maskRectF2.set(-1, -1, textBgViewT * textBgView.getWidth() + 1, textBgView.getHeight() + 1);
        } else if (playTime > 2500000) {
            maskRectF2.set(-1, -1, textBgView.getWidth() + 1, textBgView.getHeight() + 1);
        } else {
            // A zero-width rectangle at the text view's right edge, so the background mask covers
            // nothing from 0.5 s to 2 s.
            maskRectF2.set(textStickView.getWidth(), 0, textStickView.getWidth(), textStickView.getHeight());
        }

        //文字
        if (playTime > 300000 && playTime < 800000) {
            //第一段 500000
            float textBgViewT = timingFunction(0, 1, (playTime - 300000) / 500000f);

            // Text entry, 0.3 s after the background starts. The erased area's left edge slides
            // from 0 to the width, revealing the text left to right.
            maskRectF1.set(textBgViewT * textStickView.getWidth(), 0 , textStickView.getWidth(), textStickView.getHeight());

        } else  if (playTime > 1800000 && playTime < 2300000) {
            //最后一段时间，500000
            float textT = timingFunction(0, 1, (playTime - 1800000) / 500000f);
            // Text exit: the erased area grows from the left. It ends at 2.3 s, while the
            // background exit still runs until 2.5 s.
            maskRectF1.set(0, 0, textT * textStickView.getWidth(), textStickView.getHeight());
        } else if (playTime >= 2300000 || playTime <= 300000) {
            // Before 0.3 s and from 2.3 s on the text is fully erased, so only the background can
            // show.
            maskRectF1.set(0, 0, textStickView.getWidth(), textStickView.getHeight());
        } else {
            maskRectF1.set(textStickView.getWidth(), 0, textStickView.getWidth(), textStickView.getHeight());
        }

        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        alpha = 1.0f;

        // Both masks start empty, so text and background are drawn whole until the first update.
        maskRectF1.set(0, 0, 0, 0);
        maskRectF2.set(0, 0, 0, 0);

        textStickView.invalidate();
    }
}
