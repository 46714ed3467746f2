/*
 * Rolls each text line into its own clipped band, later rolls it out, and shifts the whole view
 * upward once. onInitLayout builds one PointBlankLine per non-empty layout line with a staggered
 * beginTime and keeps totalShowTime as the latest line end. onDrawText plays each line's entry by
 * elapsed time. In the last totalShowTime/disappearSpeed of the duration, it replays the schedule
 * 1.6 times faster as an exit. drawLine maps progress from 0 to 2 onto a baseline position and
 * alpha, and the same draw call sets the view's translationY for the upward move.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;

import java.util.ArrayList;
import java.util.List;

public class TemplateTextAnimationView439_1 extends BaseAnimTextAnimation {
    private static final String TAG = "TemplateTextAnimationView439_1";
    private List<PointBlankLine> lines;
    private long delay;
    private long totalShowTime;
    private float disappearSpeed = 1.6f;

    private long lineDuration;

    private long moveBeginTime = 1745;          //移动开始时间
    private long moveTime = 250;                        //移动时间
    private float toY = 0;
    private float fromY = 50;
    private float ratio;

    private float initialY;

    public TemplateTextAnimationView439_1(View view, long delay, float ratio) {
        super(view, delay);
        this.ratio = ratio;
        fromY = fromY * ratio;
        toY = toY*ratio;
        initialY = view.getTranslationY();
    }

    private void drawLine(Canvas canvas, PointBlankLine line, float progress){

        // Progress 0 puts the baseline one line height above its normal place, 1 puts it there,
        // and 2 puts it one height below. The clip to the line band hides the text outside it.
        float offsetY = line.bottom-line.top;
        float baselineF = line.top+ offsetY*progress+line.baseline-line.bottom;
        // For the exit range of 1 to 2, the alpha fades back down from 255.
        textPaint.setAlpha((int) ((255f*(progress <= 1 ? progress : 2 - progress))));
        // save and restore confine the clip to this one line.
        canvas.save();
        canvas.clipRect(0, line.top, textStickView.getWidth(), line.bottom);
        canvas.drawText(line.chars.toString(), line.charX[0], baselineF, textPaint);
        canvas.restore();
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long localTime = getLocalTime();

        // With totalShowTime 1500 the exit window covers the final 937.5 units, and localTime is
        // rebased to start at 0 there.
        if(localTime > getDuration()- totalShowTime/disappearSpeed){
            localTime = localTime-getDuration() + (long) (totalShowTime/disappearSpeed);
            for (PointBlankLine line : lines) {
                // Both the start offsets and the line duration are divided by disappearSpeed.
                // Lines past progress 1 have already left and are skipped; lines not yet started
                // are clamped to 0 and stay fully shown.
                float progress = (localTime- line.beginTime/disappearSpeed)*1.0f/lineDuration * disappearSpeed;
                if (progress > 1) {
                    continue;
                }
                if(progress < 0){
                    progress = 0;
                }
                // Adding 1 moves the eased value into drawLine's exit range of 1 to 2.
                progress = QuadraticEaseInOut(progress) + 1;
                drawLine(canvas, line, progress);
            }
        }else {
            for (PointBlankLine line : lines) {
                // Lines not yet begun are not drawn, and finished ones are held at progress 1.
                if (localTime < line.beginTime) {
                    continue;
                }

                float progress = (localTime- line.beginTime)*1.0f/lineDuration;
                if (progress > 1) {
                    progress = 1;
                }
                progress = QuadraticEaseInOut(progress);
                drawLine(canvas, line, progress);
            }
        }

        localTime = getLocalTime();
        // Before moveBeginTime the view sits fromY below initialY. With toY 0 and ratio 1,
        // localTime 1870 is halfway through the 250-unit move and gives an offset of 25.
        if(localTime < moveBeginTime){      //文字上移
            view.setTranslationY(fromY+initialY);
        }else if(localTime < moveBeginTime+moveTime){
            view.setTranslationY(fromY - toY -fromY*((float) (localTime-moveBeginTime)/moveTime) +initialY);
        }else {
            view.setTranslationY(toY+initialY);
        }
    }

    @Override
    protected void onInitLayout(Layout textLayout) {
        // Both timings shrink with the square root of the line count above five: 5 lines give 200
        // and 500, and 20 lines give 100 and 250.
        delay = (long) (Math.sqrt((double) 5 / Math.max(textLayout.getLineCount(), 5)) * 200);
        lineDuration = (long) (Math.sqrt((double) 5 / Math.max(textLayout.getLineCount(), 5)) * 500);

        lines = new ArrayList<>();
        for (int i = 0; i < textLayout.getLineCount(); i++) {       //遍历行
            if(textLayout.getLineStart(i)==textLayout.getLineEnd(i)){   //跳过空行
                continue;
            }
            // With no empty lines, each line waits until the line two before it has finished. With
            // 5 lines the begin times are 0, 200, 500, 700 and 1000, and totalShowTime becomes
            // 1500.
            long preLineEndTime = 0;
            if(i>1){
                preLineEndTime = lines.get(i-2).beginTime + lineDuration;
            }
            PointBlankLine line = new PointBlankLine(textLayout, i, textOrigin);
            lines.add(line);
            line.beginTime = i * delay;
            if(line.beginTime < preLineEndTime){
                line.beginTime = preLineEndTime;
            }
            if(line.beginTime+lineDuration > totalShowTime){
                totalShowTime = line.beginTime+lineDuration;
            }
        }
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        // Leaves the view at its position after the move rather than at the offset start.
        view.setTranslationY(toY+initialY);
    }

    /**
     * Symmetric quadratic ease: 0.25 maps to 0.125 and 0.75 to 0.875, while 0 and 1 stay fixed.
     */
    float QuadraticEaseInOut(float p) {
        if (p < 0.5) {
            return 2f * p * p;
        } else {
            return (-2f * p * p) + (4f * p) - 1f;
        }
    }

    public static class PointBlankLine extends Line{
        /**
         * Start offset of this line's entry, in the same units as getLocalTime.
         */
        public long beginTime;

        public PointBlankLine(Layout textLayout, int index, PointF textOrigin) {
            super(textLayout, index, textOrigin);
        }
    }
}
