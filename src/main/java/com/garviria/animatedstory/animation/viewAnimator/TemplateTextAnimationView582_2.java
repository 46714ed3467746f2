/*
 * Same slide-in as the 438-unit variant but farther and longer: the horizontal offset travels from
 * 937 to -70 over frames 0 to 17, then returns to 0 by frame 26, eased with easeInOutSine. It is
 * added to the translationX held at construction, which reset and resetInitial restore.
 * textStickView is taken from an OKStickerView's content or from the view itself and is used
 * without a null check, so only those two view types work.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView582_2 extends ViewAnimator {
    /*原程序动画时间片长度*/
    private final float TIME_UNIT = 1000000f;

    private float FRAME_RATE = 30f;
    private TextStickView textStickView;

    public TemplateTextAnimationView582_2(View view, long duration, float offset) {
        super(view,null,duration,offset);
        if(view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        }else if(view instanceof TextStickView){
            textStickView = (TextStickView) view;
        }
        initX = textStickView.getTranslationX();
        initValueMapper();
    }

    private void initValueMapper() {
        // The -70 point overshoots past the rest position before the second segment settles it.
        transformationXMapper.addTransformation(0, 17, 937f, -70f, this::easeInOutSine);
        transformationXMapper.addTransformation(17, 26, -70f, 0f, this::easeInOutSine);
    }

    private FrameValueMapper transformationXMapper = new FrameValueMapper();
    private float initX;

    @Override
    protected void onUpdate() {
        // Example: 600,000 elapsed is frame 18, one frame into the settling segment.
        float frame = (playTime-startTime)/TIME_UNIT * FRAME_RATE;
        float transX = transformationXMapper.getCurrentValue((int) frame);

        textStickView.setTranslationX(transX + initX);
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        textStickView.setTranslationX(initX);
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        reset();
    }
}
