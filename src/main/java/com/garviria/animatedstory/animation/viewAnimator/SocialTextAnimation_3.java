/*
 * Animates a text sticker's background view and text view with a damped vertical bounce and a
 * fade-in, and fills the background with the bitmap from getSocialPic. The constructor finds the
 * text view and its background, stores the background's translation as a base, and queues
 * resetInitial to show the resting state. Each onUpdate turns elapsed play time into a 24 fps
 * frame, reads moveMapper and alphaMapper for it, and moves both views in opposite directions from
 * their base translations, which reset captures and resetInitial restores.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class SocialTextAnimation_3 extends ViewAnimator {

    private float textTranslateY;
    private float bgOffsetY;
    private float textOffsetY;
    private float bgTranslateY;
    private float bgTranslateX;

    private TextBgView textBgView;
    private TextStickView textStickView;

    private FrameValueMapper moveMapper = new FrameValueMapper();
    private FrameValueMapper alphaMapper = new FrameValueMapper();

    public SocialTextAnimation_3(View view, long startTime, float duration, String imageName) {
        super(view, null, startTime, duration);

        // The view must be one of these two types, because the lines below use textStickView
        // directly.
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        textBgView = textStickView.getTextBgView();
        textStickView.post(this::resetInitial);
        bgTranslateY = textBgView.getTranslationY();
        bgTranslateX = textBgView.getTranslationX();
        initValueMapper();

        Bitmap bm = getSocialPic(imageName);
        if (bm != null && !bm.isRecycled()) {
            textBgView.setBackground(new BitmapDrawable(textBgView.getResources(), bm));
        }
    }

    private void initValueMapper() {
        // Bounce values are fractions of the background height: 1.6 swings to -1.5, then settles
        // through 0.2, -0.1 and 0.05 to 0 by frame 49.
        moveMapper.addTransformation(2, 10, 1.6f, -1.5f, this::easeInOutSine);
        moveMapper.addTransformation(10, 20, -1.5f, 0.2f, this::easeInOutSine);
        moveMapper.addTransformation(20, 26, 0.2f, -0.1f, this::easeInOutSine);
        moveMapper.addTransformation(26, 35, -0.1f, 0.05f, this::easeInOutSine);
        moveMapper.addTransformation(35, 49, 0.05f, 0f, this::easeInOutSine);

        alphaMapper.addTransformation(0, 9, 0, 1, this::easeInOutSine);
    }

    @Override
    protected void onUpdate() {
        // Elapsed time is in microseconds; 500,000 gives 0.5 s × 24 = frame 12, and the int cast
        // drops any fractional frame.
        float durationUs = playTime - startTime;
        // frame index at 24 fps
        int curFrame = (int) (durationUs / 1000_000f * 24f);

        // The background moves by the mapper value times its own height, and the text moves the
        // other way by 0.4 of its height; a value of 1.6 with heights 100 and 50 gives +160 and
        // -32 px.
        bgOffsetY = moveMapper.getCurrentValue(curFrame) * textBgView.getHeight();
        textBgView.setTranslationY(bgTranslateY + bgOffsetY);
        textOffsetY = -moveMapper.getCurrentValue(curFrame) * textStickView.getHeight() * 0.4f;
        textStickView.setTranslationY(textTranslateY + textOffsetY);

        textBgView.setAlpha(alphaMapper.getCurrentValue(curFrame));
        textStickView.setAlpha(alphaMapper.getCurrentValue(curFrame));
    }

    @Override
    public void reset() {
        super.reset();
        textTranslateY = textStickView.getTranslationY();
        bgTranslateY = textBgView.getTranslationY();
        bgTranslateX = textBgView.getTranslationX();
    }

    @Override
    public void resetInitial() {
        textBgView.setAlpha(1);
        textBgView.setTranslationY(bgTranslateY);
        textBgView.setTranslationX(bgTranslateX);

        textStickView.setAlpha(1);
        textStickView.setTranslationY(textTranslateY);
        // Zeroed after use, so a second resetInitial with no reset in between puts the text at
        // translation 0.
        textTranslateY = 0;

        textStickView.invalidate();
    }

}
