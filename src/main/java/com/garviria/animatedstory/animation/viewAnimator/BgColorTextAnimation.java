/*
 * Animates a text sticker by forwarding each lifecycle call to an array of child animators. The
 * constructor finds the TextStickView, either inside an OKStickerView or as the view itself, and
 * takes its TextBgView. setViewAnimators then points every child at that background view through
 * reset(TextBgView). Until setViewAnimators gets a non-empty array, every forwarding method does
 * nothing.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 背景、字体的动画
 */
public class BgColorTextAnimation extends ViewAnimator {

    //字体用的view
    private TextStickView textStickView;
    private TextBgView textBgView;

    //所有子view的动画实体类
    private ViewAnimator[] viewAnimators;

    public BgColorTextAnimation(View view, long duration, float maxScaleFactor) {
        super(view, null, duration, maxScaleFactor);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();

        } else if(view instanceof TextStickView) {
            textStickView = (TextStickView)view;
        }
        // Requires the view to be an OKStickerView or a TextStickView, since textStickView is
        // dereferenced here.
        textBgView = textStickView.getTextBgView();
    }

    @Override
    protected void onUpdate() {
        if (viewAnimators != null && viewAnimators.length > 0) {
            for (int i = 0; i < viewAnimators.length; i++) {
                ViewAnimator anim = viewAnimators[i];
                // Children are updated in array order.
                anim.onUpdate();
                String message = "onUpdate: " + anim;
            }
        }
    }

    @Override
    public void releaseView() {
        if (viewAnimators != null && viewAnimators.length > 0) {
            for (int i = 0; i < viewAnimators.length; i++) {
                viewAnimators[i].releaseView();
            }
        }
    }

    @Override
    public void reset() {
        // reset is the only override here that also calls the superclass version, and it does so
        // before the children.
        super.reset();
        if (viewAnimators != null && viewAnimators.length > 0) {
            for (int i = 0; i < viewAnimators.length; i++) {
                viewAnimators[i].reset();
            }
        }
    }

    @Override
    public void resetInitial() {
        if (viewAnimators != null && viewAnimators.length > 0) {
            for (int i = 0; i < viewAnimators.length; i++) {
                viewAnimators[i].resetInitial();
            }
        }
    }

    @Override
    public void seekTo(long playTime) {
        if (viewAnimators != null && viewAnimators.length > 0) {
            for (int i = 0; i < viewAnimators.length; i++) {
                viewAnimators[i].seekTo(playTime);
            }
        }
    }

    @Override
    public void setDuration(long duration) {
        if (viewAnimators != null && viewAnimators.length > 0) {
            for (int i = 0; i < viewAnimators.length; i++) {
                viewAnimators[i].setDuration(duration);
            }
        }
    }

    /**
     * 开始播放
     */
    @Override
    public void startAnimation() {
        if (viewAnimators != null && viewAnimators.length > 0) {
            for (int i = 0; i < viewAnimators.length; i++) {
                viewAnimators[i].startAnimation();
            }
        }
    }

    @Override
    public void stopAnimation() {
        // On the composite only this flag is cleared; each child is stopped through its own
        // stopAnimation.
        isPlaying = false;
        if (viewAnimators != null && viewAnimators.length > 0) {
            for (int i = 0; i < viewAnimators.length; i++) {
                viewAnimators[i].stopAnimation();
            }
        }
    }

    /**
     * Retargets each new child at the TextBgView found in the constructor, so call it after
     * construction and before playback.
     */
    public void setViewAnimators(ViewAnimator[] viewAnimators) {
        this.viewAnimators = viewAnimators;
        if (this.viewAnimators != null && this.viewAnimators.length > 0) {
            for (int i = 0; i < this.viewAnimators.length; i++) {
                this.viewAnimators[i].reset(textBgView);
            }
        }
    }

}
