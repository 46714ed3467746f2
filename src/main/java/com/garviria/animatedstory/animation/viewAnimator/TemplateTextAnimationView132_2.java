/*
 * Draws the text background's border clockwise over the first 500000 of playTime with linear
 * progress, then holds it complete. The constructor and resetInitial set progress to 1, so the
 * full border shows outside playback.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Path;
import android.view.View;

import com.garviria.animatedstory.view.BorderView;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 进
 */
public class TemplateTextAnimationView132_2 extends ViewAnimator {
    private TextStickView textStickView;

    private TextBgView textBgView;

    public TemplateTextAnimationView132_2(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView)view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }


        // There is no null check: view must be an OKStickerView or a TextStickView, and its
        // background must be a BorderView for the casts.
        textBgView = textStickView.getTextBgView();
        ((BorderView)textBgView).updateProgress(1f);
        ((BorderView) textBgView).setDirection(Path.Direction.CW);
    }

    @Override
    protected void onUpdate() {
        if (playTime <= 500000f) {
            // playTime 250000 gives progress 0.5.
            float per = playTime / 500000f;
            ((BorderView) textBgView).updateProgress(per);
        } else {
            ((BorderView) textBgView).updateProgress(1f);
        }
        textBgView.invalidate();
    }

    @Override
    public void resetInitial() {
        ((BorderView) textBgView).updateProgress(1f);
        ((BorderView) textBgView).invalidate();
    }
}
