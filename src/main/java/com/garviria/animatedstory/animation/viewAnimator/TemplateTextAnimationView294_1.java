/*
 * Slides a text sticker's whole drawing in from the left. onUpdate eases transformX from minus the
 * view's width to 0 over the first 750000 of playTime. The custom draw callback translates the
 * canvas by transformX inside a layer bounded to the view, so the part still left of the view is
 * cut off. transformX is the state the two share.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 文字整体进入——从左到右。
 */

public class TemplateTextAnimationView294_1 extends ViewAnimator {

    private TextStickView textStickView;

    private float transformX;

    public TemplateTextAnimationView294_1(View targetView, long offsetTime, float animationPercent) {
        super(targetView, null, offsetTime, animationPercent);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }

        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView simpleTextView) {
                simpleTextView.setOnSuperDraw(true);
                int saveCount = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                // The translate comes after saveLayer, so only the drawing moves while the layer
                // bounds stay fixed; at transformX -w/2 the left half lies outside.
                canvas.translate(transformX, 0);
                simpleTextView.draw(canvas);
                canvas.restoreToCount(saveCount);
                simpleTextView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }

        // Called directly rather than posted, since it needs no measured size.
        resetInitial();
    }

    @Override
    protected void onUpdate() {
        if (playTime <= 750000.0f) {
            transformX = easeInOutSine(-textStickView.getWidth(), 0.0f, playTime / 750000.0f);
        }
        else {
            transformX = 0;
        }
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        transformX = 0;
        textStickView.invalidate();
    }
}
