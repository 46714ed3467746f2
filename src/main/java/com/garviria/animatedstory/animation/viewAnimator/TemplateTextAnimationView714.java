/*
 * Pulses a sticker and its circular background together. A custom background draw fills a circle
 * with mPaint whose diameter equals the canvas width. Each onUpdate converts elapsed time into a
 * frame count at 180 per TIME_UNIT and applies one scale factor to both the background view and
 * the sticker view. The scale first grows in and settles through scaleMapper, then loops through
 * scaleMapper2 until the frame count reaches its cap.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Paint;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView714 extends ViewAnimator{
    public static final String TAG="10157_1.TAG";
    private final float ratio;
    private final float TIME_UNIT= 1000000L;
    private final TextBgView textBgView;
    private TextStickView textStickView;
    private FrameValueMapper scaleMapper;
    private FrameValueMapper scaleMapper2;
    private final static int DESIGN_FRAME=180;
    private final static int AE_FRAME=30;
    private static int frameConvert(int aeFrame) {
            return frameConvert(aeFrame, AE_FRAME);
    }

    Paint mPaint;

    /**
     * Rescales a frame number given at frameForAe per unit to DESIGN_FRAME; frame 19 at 30 becomes
     * 19 / 30 × 180 = 114.
     */
    private static int frameConvert(int aeFrame, int frameForAe) {
        return (int) (aeFrame * 1f / frameForAe * DESIGN_FRAME);
    }

    public TemplateTextAnimationView714(View view, long startTime, float ratio) {
        super(view, null, startTime, ratio);
        // view must be an OKStickerView or a TextStickView; otherwise textStickView stays null and
        // the getTextBgView call below cannot run.
        if (view instanceof OKStickerView) {
            this.textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            this.textStickView = (TextStickView) view;
        }
        this.ratio=ratio;
        mPaint = new Paint();
        mPaint.setColor(0xff852629);
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        initFrameMapper();
        textBgView = textStickView.getTextBgView();
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        // The circle is centred at (radius, radius) with a diameter equal to the canvas width, so
        // it touches the top and both sides.
        textBgView.setCustomBgDraw(canvas -> {
            float viewWidth=canvas.getWidth();
            float radius=viewWidth/2f;
            String t="drawBg: "+radius/ratio;
            canvas.drawCircle(radius,radius,radius,mPaint);
        });
        textBgView.invalidate();
    }

    private void initFrameMapper() {
        scaleMapper = new FrameValueMapper();
        // Frames 0–114 take the scale from 0 to 1, then frames 114–222 ease it back to 0.6.
        scaleMapper.addTransformation(0, frameConvert(19),0f,1f, t->scaleCurve(t));
        scaleMapper.addTransformation(frameConvert(19),frameConvert(37),1f,0.6f, t->scaleCurve2(t));
        scaleMapper2=new FrameValueMapper();
        // This forms a 180-frame cycle: 0.6 up to 1 over the first 90 frames and back down to 0.6
        // over the next 90, starting from the 0.6 where scaleMapper ends.
        scaleMapper2.addTransformation(frameConvert(0),frameConvert(15),0.6f,1f, t->scaleCurve3(t));
        scaleMapper2.addTransformation(frameConvert(15),frameConvert(30),1f,0.6f, t->scaleCurve3(t));
    }

    /**
     * 0.17,0,0.67,1
     */
    private float scaleCurve(float t){
        return aeCurve3(0.17f,0,0.67f,1,t);
    }

    /**
     * 0.33,0,0.83,1
     */
    private float scaleCurve2(float t){
        return aeCurve3(0.33f,0,0.83f,1,t);
    }

    /**
     * 0.17,0,0.83,1
     */
    private float scaleCurve3(float t){
        return aeCurve3(0.17f,0,0.83f,1,t);
    }

    @Override
    public void onUpdate() {
        float factor;
        float dTime=playTime-startTime;
        int d=(int) (dTime/TIME_UNIT*DESIGN_FRAME);
        // Frames stop advancing at 720, so the loop freezes at (720 - 222) % 180 = 138, which
        // falls in the shrinking half.
        int t= Math.min(d,frameConvert(120));
        int c=frameConvert(37);
        if(t<=c){
            factor=scaleMapper.getCurrentValue(t);
        }else {
            // The modulo restarts the pulse every 180 frames after frame 222.
            factor=scaleMapper2.getCurrentValue((t - c) % frameConvert(30));
        }
        textBgView.setScaleY(factor);
        textBgView.setScaleX(factor);
        view.setScaleX(factor);
        view.setScaleY(factor);
    }

    @Override
    public void reset() {
        resetInitial();
    }

    @Override
    public void resetInitial() {
        textBgView.setScaleX(1);
        textBgView.setScaleY(1);
        view.setScaleX(1);
        view.setScaleY(1);
    }

    @Override
    public void setColor(int color) {
        if(color==0){
            // Zero is replaced by opaque black; both views are invalidated so the circle repaints
            // in the new colour.
            color=0xff000000;
        }
        mPaint.setColor(color);
        textBgView.invalidate();
        view.invalidate();
    }
}
