/*
 * Pops a text sticker in by scaling it from 0 up to 1.08 and then settling back to 1, on a
 * 60-frames-per-second timeline. The constructor chains two eased segments in one
 * FrameValueMapper. onUpdate turns elapsed play time into a frame and applies the mapped value to
 * both scale axes. resetInitial returns the view to scale 1.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView10086_1 extends ViewAnimator {
    public static final String TAG = "10086.1.TAG";
    private final float TIME_UNIT = 1000000f;

    /**
     * Doubles a 30 fps frame number, e.g. 16 becomes 32 and 23 becomes 46.
     */
    private static final int frame30to60(int frame30) {
        return (int) ((float)frame30 / 30f * 60);
    }
    private static final int SCALE_START_FRAME = 0;
    private static final int SCALE_END_FRAME_1 = 16;
    private static final int SCALE_END_FRAME_2 = 23;
    private FrameValueMapper iconScaleMapper = new FrameValueMapper();

    private TextStickView textStickView;

    public TemplateTextAnimationView10086_1(View animView, long duration, float value) {
        super(animView, null, duration, value);
        if (animView instanceof OKStickerView) {
            textStickView = ((OKStickerView) animView).getContentView();
        } else if (animView instanceof TextStickView) {
            textStickView = (TextStickView) animView;
        }
        // Frames 0 to 32 grow from 0 to the 1.08 overshoot, and frames 32 to 46 settle back to 1;
        // the two segments share frame 32.
        iconScaleMapper.addTransformation(frame30to60(SCALE_START_FRAME), frame30to60(SCALE_END_FRAME_1), 0, 1.08f,
                this::easeInOutSine);
        iconScaleMapper.addTransformation(frame30to60(SCALE_END_FRAME_1), frame30to60(SCALE_END_FRAME_2), 1.08f,1f,
                this::easeInOutSine);
    }

    @Override
    protected void onUpdate() {
        // E.g. 0.5 s elapsed gives frame 30, near the end of the growing segment.
        int frame = (int)(((playTime - startTime)/ TIME_UNIT)*60);
        float scale = iconScaleMapper.getCurrentValue(frame);
        textStickView.setScaleX(scale);
        textStickView.setScaleY(scale);
        // Forces a redraw so the new scale shows on the next frame.
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        textStickView.setScaleX(1);
        textStickView.setScaleY(1);
    }
}
