/*
 * Animates a text sticker in two overlapping phases. First the text and its background widen from
 * zero while the text fades in. Then four white corner brackets slide outward past the
 * background's edges until they are hidden. onUpdate derives every value from playTime -
 * startTime, and the draw callback installed on the background view reads only borderTranslationX,
 * so that field is the one link between updating and drawing.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Paint;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class StoryArtTextAnimation50 extends ViewAnimator {
    private static final int TIME_UNIT = 1_000_000;
    // 缩放渐显阶段
    private static final float[] SCALE_AND_ALPHA_TIME = new float[]{0 * TIME_UNIT, 291666};
    private static final float[] SCALE = new float[]{0f, 1f};
    // 描边出现阶段
    private static final float[] BORDER_TRANSLATION_TIME = new float[]{250000, 458333};

    // 动画控制参数
    private float borderTranslationX;

    private static final int BORDER_WIDTH = 10;
    private static final int BORDER_LENGTH = 60;
    private static final int BORDER_MARGIN = 60;
    private static final float BORDER_TRANSLATION = BORDER_LENGTH * 2f;
    private static final int DEFAULT_BORDER_COLOR = 0xFFFFFFFF;

    private Paint borderPaint;
    private TextStickView textStickView;
    private TextBgView textBgView;

    public StoryArtTextAnimation50(View mView, long startTime, float duration) {
        super(mView, null, startTime, duration);

        if (mView instanceof OKStickerView) {
            // mView must be a TextStickView or an OKStickerView whose content view is one, because
            // textStickView is used unconditionally on the next line.
            textStickView = (TextStickView) ((OKStickerView) mView).getContentView();
        } else if (mView instanceof TextStickView) {
            textStickView = (TextStickView) mView;
        }

        textBgView = textStickView.getTextBgView();

        borderPaint = new Paint();
        borderPaint.setColor(DEFAULT_BORDER_COLOR);

        // Draws eight bars, a horizontal and a vertical one per corner, each BORDER_WIDTH thick,
        // inset BORDER_MARGIN and shifted outward by borderTranslationX. At offset 0 the top-left
        // bars span x 60..120 and 60..70. At offset 120 they span -60..0 and -60..-50, fully
        // outside. The right pair mirrors against getWidth() and the bottom pair uses getHeight().
        textBgView.setCustomBgDraw(canvas -> {
            if(borderTranslationX >= 0) {
                canvas.drawRect(BORDER_MARGIN - borderTranslationX, 0, BORDER_TRANSLATION-borderTranslationX, BORDER_WIDTH, borderPaint);
                canvas.drawRect(BORDER_MARGIN - borderTranslationX, 0, BORDER_WIDTH + BORDER_MARGIN - borderTranslationX, BORDER_LENGTH, borderPaint);

                canvas.drawRect(BORDER_MARGIN - borderTranslationX, textBgView.getHeight() - BORDER_WIDTH, BORDER_TRANSLATION-borderTranslationX,  textBgView.getHeight(), borderPaint);
                canvas.drawRect(BORDER_MARGIN - borderTranslationX, textBgView.getHeight() - BORDER_LENGTH, BORDER_WIDTH + BORDER_MARGIN - borderTranslationX,  textBgView.getHeight(), borderPaint);

                canvas.drawRect(textBgView.getWidth() - (BORDER_MARGIN-borderTranslationX) , 0, textBgView.getWidth() - (BORDER_TRANSLATION-borderTranslationX), BORDER_WIDTH, borderPaint);
                canvas.drawRect(textBgView.getWidth() - (BORDER_MARGIN-borderTranslationX), 0, textBgView.getWidth() - (BORDER_WIDTH + BORDER_MARGIN-borderTranslationX), BORDER_LENGTH, borderPaint);

                canvas.drawRect(textBgView.getWidth() - (BORDER_MARGIN-borderTranslationX), textBgView.getHeight() - BORDER_WIDTH, textBgView.getWidth() - (BORDER_TRANSLATION-borderTranslationX),  textBgView.getHeight(), borderPaint);
                canvas.drawRect(textBgView.getWidth() - (BORDER_MARGIN-borderTranslationX), textBgView.getHeight() - BORDER_LENGTH, textBgView.getWidth() - (BORDER_WIDTH+BORDER_MARGIN-borderTranslationX),  textBgView.getHeight(), borderPaint);
            }
        });

    }

    private boolean inInterval(float point, float[] times) {
        return point >= times[0] && point <= times[1];
    }

    @Override
    protected void onUpdate() {
        // Outside the scale phase, both before and after it, scale and alpha stay at 1, so the
        // text shows in full.
        float time = playTime - startTime;
        float progress = 0;
        float scale = 1f;
        float alpha = 1f;

        //缩放渐显
        if (inInterval(time, SCALE_AND_ALPHA_TIME)) {
            progress = getProgress(time - SCALE_AND_ALPHA_TIME[0], SCALE_AND_ALPHA_TIME[1] - SCALE_AND_ALPHA_TIME[0]);
            scale = easeInOutSine(SCALE[0], SCALE[1], progress);
            alpha = easeInOutSine(0, 1, progress);
        }

        textStickView.setScaleX(scale);
        textStickView.setAlpha(alpha);
        textBgView.setScaleX(scale);

        // Before the border phase starts, the field is left unchanged. It therefore keeps the 0
        // set at construction or by reset(), and the brackets sit at their inset position.
        if(inInterval(time, BORDER_TRANSLATION_TIME)) {
            borderTranslationX = linear(0, BORDER_TRANSLATION, getProgress(time-BORDER_TRANSLATION_TIME[0], BORDER_TRANSLATION_TIME[1]-BORDER_TRANSLATION_TIME[0]));
        } else if(time > BORDER_TRANSLATION_TIME[1]) {
            borderTranslationX = -1f;
        }

        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        borderTranslationX = 0;
        textStickView.setScaleX(1);
        textStickView.setAlpha(1);
        textBgView.setScaleX(1);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        reset();
    }

    @Override
    public void setColor(int color) {
        // Zero, which is fully transparent, is replaced by the default white.
        if(color == 0) {
            color = DEFAULT_BORDER_COLOR;
        }
        borderPaint.setColor(color);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    /**
     * Does no clamping. Callers pass only times inside an inclusive interval, so the ratio stays
     * within 0..1.
     */
    private float getProgress(float time, float duration) {
        return time / duration;
    }
}
