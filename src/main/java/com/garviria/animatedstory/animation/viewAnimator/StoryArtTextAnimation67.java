/*
 * Draws a rectangular outline around the text that spins, grows and drifts off center and back
 * while only a growing part of its perimeter is drawn, so the frame traces itself in over frames 0
 * to 24. The text lines then rise and fade in one after another, staggered over frames 20 to 28.
 * Frames 34 to 45 scale both views from 1 to 1.34. onUpdate turns elapsed time into a frame stamp,
 * samples the mappers into fields, sets the view scale and invalidates. The TextBgView lambda and
 * onDrawText then draw from those fields.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Matrix;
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

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

public class StoryArtTextAnimation67 extends BaseAnimTextAnimation {
    /**
     * Elapsed play time is divided by TIME_UNIT and multiplied by FRAME_RATE to give the frame
     * stamp used by every *_STAMP window.
     */
    private final float TIME_UNIT = 1000000f;
    private float FRAME_RATE = 24f;

    private float curTime;
    private int curStamp;
    /**
     * Frame 46 lies after every window (the last ends at 45), so parking here shows the full
     * outline, settled text and final scale.
     */
    private int stillStamp = 46;
    private int stopStamp = 10;

    private Paint bgPaint;
    private float strokeWidth = 3f;

    private TextBgView textBgView;
    /**
     * Measures the transformed outline on each draw so that only part of its perimeter is drawn.
     */
    private PathMeasure measure = new PathMeasure();

    private List<DisplayLine> lines;

    private FrameValueMapper rectRotateMapper = new FrameValueMapper();
    private FrameValueMapper rectScaleMapper = new FrameValueMapper();
    private FrameValueMapper radiusMapper = new FrameValueMapper();
    private FrameValueMapper viewScaleMapper = new FrameValueMapper();

    //矩形旋转数据
    private int RECT_ROTATE_STAMP[] = {0, 24};
    //矩形缩放数据
    private int RECT_SCALE_STAMP[] = {0, 24};
    //半径扩大数据
    private int RADIUS_STAMP[] = {0, 12, 24};
    //文字移动数据
    private int TEXT_MOVE_STAMP[] = {20, 28};
    //整体放大数据
    private int VIEW_SCALE_STAMP[] = {34, 45};


    private Path rectPath = new Path();

    private Path dstPath = new Path();

    private Matrix rectMatrix = new Matrix();

    /**
     * These starting values match the end of every window: full turn, full size, no offset and the
     * final 1.34 view scale.
     */
    private float rectRotateAngle = 360f;
    private float rectScaleRatio = 1f;
    private float radiusRatio = 0f;
    private float viewScaleRatio = 1.34f;

    private int bgColor = 0xffffffff;

    public StoryArtTextAnimation67(View animatorView, long duration) {
        super(animatorView, duration);
        initPaint();
        initValueMapper();
        textBgView = textStickView.getTextBgView();

        // Each TextBgView draw rebuilds the outline from textBounds and the sampled fields, then
        // draws only part of it.
        textBgView.setCustomBgDraw(canvas -> {
            if (textBounds == null) {
                return;
            }
            float viewCenterX = textBgView.getWidth() / 2f;
            float viewCenterY = textBgView.getHeight() / 2f;

            // Pads 30 px on each side horizontally and 20 px vertically, e.g. 200×60 text gives a
            // 260×100 outline.
            float rectWidth = textBounds.width() + 60;
            float rectHeight = textBounds.height() + 40;

            rectPath.reset();
            // The path starts at the bottom-right corner and runs along the bottom, up the left
            // side and across the top, then closes down the right side, so the partial segment
            // grows in that order.
            rectPath.moveTo(viewCenterX + rectWidth / 2f, viewCenterY + rectHeight / 2f);
            rectPath.lineTo(viewCenterX - rectWidth / 2f, viewCenterY + rectHeight / 2f);
            rectPath.lineTo(viewCenterX - rectWidth / 2f, viewCenterY - rectHeight / 2f);
            rectPath.lineTo(viewCenterX + rectWidth / 2f, viewCenterY - rectHeight / 2f);
            rectPath.close();

            rectMatrix.reset();
            // The offset is radiusRatio times the shorter side, pointed along (−sin, cos) of the
            // angle. At frame 12 the angle is 180 and the ratio peaks at 1, so a 100 px short side
            // moves the outline 100 px up; the ratio is back to 0 at frame 24.
            float shiftDis = radiusRatio * Math.min(rectHeight, rectWidth);
            float shiftLeft = (float) (shiftDis * sin(toRadians(rectRotateAngle)));
            float shiftTop = (float) (shiftDis * cos(toRadians(rectRotateAngle)));
            rectMatrix.postRotate(rectRotateAngle, viewCenterX, viewCenterY);
            rectMatrix.postScale(rectScaleRatio, rectScaleRatio, viewCenterX, viewCenterY);
            // The translation comes after the scale, so the offset is not shrunk by it.
            rectMatrix.postTranslate(-shiftLeft, shiftTop);
            rectPath.transform(rectMatrix);
            measure.setPath(rectPath, false);

            float dis = measure.getLength();
            dstPath.reset();
            // Taking the first rectScaleRatio of an already scaled perimeter makes the visible
            // length grow with the square of the scale: a 260×100 outline at 0.5 measures 360, and
            // 180 of it is drawn, a quarter of the full 720.
            measure.getSegment(0, dis * rectScaleRatio, dstPath, true);
            canvas.drawPath(dstPath, bgPaint);
        });

    }

    @Override
    public void setColor(int color) {
        // A zero color keeps the previous color, but both views are still invalidated.
        if (color != 0) {
            bgColor = color;
            bgPaint.setColor(color);
        }
        textStickView.invalidate();
        textBgView.invalidate();
    }

    private void initPaint() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(bgColor);
    }

    private void initValueMapper() {
        // Rotation and size share frames 0 to 24 and the same easing, so they finish together.
        rectRotateMapper.addTransformation(RECT_ROTATE_STAMP[0], RECT_ROTATE_STAMP[1], 0, 360, this::easeInOutSine);
        rectScaleMapper.addTransformation(RECT_SCALE_STAMP[0], RECT_SCALE_STAMP[1], 0, 1, this::easeInOutSine);

        // The offset rises over frames 0 to 12 and falls back over 12 to 24, reaching zero as the
        // turn completes.
        radiusMapper.addTransformation(RADIUS_STAMP[0], RADIUS_STAMP[1], 0, 1, this::easeInOutSine);
        radiusMapper.addTransformation(RADIUS_STAMP[1], RADIUS_STAMP[2], 1, 0, this::easeInOutSine);

        viewScaleMapper.addTransformation(VIEW_SCALE_STAMP[0], VIEW_SCALE_STAMP[1], 1, 1.34f, this::easeInOutSine);
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        curStamp = stillStamp;

        // Restores the end-of-animation pose used at stillStamp.
        rectRotateAngle = 360f;
        rectScaleRatio = 1f;
        radiusRatio = 0f;
        viewScaleRatio = 1.34f;

        textStickView.invalidate();
        textBgView.invalidate();
    }

    /**
     * RPT((x < 0.5 ? 4 * x * x * x : 1 - (-2 * x + 2) * (-2 * x + 2) * (-2 * x + 2) / 2),
     */
    @Override
    public float easeInOutCubic(float x) {
        // Gives 0 at 0, 0.5 at 0.5 and 1 at 1.
        return x < 0.5f ? 4 * x * x * x : (float) (1 - pow(-2 * x + 2, 3) / 2);
    }

    /**
     * RPT(-(cos(π  x) - 1) / 2),
     */
    @Override
    public float easeInOutSine(float x) {
        // x=0.5 gives 0.5.
        return (float) (-(cos(PI * x) - 1) / 2);
    }

    /**
     * RPT(1 - cos((x ×  π) / 2)),
     */
    public float easeInSine(float x) {
        return (float) (1 - cos((x * PI) / 2));
    }

    /**
     * RPT(1 - pow(1 - x, 3))
     */
    @Override
    public float easeOutCubic(float x) {
        return (float) (1 - pow(1 - x, 3));
    }

    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - pow(1 - x, 5));
    }

    /**
     * RPT(sin((x ×  π) / 2))
     */
    public float easeOutSine(float x) {
        // x=0.5 gives about 0.707, so the rise covers most of its distance early.
        return (float) sin((x * PI) / 2);
    }

    @Override
    public float easeOutQuad(float x) {
        // x=0.5 gives 0.75.
        return 1 - (1 - x) * (1 - x);
    }


    @Override
    public float mix(float start, float end, float progress) {
        // mix(10, 20, 0.25) = 12.5.
        return (start * (1 - progress) + end * progress);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        if (textBounds == null) {
            return;
        }


        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            String text = line.chars.toString();
            int textStartStamp = line.lineBeginStamp;
            // Each line's progress runs from 0 to 1 over its own window, which starts at
            // lineBeginStamp and lasts stampPerLine frames.
            float progress = getProgress(textStartStamp, textStartStamp + line.stampPerLine, curStamp);

            // For text 60 px tall, a line starts 90 px below its baseline, is about 26 px below at
            // progress 0.5 and settles at 1.
            float textMove = (1 - easeOutSine(progress)) * 1.5f * textBounds.height();

            // Opacity is linear in progress, so each line fades in as it rises.
            textPaint.setAlpha((int) (progress * 255));

            canvas.drawText(text, line.charX[0], line.baseline + textMove, textPaint);
        }

    }


    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // The flag is on only for this single draw call.
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();

        int textStartStamp = TEXT_MOVE_STAMP[0];
        //逐行偏移时间
        float stampPerLine = (TEXT_MOVE_STAMP[1] - TEXT_MOVE_STAMP[0]) * 1f / layout.getLineCount();

        for (int i = 0; i < layout.getLineCount(); i++) {
            // Lines with no characters are skipped and do not advance the start frame; DisplayLine
            // reads the last character.
            if (layout.getLineStart(i) == layout.getLineEnd(i)) {
                continue;
            }
            lines.add(new DisplayLine(layout, i, textOrigin, textStartStamp, stampPerLine));
            // The running start is truncated to an int at each step: 3 lines get 2.667 frames each
            // and start at 20, 22 and 24.
            textStartStamp = (int) (textStartStamp + stampPerLine);
        }

        curStamp = stillStamp;
        updateValueMapper();
    }

    private void updateValueMapper() {
    }


    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // An elapsed value of 500000 gives 0.5 × 24 = frame 12.
        curStamp = (int) ((curTime / TIME_UNIT) * FRAME_RATE);

        rectRotateAngle = rectRotateMapper.getCurrentValue(curStamp);
        rectScaleRatio = rectScaleMapper.getCurrentValue(curStamp);
        radiusRatio = radiusMapper.getCurrentValue(curStamp);
        viewScaleRatio = viewScaleMapper.getCurrentValue(curStamp);
        // The scale is applied to the views up to the end of this window (the mapper gives 1
        // before it), so after it they keep their last scale and do not jump back to 1.
        if (curStamp <= VIEW_SCALE_STAMP[1]) {
            textStickView.setScaleX(viewScaleRatio);
            textStickView.setScaleY(viewScaleRatio);

            textBgView.setScaleX(viewScaleRatio);
            textBgView.setScaleY(viewScaleRatio);
        }


        if (textStickView != null) {
            textStickView.invalidate();
        }
        if (textBgView != null) {
            textBgView.invalidate();
        }
    }


    @Override
    public void reset() {
        super.reset();
    }

    /**
     * Clamped linear progress: stamps at or before start give 0, at or after end give 1; start 20,
     * end 22.667 and stamp 21 give 0.375.
     */
    private float getProgress(float start, float end, float curStamp) {
        float progress;
        if (curStamp <= start) {
            progress = 0;
        } else if (curStamp >= end) {
            progress = 1;
        } else {
            progress = (curStamp - start) / (end - start);
        }
        return progress;
    }

    public class DisplayLine extends Line {
        public String[] words;
        public int lineBeginStamp;
        public float lineWidth;
        public float stampPerLine;

        /**
         * stampPerLine is kept on each line so that onDrawText knows the length of that line's
         * window.
         */
        public DisplayLine(Layout layout, int lineIndex, PointF textOrigin, int lineBeginStamp, float stampPerLine) {
            super(layout, lineIndex, textOrigin);
            this.lineBeginStamp = lineBeginStamp;
            this.stampPerLine = stampPerLine;
            // Width runs from the first character's left edge to the last character's right edge.
            lineWidth = (charX[chars.length() - 1] + charWidth[chars.length() - 1]) - charX[0];
            words = new String[chars.length()];
            for (int i = 0; i < chars.length(); i++) {
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }
}
