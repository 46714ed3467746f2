/*
 * Animates a circle drawn behind a text sticker together with the sticker itself. The constructor
 * finds the TextStickView, which is either the OKStickerView's content or the view itself. It then
 * installs a custom background draw on the TextBgView that paints a circle from the radius and
 * alpha fields. onUpdate recomputes those fields from elapsed time, gives the sticker a matching
 * scale and alpha, and invalidates both views, so circle and text grow, overshoot, settle and fade
 * together. reset and resetInitial restore the resting state of 0.95 scale and full opacity.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class StoryArtTextAnimation44 extends ViewAnimator {



    /**
     * Time points below are measured in these units per second, so 0.25f * TIME_UNIT is a quarter
     * second.
     */
    private final static int TIME_UNIT = 1000000;
    private final static int DEFAULT_BG_CIRCLE_COLOR = Color.parseColor("#C7B299");
    /**
     * Scale keyframes: 0 to 0.95 by the second point, up to 1 by the third, and back to 0.95 by
     * the fourth.
     */
    private static final float SCALE_TIME[] = {0, 0.458333f * TIME_UNIT, 0.583333f * TIME_UNIT, 0.75f * TIME_UNIT};
    private static final float SCALE[] = {0f, 0.95f, 1f};
    private static final float ALPHA_TIME[] = {0, 0.25f * TIME_UNIT, 3f * TIME_UNIT, 3.25f * TIME_UNIT}; // 0 - 6/24 , 1 - 6/24, 0
    private static final float ALPHA[] = {0, 255f};

    private float radius;

    private TextBgView textBgView;
    private Paint bgCirclePaint;
    private int alpha;
    private TextStickView textStickView;

    public StoryArtTextAnimation44(final View animationView, long duration, final float startTime) {
        super(animationView, null, duration, startTime);
        // textStickView is set only for these two view types, and it is used straight after.
        if (animationView instanceof OKStickerView) {
            textStickView = ((OKStickerView) animationView).getContentView();
        } else if (animationView instanceof TextStickView) {
            textStickView = (TextStickView) animationView;
        }
        textBgView = textStickView.getTextBgView();
        bgCirclePaint = new Paint();
        bgCirclePaint.setColor(DEFAULT_BG_CIRCLE_COLOR);
        // The circle is centred in the background view and reads radius and alpha at draw time, so
        // onUpdate only has to change the fields and invalidate.
        textBgView.setCustomBgDraw(canvas -> {
            bgCirclePaint.setAlpha(alpha);
            canvas.drawCircle(textBgView.getWidth() / 2.0f, textBgView.getHeight() / 2.0f, radius, bgCirclePaint);
        });
    }

    /**
     * Both bounds are inclusive, so a time exactly on a keyframe matches the earlier interval: at
     * SCALE_TIME[1] the first branch runs with progress 1 and gives 0.95.
     */
    private boolean inInterval(float value, float[] array, int lowerIndex, int upperIndex) {
        return (value >= array[lowerIndex]) && (value <= array[upperIndex]);
    }

    @Override
    protected void onUpdate() {
        // Half the smaller side of the background view, so a circle at scale 1 just fits inside
        // it.
        float diameter = Math.min(textBgView.getWidth()/2.0f, textBgView.getHeight()/2.0f);
        radius = diameter * SCALE[1];
        float current = playTime - startTime;

        // After 0.75 s none of the intervals match, so scale and radius both stay at 0.95
        // of full size.
        float scale = SCALE[1];

        if (inInterval(current, SCALE_TIME, 0,1)) {
            float progress = getProgress(current - SCALE_TIME[0], SCALE_TIME[1] - SCALE_TIME[0]);
            scale = easeInOutQuad(SCALE[0], SCALE[1], progress);
            radius = diameter * scale;
        } else if (inInterval(current, SCALE_TIME, 1,2)) {
            float progress = getProgress(current - SCALE_TIME[1], SCALE_TIME[2] - SCALE_TIME[1]);
            scale = easeInOutQuad(SCALE[1], SCALE[2], progress);
            radius = diameter * scale;
        } else if (inInterval(current, SCALE_TIME, 2, 3)) {
            float progress = getProgress(current - SCALE_TIME[2], SCALE_TIME[3] - SCALE_TIME[2]);
            scale = easeInOutQuad(SCALE[2], SCALE[1], progress);
            radius = diameter * scale;
        }
        textStickView.setScaleX(scale);
        textStickView.setScaleY(scale);

        // Before 0, and between 0.25 s and 3 s, no branch matches and alpha stays full.
        alpha = 255;
        if (inInterval(current, ALPHA_TIME, 0,1)) {
            float progress = getProgress(current - ALPHA_TIME[0], ALPHA_TIME[1] - ALPHA_TIME[0]);
            alpha = (int) linear(ALPHA[0], ALPHA[1], progress);
        } else if (inInterval(current, ALPHA_TIME, 2, 3)) {
            float progress = getProgress(current - ALPHA_TIME[2], ALPHA_TIME[3] - ALPHA_TIME[2]);
            alpha = (int) linear(ALPHA[1], ALPHA[0], progress);
        } else if (current >= ALPHA_TIME[3]) {
            alpha = 0;
        }
        // The text fades together with the circle, whose paint takes the same alpha value in the
        // draw callback.
        textStickView.setAlpha(alpha / 255.0f);

        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        // Sizes are read from the layout params rather than from getWidth and getHeight.
        float diameter = Math.min(textBgView.getLayoutParams().width / 2.0f, textBgView.getLayoutParams().height / 2.0f);
        radius = diameter * SCALE[1];
        alpha = 255;
        textStickView.setScaleX(SCALE[1]);
        textStickView.setScaleY(SCALE[1]);
        textStickView.setAlpha(1.0f);

        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        reset();
    }

    @Override
    public void setColor(int color) {
        // A color of 0 falls back to the default circle color; only the circle's paint changes.
        if (color == 0) {
            color = DEFAULT_BG_CIRCLE_COLOR;
        }
        bgCirclePaint.setColor(color);

        textBgView.invalidate();
        textStickView.invalidate();
    }

    /**
     * Unclamped ratio; callers pass only times inside the interval, so the result stays between 0
     * and 1.
     */
    private float getProgress(final float cur, final float duration) {
        return cur / duration;
    }

}
