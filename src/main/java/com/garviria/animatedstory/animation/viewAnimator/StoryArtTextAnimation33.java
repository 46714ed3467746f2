/*
 * Plays a text sticker's slide-and-fade twice over about 2.1 seconds. Two frame curves, one for a
 * vertical offset ratio and one for opacity, are built in the constructor. Each onUpdate samples
 * both at the 24 fps frame derived from elapsed play time. The offset is applied relative to
 * initialY, which reset() captures from the view's current translation and resetInitial() restores
 * along with full opacity.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class StoryArtTextAnimation33 extends ViewAnimator {
    // basic info
    private final float TIME_UNIT = 1000000f;     //每秒的微秒数
    private float FRAME_RATE = 24f;             //视频每秒播放帧数
    private float curTime;              //当前播放时间，以微秒为单位

    private TextStickView textStickView;

    //anim para
    private float initialY;
    private int curStamp;

    private FrameValueMapper textMoveMapper = new FrameValueMapper();
    private FrameValueMapper textAlphaMapper = new FrameValueMapper();

    private float textMoveRatio = 0f;
    private float textAlphaRatio = 1f;
    /**
     * At 24 fps the move runs over frames 0–24 and again over 26–50 (1.10 × 24 = 26.4 and 2.10 ×
     * 24 = 50.4, truncated).
     */
    private float[] TEXT_MOVE_STAMP = {0.00f, 1.00f, 1.10f,  2.10f};
    /**
     * Alpha phases in frames: fade in 0–3, fade out 20–24, fade in 26–30, fade out 46–50; each
     * bound truncates, e.g. 0.15 × 24 = 3.6 gives 3.
     */
    private float[] TEXT_ALPHA_STAMP = {0.00f, 0.15f, 0.85f, 1.00f, 1.10f,  1.25f, 1.95f, 2.10f};

    public StoryArtTextAnimation33(View view, long duration, float frameRate) {
        super(view, null, duration, frameRate);
        // The view must be one of these two types, because textStickView is used right after the
        // branch.
        if (view instanceof OKStickerView) {
            this.textStickView = ((OKStickerView)view).getContentView();
        }
        else if (view instanceof TextStickView) {
            this.textStickView = (TextStickView) view;
        }
        initValueMapper(); //init difference mapper
        textStickView.setCustomeTextDraw(new TextStickView.SimpleCustomeTextDraw(){
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                // superDraw
                textStickView.setOnSuperDraw(true);
                final int saveCount = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                textStickView.draw(canvas); // draw text
                canvas.restoreToCount(saveCount);
                textStickView.setOnSuperDraw(false);
            }
        });
    }

    private void initValueMapper() {
        // Both move phases carry the ratio from 1 to -1 and are added without an easing function.
        textMoveMapper.addTransformation(
                (int)(TEXT_MOVE_STAMP[0] * FRAME_RATE),
                (int)(TEXT_MOVE_STAMP[1] * FRAME_RATE),
                1f, -1f);
        textMoveMapper.addTransformation(
                (int)(TEXT_MOVE_STAMP[2] * FRAME_RATE),
                (int)(TEXT_MOVE_STAMP[3] * FRAME_RATE),
                1f, -1f);

        textAlphaMapper.addTransformation(
                (int)(TEXT_ALPHA_STAMP[0] * FRAME_RATE),
                (int)(TEXT_ALPHA_STAMP[1] * FRAME_RATE),
                0f, 1f);
        textAlphaMapper.addTransformation(
                (int)(TEXT_ALPHA_STAMP[2] * FRAME_RATE),
                (int)(TEXT_ALPHA_STAMP[3] * FRAME_RATE),
                1f, 0f);
        textAlphaMapper.addTransformation(
                (int)(TEXT_ALPHA_STAMP[4] * FRAME_RATE),
                (int)(TEXT_ALPHA_STAMP[5] * FRAME_RATE),
                0f, 1f);
        textAlphaMapper.addTransformation(
                (int)(TEXT_ALPHA_STAMP[6] * FRAME_RATE),
                (int)(TEXT_ALPHA_STAMP[7] * FRAME_RATE),
                1f, 0);
    }

    @Override
    public float easeInOutCubic(float x) {
        return x < 0.5f ? 4 * x * x * x
                : (float) (1 - Math.pow(-2 * x + 2, 3) / 2);
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // Elapsed microseconds become a frame; e.g. 1.5 s is frame 36, inside the second move
        // phase.
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);

        textMoveRatio = textMoveMapper.getCurrentValue(curStamp);
        // The offset scales with initialY: a ratio of 1 puts the view at 2.1 × initialY, 0 at
        // initialY and -1 at -0.1 × initialY, so with initialY of 0 the text does not move.
        textStickView.setTranslationY(initialY + 1.1f * initialY * textMoveRatio);

        textAlphaRatio = textAlphaMapper.getCurrentValue(curStamp);
        textStickView.setAlpha(textAlphaRatio);
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        // This must run before playback, since initialY stays 0 until it records the view's
        // translation here.
        initialY = textStickView.getTranslationY();
    }

    @Override
    public void resetInitial() {
        textStickView.setTranslationY(initialY);
        textAlphaRatio = 1f;
        textStickView.setAlpha(textAlphaRatio);
        textStickView.invalidate();
    }
}
