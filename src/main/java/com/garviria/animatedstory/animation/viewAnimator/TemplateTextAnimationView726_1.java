/*
 * Reveals text letter by letter at full opacity while a thick white diagonal stroke sweeps across
 * it. The stroke shows only over pixels that are already drawn. onUpdate derives lineProgress from
 * the curTime that super.onUpdate sets. onDrawText draws the characters that have started, then
 * composites the stroke over them.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

/**
 * 逐字分割线跟随 逐字渐显 位移
 */
public class TemplateTextAnimationView726_1 extends LetterByLetterTextAnimation {

    private Paint mPaint;
    private Paint layerPaint;
    private float lineProgress=0f;

    public TemplateTextAnimationView726_1(View view, long startTime) {
        super(view, startTime);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xffffffff);
        mPaint.setStyle(Paint.Style.STROKE);
        float size = 40.0f;
        mPaint.setStrokeWidth(ratio * size);

        layerPaint = new Paint();
        layerPaint.setAntiAlias(true);
        // Restoring the layer with SRC_ATOP keeps the stroke only where the text underneath
        // already has pixels.
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        layerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        // 一行一行绘制
        for (int k = 0; k < lines.size(); k++) {
            DisplayLine line = lines.get(k);
            if (curTime > line.lineBeginTime) {
                for (int i = 0; i < line.wordBeginTimes.length; i++) {
                    String t="onDrawText: 1 "+line.words[i]+" curtime "+curTime+" : "+line.wordBeginTimes[i];
                    if (curTime >= line.wordBeginTimes[i]) {
                        t="onDrawText: 2 "+line.words[i];
                        canvas.drawText(line.words[i], line.charX[i], line.baseline, textPaint);
                    } else {
                        break;
                    }
                }
            } else {
                break;
            }
        }
        // At least one line is required here; the sweep band spans from the first line's top to
        // the last line's bottom.
        float startY=lines.get(0).top;
        float endY=lines.get(lines.size()-1).bottom;
        float h=endY-startY;
        // x runs from -h/2 to the view width; for example, with h = 100 and a width of 500, a
        // progress of 0.5 gives x = -50 + 0.5 × 550 = 225.
        float x=-h/2f+lineProgress*(textStickView.getWidth()+h/2f);
        int layer=canvas.saveLayer(0,startY,textStickView.getWidth(),endY,layerPaint);
        canvas.translate(x,0);
        canvas.drawLine(0,h,h/2f,0,mPaint);
        canvas.restoreToCount(layer);
        String t="onDrawText: "+lineProgress+"";
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        // 逐字只有0.75秒立即,范围还要超出一半
        lineProgress=((curTime/ TIME_UNIT)-getTotalDuration())/1;
        String t="onUpdate: "+lineProgress+"  "+endTime+"  "+curTime;
        if(lineProgress>1f){
            lineProgress=0;
        }else if(lineProgress<0f){
            lineProgress=0;
        }
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        lineProgress=0;
    }

    @Override
    protected float mapCurTime(float startTime, float currentTime, float totalDuration){
        // There is no easing here, so curTime follows play time linearly.
        return currentTime;
    }

    @Override
    public float getTotalDuration(){
        return (float) (1f*0.75f);
    }
}
