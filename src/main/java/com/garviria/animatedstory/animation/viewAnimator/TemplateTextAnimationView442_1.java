/*
 * Hands timing to a TextImage442_1View background. The constructor passes ratio to it through
 * setRadio, onUpdate sends the elapsed time since startTime divided by 1000 each frame, and
 * resetInitial, which the constructor also posts, sends 0. When the background is some other view
 * type, textBgView stays null and both calls do nothing.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextImage442_1View;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView442_1 extends ViewAnimator {
    private TextImage442_1View textBgView;
    private TextStickView textStickView;

    public TemplateTextAnimationView442_1(View view, long duration, float ratio) {
        super(view, null, duration, ratio);

        // view must be an OKStickerView or a TextStickView, because textStickView is dereferenced
        // right after.
        if (view instanceof OKStickerView) {
            this.textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            this.textStickView = (TextStickView) view;
        }
        if (textStickView.getTextBgView() instanceof TextImage442_1View) {
            textBgView = (TextImage442_1View) textStickView.getTextBgView();
            textBgView.setRadio(ratio);
        }
        // post queues the reset on the view's message queue instead of running it during
        // construction.
        textStickView.post(() -> resetInitial());
    }

    @Override
    protected void onUpdate() {

        if (textBgView != null)
            textBgView.setCurTime((playTime - startTime) / 1000);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        if (textBgView != null)
            textBgView.setCurTime(0);
    }


}
