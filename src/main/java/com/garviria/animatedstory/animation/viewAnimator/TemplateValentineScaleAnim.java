/*
 * Pops a view in with a damped scale wobble. It grows from 0 to 1.039, swings to 0.99, 1.003 and
 * 0.999, and settles at 1. Frames are counted at 180 per 1,000,000 units of play time, and
 * keyframes given at 30 per second are multiplied by six to match.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateValentineScaleAnim extends ViewAnimator {
    public static final String TAG = "10157_1" + ".TAG";
    private static final int DESIGN_FRAME = 180;
    private static final int AE_FRAME = 30;
    private final float TIME_UNIT = 1000000f;

    private final float ratio;

    //个别文字特效使用
    private TextStickView textStickView;
    private FrameValueMapper scaleMapper;

    public TemplateValentineScaleAnim(View v, AnimationProperty item, long timeDuration, float ratio) {
        super(v, item, timeDuration, ratio);
        if (v instanceof OKStickerView) {
            textStickView = ((OKStickerView) v).getContentView();
        } else if (v instanceof TextStickView) {
            textStickView = (TextStickView) v;
        }
        this.ratio = ratio;
        initFrameMapper();
    }

    private static int frameConvert(int frame) {
        return frameConvert(frame, AE_FRAME);
    }

    private static int frameConvert(int frame, int frameRate) {
        // Multiplies by 180/30, so frame 12 becomes 72 and frame 32 becomes 192.
        return (int) ((float) frame / frameRate * DESIGN_FRAME);
    }

    private float easeOutSine(float t) {
        return easeOutSine(0f, 1f, t);
    }

    private void initFrameMapper() {
        scaleMapper = new FrameValueMapper();
        // Each later segment starts at the previous segment's end value, so the scale curve has no
        // jumps; only this first one eases out.
        scaleMapper.addTransformation(0, frameConvert(12), 0f, 1.039f, (time) -> easeOutSine(time));
        scaleMapper.addTransformation(frameConvert(12), frameConvert(17), 1.039f, 0.99f, (time) -> easeInOutSine(time));
        scaleMapper.addTransformation(frameConvert(17), frameConvert(22), 0.99f, 1.003f, (time) -> easeInOutSine(time));
        scaleMapper.addTransformation(frameConvert(22), frameConvert(27), 1.003f, 0.999f, (time) -> easeInOutSine(time));
        scaleMapper.addTransformation(frameConvert(27), frameConvert(32), 0.999f, 1f, (time) -> easeInOutSine(time));
    }

    @Override
    public void onUpdate() {
        // E.g. 400,000 units after start gives frame 72, the peak of the overshoot.
        int currentFrame = (int) ((playTime - startTime) / (float) TIME_UNIT * DESIGN_FRAME);
        float scale = scaleMapper.getCurrentValue(currentFrame);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    @Override
    public void reset() {
        resetInitial();
    }

    @Override
    public void resetInitial() {
        // Restores full size, the value the last segment ends on.
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
