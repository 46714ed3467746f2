/*
 * Plays a fixed intro for a social text sticker. The background view grows from nothing while
 * shifted right by half the text width, holds, and then slides back as the text slides in from the
 * left. Text movement is drawn by a custom draw that translates the canvas by transformX inside a
 * layer the size of the text view; the background moves through its own translation. The picture
 * from socialPicPath becomes the background when it loads and is not recycled.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class SocialTextAnimation_0 extends ViewAnimator {
    private TextBgView textBgView;
    private TextStickView textStickView;

    // 文本的移动
    private float transformX;

    // 背景的初始水平位移
    private float initalBgX;
    /**
     * No property is given, so the timing rests only on playTime against the fixed thresholds in
     * onUpdate.
     */
    public SocialTextAnimation_0(View view, long timeLineTimeUS, float viewScaleRatio, String socialPicPath) {
        super(view, null, timeLineTimeUS, viewScaleRatio);
        if (view instanceof OKStickerView) {
            this.textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            this.textStickView = (TextStickView) view;
        }

        TextStickView.SimpleCustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView stickView) {
                stickView.setOnSuperDraw(true);
                int layerId = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);

                canvas.translate(transformX, 0);
                stickView.draw(canvas);

                canvas.restoreToCount(layerId);
                stickView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(customeTextDraw);
        }

        textBgView = textStickView.getTextBgView();
        // Records the background's resting offset so that onUpdate can shift relative to it and
        // resetInitial can return it there.
        initalBgX = textBgView.getTranslationX();

        // Posted so that the reset to the resting state runs on the UI thread after work already
        // queued there.
        textStickView.post(this::resetInitial);

        Bitmap socialBitmap = getSocialPic(socialPicPath);
        if (socialBitmap != null && !socialBitmap.isRecycled()) {
            textBgView.setBackground(new BitmapDrawable(textBgView.getResources(), socialBitmap));
        }
    }

    @Override
    protected void onUpdate() {
        // Below 166667 the background scales linearly from 0 at playTime 0 toward 1. The text is
        // held one full width to the left, outside the layer bounds, so it is not drawn.
        if (playTime < 166667) {
            float progress = playTime / 166667;
            float scale = linear(0, 1, progress);
            textBgView.setScaleX(scale);
            textBgView.setScaleY(scale);

            transformX = - textStickView.getWidth();
            textBgView.setTranslationX(initalBgX + textStickView.getWidth() / 2);
        } else if (playTime <= 833333) {
            textBgView.setScaleX(1);
            textBgView.setScaleY(1);

            transformX = - textStickView.getWidth();
            textBgView.setTranslationX(initalBgX + textStickView.getWidth() / 2);
        } else if (playTime <= 2000000) {
            // Progress runs from 0 at 833333 to 1 at 2000000, easing the background from half a
            // width right and the text from one width left, both to 0. Past 2000000 no branch
            // runs, so the last values stay.
            float progress = (playTime - 833333) / 1166667;
            float bgX = easeOutSine(textStickView.getWidth() / 2, 0, progress);
            textBgView.setScaleX(1);
            textBgView.setScaleY(1);
            textBgView.setTranslationX(initalBgX + bgX);

            float textX = easeOutSine(- textStickView.getWidth(), 0, progress);
            transformX = textX;
        }

        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        initalBgX = textBgView.getTranslationX();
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
