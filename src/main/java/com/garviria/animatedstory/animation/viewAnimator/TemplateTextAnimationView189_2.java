/*
 * Slides the text up into place from one view height below, over the first 400000 of playTime. The
 * custom text draw renders the view inside a layer bounded by the view's own size. It first
 * translates the canvas by textTransformY, so the part pushed below the bottom edge is clipped
 * away. onUpdate eases that offset from the view height down to 0.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 进入
 */
public class TemplateTextAnimationView189_2 extends ViewAnimator {

    private TextStickView textStickView;

    /**
     * Vertical canvas offset in pixels; 0 is the rest position.
     */
    private float textTransformY;

    public TemplateTextAnimationView189_2(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView)view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        TextStickView.SimpleCustomeTextDraw draw = new TextStickView.SimpleCustomeTextDraw(){
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                // The layer's bounds clip the translated drawing to the view's own area.
                int saveLayer = canvas.saveLayer(0, 0, TemplateTextAnimationView189_2.this.textStickView.getWidth(), TemplateTextAnimationView189_2.this.textStickView.getHeight(), null);
                canvas.translate(0, textTransformY);
                textStickView.draw(canvas);
                canvas.restoreToCount(saveLayer);
                textStickView.setOnSuperDraw(false);
            }
        };
        if (this.textStickView != null) {
            this.textStickView.setCustomeTextDraw(draw);
        }
    }

    @Override
    protected void onUpdate() {

        if (playTime <= 400000f) {
            float per = easeInOutSine(textStickView.getHeight(), 0, playTime / 400000f);
            textTransformY = per;
        } else {
            // After the slide, and after resetInitial, the text is drawn untranslated.
            textTransformY = 0;
        }

    }

    @Override
    public void resetInitial() {
        textTransformY = 0;
    }


}
