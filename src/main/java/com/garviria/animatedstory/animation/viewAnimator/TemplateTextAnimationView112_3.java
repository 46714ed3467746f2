/*
 * Draws the text background's border progressively over the first 1000000 of playTime, feeding a
 * linear progress into the BorderView. After that window it holds the border complete. The
 * constructor and resetInitial both set progress to 1, so the full border shows outside playback.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.BorderView;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView112_3 extends ViewAnimator {

    private TextStickView textStickView;

    private TextBgView textBgView;

    public TemplateTextAnimationView112_3(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView)view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        if (textStickView != null) {

            // The casts below need this background view to be a BorderView.
            textBgView = textStickView.getTextBgView();
            ((BorderView)textBgView).updateProgress(1f);

        }

    }

    @Override
    protected void onUpdate() {
        if (playTime <= 1000000f) {
            // Progress is linear: playTime 250000 gives 0.25.
            float per = playTime / 1000000f;
            ((BorderView)textBgView).updateProgress(per);
        } else {
            ((BorderView)textBgView).updateProgress(1f);
        }
        textBgView.invalidate();
    }

    @Override
    public void resetInitial() {
        ((BorderView)textBgView).updateProgress(1f);
        textBgView.invalidate();
    }
}
