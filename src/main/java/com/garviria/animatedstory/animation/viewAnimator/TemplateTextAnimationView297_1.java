/*
 * Slides the text of a TextStickView into place by drawing it through a custom draw hook that
 * shifts it vertically by transformY. onUpdate eases transformY from minus the view's height to 0
 * over the first 750000 of playTime and holds it at 0 after that. Each update then invalidates the
 * view so the hook redraws with the new offset.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView297_1 extends ViewAnimator {
    private TextStickView textStickView;
    private float transformY;
    public TemplateTextAnimationView297_1(View targetView, long duration, float ratio) {
        super(targetView, null, duration, ratio);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }
        TextStickView.SimpleCustomeTextDraw xfermodeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView view) {
                view.setOnSuperDraw(true);
                // The layer is bounded by the view's size, so text shifted above the top edge is
                // cut off; with a height of 100 the text starts 100 px up, entirely outside the
                // layer.
                int saveCount = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                canvas.translate(0, transformY);
                view.draw(canvas);
                canvas.restoreToCount(saveCount);
                // The flag is raised only around view.draw and cleared right after, so it is never
                // left set outside this hook.
                view.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(xfermodeTextDraw);
        }
        resetInitial();
    }

    @Override
    protected void onUpdate() {
        if (playTime <= 750000f) {
            transformY = easeInOutSine(-textStickView.getHeight(), 0, playTime/750000f);
        } else {
            transformY = 0;
        }
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        transformY = 0;
        textStickView.invalidate();
    }
}
