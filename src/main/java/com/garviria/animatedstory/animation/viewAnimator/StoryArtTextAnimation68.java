/*
 * Animates a text sticker in which the characters fade in one by one while the background view
 * draws a growing dashed leader line with dots, a repeating pulse circle at its tail, and a
 * partial frame around the text that grows and then shrinks away. onUpdate turns elapsed play time
 * into a frame number at 24 frames per second, asks the mappers for each progress value, stores
 * them in fields and invalidates both views. The background lambda and onDrawText only read those
 * shared fields. onInitLayout must run before drawing text, since it builds the per-line character
 * timings.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

/**
 闪入闪出 —— 脉冲
 */

public class StoryArtTextAnimation68 extends BaseAnimTextAnimation {
    /**
     * Time ticks per second, so frame = time / TIME_UNIT * FRAME_RATE; for example, 500000 ticks
     * is frame 12.
     */
    private final float TIME_UNIT = 1000000.0f;
    private float FRAME_RATE = 24.0f;

    private Paint bgPaint;
    private List<DisplayLine> lines;
    private float strokeWidth = 6;

    private int curStamp;   // 当前时刻的帧数
    private float curTime;  // 当前绘制时刻

    private int stillStamp = 26;    // 进入到暂留的帧数
    private int stopStamp = 10;     // 暂留的时长

    // 插值器
    private FrameValueMapper startMapper = new FrameValueMapper(), endMapper = new FrameValueMapper(),
            circleScaleMapper = new FrameValueMapper(), circleAlphaMapper = new FrameValueMapper(),
            dashProgressMapper = new FrameValueMapper(), dashMoveMapper = new FrameValueMapper();

    // 时间戳
    private int[] TEXT_STAMP = new int[]{11, 21},
            START_STAMP = new int[]{15, 25},
            END_STAMP = new int[]{11, 25},
            CIRCLE_SCALE_STAMP = new int[]{0, 10},
            CIRCLE_ALPHA_STAMP = new int[]{0, 12},
            DASH_LENGTH_STAMP=new int[]{4,16},
            DASH_MOVE_STAMP=new int[]{4,25};

    /**
     * These are the resting values: equal start and end give an empty frame segment, and full dash
     * progress shows the whole leader line.
     */
    private float startProgress = 1, endProgress = 1,
            circleScaleRatio = 0, circleAlphaRatio = 0,
            dashProgress=1,phase=0;

    private Path srcPath = new Path(), dstPath = new Path();
    private PathMeasure measure = new PathMeasure();

    private DashPathEffect pathEffect;
    /**
     * The dash pattern is 10 pixels drawn and 20 pixels skipped, so it repeats every 30 pixels.
     */
    private float[] intervals={10,20};

    private int bgColor = Color.WHITE;

    private TextBgView textBgView;

    public class DisplayLine extends Line {
        public float lineBeginTime;
        public float lineEndTime;
        public float lineWidth;

        public String[] words;            // 支持逐字显示
        public float[] wordBeginTimes;    // 每个字的起始时间
        public float charDuration;

        public DisplayLine(Layout layout, int start, PointF origin, float lineBeginTime, float lineEndTime) {
            super(layout, start, origin);
            this.lineBeginTime = lineBeginTime;
            this.lineEndTime = lineEndTime;

            // The width runs from the left edge of the first character to the right edge of the
            // last character.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];
            wordBeginTimes = new float[chars.length()];
            // The line's time window is split evenly across its characters; for 5 characters over
            // frames 11 to 21, each character gets 2 frames.
            charDuration = (lineEndTime - lineBeginTime) / chars.length();

            for (int i = 0; i < chars.length(); i++) {
                wordBeginTimes[i] = lineBeginTime + charDuration * i;
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }

    public StoryArtTextAnimation68(View v, long duration) {
        super(v, duration);

        initPaint();
        initValueMapper();

        textBgView = textStickView.getTextBgView();
        textBgView.setCustomBgDraw(canvas -> {
            if (textBounds == null) return;

            float bgCenterX = textBgView.getWidth() / 2f, bgCenterY = textBgView.getHeight() / 2f;
            // The outer box adds a 30-pixel margin on every side of the text bounds; the leader
            // line runs along its bottom edge.
            float rectWidth = textBounds.width() + 30 * 2, rectHeight = textBounds.height() + 30 * 2;

            // 线 + 两端圆点
            float pX0 = bgCenterX - rectWidth / 2 - textBounds.width() / 2, pY0 = bgCenterY + rectHeight / 2 + textBounds.width() / 2;
            // The leader line starts below and to the left of the box's bottom-left corner, offset
            // by half the text width on both axes, so its first stretch is a 45-degree diagonal.
            float pX1 = bgCenterX - rectWidth / 2, pY1 = bgCenterY + rectHeight / 2;
            float pX2 = bgCenterX + rectWidth / 2, pY2 = bgCenterY + rectHeight / 2;

            srcPath.reset();
            srcPath.moveTo(pX0, pY0);
            srcPath.lineTo(pX1, pY1);
            srcPath.lineTo(pX2, pY2);

            // The effect is rebuilt on every draw because the phase changes each frame; phase =
            // curStamp * 1.5, so frame 10 shifts the pattern by 15 pixels.
            pathEffect=new DashPathEffect(intervals,phase);

            measure.setPath(srcPath, false);
            float length = measure.getLength();

            dstPath.reset();
            // Only the leading dashProgress fraction of the path is copied, so the line appears to
            // draw itself from the diagonal end.
            measure.getSegment(0,length*dashProgress,dstPath,true);

            bgPaint.setPathEffect(pathEffect);
            bgPaint.setStyle(Paint.Style.STROKE);
            bgPaint.setStrokeWidth(strokeWidth);

            canvas.drawPath(dstPath, bgPaint);

            // The effect and style are cleared before the dots are drawn, so the filled circles
            // are not dashed.
            bgPaint.setPathEffect(null);
            bgPaint.setStyle(Paint.Style.FILL);

            // 绘制圆点
            float alpha = getProgress(0, 3, curStamp);
            // The start dot fades in over frames 0 to 3; at frame 2 its alpha is about 0.67 * 255.
            bgPaint.setAlpha((int) (alpha * 255));
            float r = 15;
            canvas.drawCircle(pX0, pY0, r, bgPaint);

            // 绘制扩散圆
            bgPaint.setAlpha((int) (circleAlphaRatio * 255));
            bgPaint.setStyle(Paint.Style.STROKE);
            // The ring's radius grows to 45 pixels as circleScaleRatio goes from 0 to 1, while
            // circleAlphaRatio fades it out, giving the pulse.
            canvas.drawCircle(pX0, pY0, 45 * circleScaleRatio, bgPaint);

            bgPaint.setAlpha(255);
            bgPaint.setStyle(Paint.Style.FILL);

            // 绘制两端圆点
            r = 13;
            // The corner dots pop in at fixed frames: the bottom-left one at frame 8 and the
            // bottom-right one at frame 16.
            if (curStamp >= 8)
                canvas.drawCircle(pX1, pY1, r, bgPaint);
            if (curStamp >= 16)
                canvas.drawCircle(pX2, pY2, r, bgPaint);

            // 边框动画
            bgPaint.setStyle(Paint.Style.STROKE);
            bgPaint.setStrokeWidth(strokeWidth - 1);

            // The frame sits closer to the text than the leader line, with a 15-pixel margin per
            // side.
            rectWidth = textBounds.width() + 30;
            rectHeight = textBounds.height() + 30;
            srcPath.reset();
            // The open frame runs from the bottom-left corner up the left side, across the top,
            // and down to the middle of the right side.
            srcPath.moveTo(bgCenterX - rectWidth / 2, bgCenterY + rectHeight / 2);
            srcPath.lineTo(bgCenterX - rectWidth / 2, bgCenterY - rectHeight / 2);
            srcPath.lineTo(bgCenterX + rectWidth / 2, bgCenterY - rectHeight / 2);
            srcPath.lineTo(bgCenterX + rectWidth / 2, bgCenterY);

            dstPath.reset();
            measure.setPath(srcPath, false);
            float len = measure.getLength();
            // The segment is drawn from startProgress to endProgress of the path length. The end
            // value starts rising at frame 11 and the start value at frame 15, so the visible
            // piece grows and then is eaten from behind.
            measure.getSegment(len * startProgress, len * endProgress, dstPath, true);

            canvas.drawPath(dstPath, bgPaint);
        });
    }

    private void initPaint() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(bgColor);
    }

    private void initValueMapper() {
        startMapper.addTransformation(START_STAMP[0], START_STAMP[1], 0, 1);
        endMapper.addTransformation(END_STAMP[0], END_STAMP[1], 0, 1);
        circleScaleMapper.addTransformation(CIRCLE_SCALE_STAMP[0], CIRCLE_SCALE_STAMP[1], 0, 1);
        circleAlphaMapper.addTransformation(CIRCLE_ALPHA_STAMP[0], CIRCLE_ALPHA_STAMP[1], 1, 0);
        dashProgressMapper.addTransformation(DASH_LENGTH_STAMP[0],DASH_LENGTH_STAMP[1],0,1);
        dashMoveMapper.addTransformation(DASH_MOVE_STAMP[0],DASH_MOVE_STAMP[1],0,intervals[0]+intervals[1]);
    }

    private void updateValueMapper() {

    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();

        // Text timing in ticks is frame 11 ≈ 458333 to frame 21 = 875000.
        float beginTime = TEXT_STAMP[0] * 1.0f / FRAME_RATE * TIME_UNIT;
        float endTime = TEXT_STAMP[1] * 1.0f / FRAME_RATE * TIME_UNIT;

        for (int i = 0, lineCount = layout.getLineCount(); i < lineCount; i++) {
            // Lines whose start equals their end hold no characters and are skipped.
            if (layout.getLineStart(i) == layout.getLineEnd(i)) continue;
            lines.add(new DisplayLine(layout, i, textOrigin, beginTime, endTime));
        }

        // 一些初始状态
        curStamp = stillStamp;
        curTime = curStamp / FRAME_RATE * TIME_UNIT;

        updateValueMapper();
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // The cast truncates toward zero, so the frame only advances once a full 1/24 second has
        // passed.
        curStamp=(int) (curTime/TIME_UNIT*FRAME_RATE);

        startProgress=startMapper.getCurrentValue(curStamp);
        endProgress=endMapper.getCurrentValue(curStamp);
        // The pulse repeats every 13 frames through the modulo; for example, frame 20 is read as
        // frame 7 of the cycle.
        circleScaleRatio=circleScaleMapper.getCurrentValue(curStamp%(CIRCLE_ALPHA_STAMP[1]+1));
        circleAlphaRatio=circleAlphaMapper.getCurrentValue(curStamp%(CIRCLE_ALPHA_STAMP[1]+1));
        dashProgress=dashProgressMapper.getCurrentValue(curStamp);
        phase=curStamp*1.5f;
        if (textStickView != null)
            textStickView.invalidate();
        if (textBgView != null)
            textBgView.invalidate();
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        if (textBounds == null) return;
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine l = lines.get(i);

            String line = l.chars.toString();
            for (int j = 0; j < line.length(); j++) {
                // A character whose window has passed is drawn fully opaque. One inside its window
                // fades in linearly, and one whose window has not started is not drawn.
                if (curTime >= l.wordBeginTimes[j] + l.charDuration) {
                    textPaint.setAlpha(255);
                    canvas.drawText(l.words[j], l.charX[j], l.baseline, textPaint);
                } else if (curTime >= l.wordBeginTimes[j] && curTime < l.wordBeginTimes[j] + l.charDuration) {
                    // For example, a character that begins at 458333 with a duration of 83333 has
                    // alpha 0.5 at curTime 500000.
                    float alpha = getProgress(l.wordBeginTimes[j], l.wordBeginTimes[j] + l.charDuration, curTime);
                    textPaint.setAlpha((int) (alpha * 255));
                    canvas.drawText(l.words[j], l.charX[j], l.baseline, textPaint);
                }
            }
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // The flag is set only around this draw call and is cleared straight after it.
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    public float easeOutQuad(float t) {
        return (1 - (1 - t) * (1 - t));
    }

    @Override
    public float easeOutCubic(float t) {
        return (float) (1 - Math.pow(1 - t, 3));
    }

    @Override
    public float easeInOutCubic(float t) {
        // The two halves meet at t = 0.5, where both give 0.5.
        return t < 0.5 ? 4 * t * t * t : (float) (1 - Math.pow(-2 * t + 2, 3) / 2);
    }

    @Override
    public float easeOutQuint(float t) {
        return (float) (1 - Math.pow(1 - t, 5));
    }

    public float easeOutSine(float x) {
        return (float) Math.sin(x * Math.PI / 2.0);
    }

    public float easeInSine(float x) {
        return (float) (1 - Math.cos((x * Math.PI) / 2));
    }

    @Override
    public float easeInOutSine(float x) {
        return (float) (-(Math.cos(Math.PI * x) - 1.0) / 2.0);
    }

    @Override
    public float mix(float start, float end, float ratio) {
        return start * (1f - ratio) + end * ratio;
    }

    /**
     * Progress is clamped to 0..1. If start equals end, the early returns prevent division by
     * zero: the result is 0 at or before start and 1 after it.
     */
    private float getProgress(float start, float end, float cur) {
        if(cur<=start) return 0.0f;
        else if(cur>=end) return 1.0f;
        return (cur-start)/(end-start);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        super.resetInitial();

        // These are the same resting values that onInitLayout and the field initializers set, so
        // the views redraw in the finished state.
        curStamp = stillStamp;
        curTime = curStamp / FRAME_RATE * TIME_UNIT;

        startProgress = 1;
        endProgress = 1;
        circleScaleRatio= 0;
        circleAlphaRatio= 0;
        dashProgress = 1;
        phase = 0;

        textStickView.invalidate();
        textBgView.invalidate();
    }

    @Override
    public void setColor(int color){
        // Zero is treated as no color and falls back to white.
        if (color != 0) this.bgColor = color;
        else this.bgColor = Color.WHITE;

        // The paint is updated and both views are invalidated, so the new color appears on the
        // next draw.
        bgPaint.setColor(this.bgColor);

        textStickView.invalidate();
        textBgView.invalidate();
    }


}
