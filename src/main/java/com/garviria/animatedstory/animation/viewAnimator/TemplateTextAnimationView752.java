/*
 * Gives a sticker a fade-in followed by a short bounce in scale. onUpdate turns elapsed time into
 * a frame count at 30 per TIME_UNIT. It reads alpha from alphaMapper and picks the scale from a
 * chain of sine-eased segments keyed on that frame.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView752 extends ViewAnimator{
    public static final String TAG="10157_1.TAG";
    private final float ratio;
    private final float TIME_UNIT= 1000000L;
    private TextStickView textStickView;
    private FrameValueMapper alphaMapper;

    private final static int DESIGN_FRAME=30;
    private final static int AE_FRAME=30;
    private static int frameConvert(int aeFrame) {
            return frameConvert(aeFrame, AE_FRAME);
    }

    /**
     * Because both rates are 30, this conversion leaves frame numbers unchanged.
     */
    private static int frameConvert(int aeFrame, int frameForAe) {
        return (int) (aeFrame * 1f / frameForAe * DESIGN_FRAME);
    }

    public TemplateTextAnimationView752(View view, long startTime, float ratio) {
        super(view, null, startTime, ratio);
        if (view instanceof OKStickerView) {
            this.textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            this.textStickView = (TextStickView) view;
        }
        this.ratio=ratio;
        initFrameMapper();
    }

    private void initFrameMapper() {
        alphaMapper=new FrameValueMapper();
        // Alpha rises from 0 to 1 over frames 0–15.
        alphaMapper.addTransformation(0, frameConvert(15),0f,1f, t-> alphaCurve(t));
    }

    /**
     * 0.17,0.25,0.3,1
     */
    private float alphaCurve(float t){
        return aeCurve3(0.17f,0.25f,0.3f,1,t);
    }

    @Override
    public void onUpdate() {
        float scale;
        float dTime=playTime-startTime;
        int d=(int) (dTime/TIME_UNIT*DESIGN_FRAME);
        if(d<=40){
            scale=1f;
        }else if(d<=48){
            scale=easeInOutSine(d-40,1f,0.891f,8);
        }else if(d<=58){
            scale=easeInOutSine(d-48,0.891f,1.016f,10);
        }else if(d<=65){
            scale=easeInOutSine(d-58,1.016f,0.996f,7);
        }else if(d<=73){
            scale=easeInOutSine(d-65,0.996f,1f,8);
        }else{
            scale=1f;
        }
        // 15帧渐显
        float alpha=alphaMapper.getCurrentValue(d);

        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(alpha);
    }

    /**
     * Turns a frame offset within a segment into the 0–1 progress that the three-argument
     * easeInOutSine takes.
     */
    private float easeInOutSine(float curTime,float fromV,float toV,float duration){
        return easeInOutSine(fromV,toV,curTime/duration);
    }

    @Override
    public void reset() {
        resetInitial();
    }

    @Override
    public void resetInitial() {
        view.setScaleX(1);
        view.setScaleY(1);
        view.setAlpha(1f);
    }
}
