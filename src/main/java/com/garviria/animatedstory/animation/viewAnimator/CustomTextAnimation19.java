/*
 * Slides a text sticker's text in from the left while its background pops up and slides back into
 * place. A draw callback paints the text shifted by transformX inside a layer bounded by the view,
 * so the shifted part outside is cut off. onUpdate sets transformX and the background view's scale
 * and translation from playTime, then invalidates. resetInitial, also posted from the constructor,
 * shows the settled state with no shift and the background at its captured translation.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class CustomTextAnimation19 extends ViewAnimator {
    private TextStickView textStickView;
    private float transformX;
    private TextBgView textBgView;
    /**
     * Background translation captured at construction and again in reset; every background offset
     * is added to it.
     */
    private float initalBgX;

    public CustomTextAnimation19(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        TextStickView.SimpleCustomeTextDraw textDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView view) {
                view.setOnSuperDraw(true);
                // The layer is bounded by the view, so while transformX is -width the text lies
                // wholly outside and is not seen.
                int layerId = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                canvas.translate(transformX, 0);
                view.draw(canvas);
                canvas.restoreToCount(layerId);
                view.setOnSuperDraw(false);
            }
        };

        if (textStickView != null) {
            textStickView.setCustomeTextDraw(textDraw);
        }
        textBgView = textStickView.getTextBgView();
        initalBgX = textBgView.getTranslationX();
        textStickView.post(()->resetInitial());
    }

    @Override
    protected void onUpdate() {
        // Up to 166667 the background grows from scale 0 to 1, half the view width right of its
        // base, while the text stays hidden to the left.
        if (playTime < 166667f) {
            float scaleFactor = linear(0, 1, playTime / 166667f);

            textBgView.setScaleX(scaleFactor);
            textBgView.setScaleY(scaleFactor);
            transformX = -textStickView.getWidth();
            // getWidth() / 2 is integer division: a 301 px view gives 150.
            textBgView.setTranslationX(initalBgX + textStickView.getWidth() / 2);

        } else if (playTime <= 833333f) {
            textBgView.setScaleX(1);
            textBgView.setScaleY(1);
            transformX = -textStickView.getWidth();
            textBgView.setTranslationX(initalBgX + textStickView.getWidth() / 2);
        } else if (playTime <= 2000000f) {
            // f runs from 0 to 1 over 833333–2000000; with width 300 it moves the background from
            // +150 to 0 and the text from -300 to 0 together.
            float f = (playTime - 833333f) / 1166667f;

            float offset = easeOutSine(textStickView.getWidth()/2, 0, f);
            textBgView.setScaleX(1);
            textBgView.setScaleY(1);
            textBgView.setTranslationX(initalBgX + offset);
            transformX = easeOutSine(-textStickView.getWidth(), 0, f);
        }
        // After 2000000 no branch matches, so the last values stay and each invalidate redraws the
        // same frame.
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        // Rebases so a replay starts from the background's current translation.
        initalBgX= textBgView.getTranslationX();
    }

    @Override
    public void resetInitial() {
        textBgView.setScaleX(1);
        textBgView.setScaleY(1);
        textBgView.setTranslationX(initalBgX);
        transformX = 0;
        textStickView.invalidate();
    }
}
