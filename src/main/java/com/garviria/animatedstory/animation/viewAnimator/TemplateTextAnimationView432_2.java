/*
 * Slides an image background into place while revealing it, then reveals the text above it, both
 * from top to bottom. maskRectF2 goes to the background inside a MaskConfig list and is changed in
 * place each frame. A draw callback working in an offscreen layer erases maskRectF1 from the text.
 * onUpdate records the background's resting translationY on its first call, then sets both
 * rectangles and the background offset from playTime and invalidates both views. resetInitial
 * never clears the captured flag, so later updates keep the first recorded value.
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
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextImageBgView;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;

public class TemplateTextAnimationView432_2 extends ViewAnimator {
    private static final String TAG = "TemplateTextAnimationVi";
    private TextStickView textStickView;
    private long timeDuration = 1000 * 1000;
    private Paint xfermodePaint;
    private RectF maskRectF1;
    private RectF maskRectF2;
    private float alpha;
    private TextBgView textBgView;
    private MaskConfig textBgMaskConfig;
    private float translationY = 0;
    private boolean translationYCaptured = false;
    private float textTransformY;

    public TemplateTextAnimationView432_2(View view, long playTime, float speed) {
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

        //text_0
        maskRectF1 = new RectF();
        maskRectF2 = new RectF();
        // The sticker's background must be a TextImageBgView, or the cast below throws.
        textBgView = textStickView.getTextBgView();
        textBgMaskConfig = new MaskConfig();
        textBgMaskConfig.rectFS = new ArrayList<>();
        textBgMaskConfig.rectFS.add(maskRectF2);

        ((TextImageBgView) textBgView).setMaskConfig(textBgMaskConfig);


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

        resetInitial();
    }

    @Override
    protected void onUpdate() {
        // Captures the resting translationY on the first update. A resting value of exactly 0 is
        // captured the same way.
        if (!translationYCaptured) {
            translationY = textBgView.getTranslationY();
            translationYCaptured = true;
        }

        if (playTime <= 500000) {
            float fraction = playTime / 500000;
            float precent = timingFunction(0, 1, fraction);
            // Over the first 500000 the background rect's top runs from 0 down to the full height.
            // At precent 0 it spans the whole background; at precent 1 it has zero height.
            maskRectF2.set( 0, precent *(textBgView.getHeight()) ,  textBgView.getWidth(), textBgView.getHeight());
        } else {
            maskRectF2.set(textBgView.getWidth(), 0, textBgView.getWidth(), textBgView.getHeight());
        }
        // The background is invalidated separately from the text view so that it redraws with its
        // new mask.
        textBgView.invalidate();

        //text_0
        if (playTime > 500000 && playTime < 1000000) {
            // The text reveal begins only after the background's ends, and runs over the next
            // 500000.
            float fraction = (playTime - 500000) / 500000;
            float precent = timingFunction(0, 1, fraction);
            maskRectF1.set(0, precent *textStickView.getHeight(),  textStickView.getWidth(), textStickView.getHeight());
        }  else if(playTime <= 500000) {
            // Up to 500000 the text stays fully erased. From 1000000 on, a zero-width rect leaves
            // it whole.
            maskRectF1.set(0, 0, textStickView.getWidth(),textStickView.getHeight());
        } else {
            maskRectF1.set(textStickView.getWidth(), 0, textStickView.getWidth(),textStickView.getHeight());
        }



        if (playTime < 500000) {
            float fraction = (playTime ) / 500000;
            float precent = timingFunction(0, 1, fraction);
            // The offset starts 30 above the rest value and eases down to it as precent goes from
            // 0 to 1. For example, a rest value of 0 gives -30 at precent 0.
            textBgView.setTranslationY(translationY-30*(1-precent));
        }  else {
            // From 500000 on, the background sits at its captured rest position.
            textBgView.setTranslationY(translationY);
        }

        textStickView.invalidate();


    }


    @Override
    public void resetInitial() {
        textTransformY = 0;
        alpha = 1;
        maskRectF1.set(0, 0, 0, 0);
        maskRectF2.set(0, 0, 0, 0);
    }
}
