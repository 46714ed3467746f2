/*
 * Animates a text sticker: characters rise from below and fade in one after another, a
 * speech-bubble background grows out of its tail tip, a line above the bubble extends and then
 * slides away, and a vertical light bar sweeps across the text. onInitLayout breaks the laid-out
 * text into DisplayLine objects and gives each character a start time. onUpdate turns elapsed play
 * time into a 24 fps frame number, samples the FrameValueMapper curves into the ratio fields and
 * invalidates both views. The background lambda and onDrawText then draw from those shared ratios
 * and curTime. onInitLayout must run before onDrawText, because it creates lines.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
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

public class StoryArtTextAnimation70 extends BaseAnimTextAnimation {
    /**
     * A Line whose characters are each treated as one word, with a start time and duration for
     * each.
     */
    public class DisplayLine extends Line {
        public float[] wordBeginTimes;
        public float[] wordDurations;

        public float lineBeginTime;
        public float lineWidth;

        public String[] words;

        public DisplayLine(Layout tempLayout, int lineNo, PointF textOrigin, float lineBeginTime) {
            super(tempLayout, lineNo, textOrigin);
            this.lineBeginTime = lineBeginTime;
            // Spans from the first character's left edge to the last one's right edge.
            // onInitLayout skips empty lines, which would otherwise index -1 here.
            this.lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            words = new String[chars.length()];
            wordBeginTimes = new float[chars.length()];
            wordDurations = new float[chars.length()];
            for (int i = 0; i < chars.length(); i++) {
                // Characters on a line follow each other with no overlap. With charDuration 70833
                // and lineBeginTime 291667, character 2 starts at 433333.
                wordBeginTimes[i] = StoryArtTextAnimation70.this.charDuration * i + lineBeginTime;
                wordDurations[i] = StoryArtTextAnimation70.this.charDuration;
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }

    /**
     * One second in the units of playTime. A time becomes a frame by dividing by this and
     * multiplying by FRAME_RATE.
     */
    private final float TIME_UNIT = 1000 * 1000f;
    private float curTime;
    private float charDuration;

    private float FRAME_RATE = 24;
    /**
     * Resting frame shown before playback and after resetInitial. It lies past the end of every
     * mapper window and of the text window (frame 24).
     */
    private int stillStamp = 33;
    private int stopStamp = 10;
    private int curStamp;
    private List<DisplayLine> lines;
    private Paint bgPaint;
    private float strokeWidth = 5f;

    private FrameValueMapper dialogXMapper = new FrameValueMapper();
    private FrameValueMapper dialogYMapper = new FrameValueMapper();
    private FrameValueMapper leftMapper = new FrameValueMapper(); //左侧
    private FrameValueMapper rightMapper = new FrameValueMapper(); //右侧
    private FrameValueMapper lightMapper = new FrameValueMapper(); //光线位置

    /**
     * Frame windows, at FRAME_RATE, for each part of the effect.
     */
    private int[] DIALOG_STAMP = {0, 12};
    private int[] LEFT_STAMP = {18, 32};
    /**
     * Three keys give the right end two phases: 0 to 0.15 over frames 0–18, then 0.15 to 1 over
     * frames 18–32.
     */
    private int[] RIGHT_STAMP = {0, 18, 32};
    private int[] TEXT_STAMP = {7, 24};
    private int[] LIGHT_STAMP = {19, 34};

    /**
     * Sampled each onUpdate. The value 1 is the final state of every mapper.
     */
    private float dialogXRatio = 1f;
    private float dialogYRatio = 1f;
    private float lineLeftRatio = 1f;
    private float lineRightRatio = 1f;
    private float lightMoveRatio = 1f;

    private Matrix dialogMatrix = new Matrix();
    private Path dialogPath = new Path();

    private int bgColor = 0xFFFFFFFF;

    private TextBgView textBgView;

    public StoryArtTextAnimation70(View parent, long duration) {
        super(parent, duration);
        initPaint();
        initValueMapper();

        textBgView = textStickView.getTextBgView();
        textBgView.setCustomBgDraw(canvas -> {
            if (textBounds == null) {
                return;
            }
            float middleX = textBgView.getWidth() / 2f;
            float middleY = textBgView.getHeight() / 2f;

            // The bubble is sized from the text bounds plus padding and centred in textBgView.
            float w = textBounds.width() + 50f;
            float h = textBounds.height() + 55f;
            // Width of the tail, 13% of the bubble width.
            float pw = w * 0.13f;

            dialogPath.reset();
            // Traced clockwise from the bottom-left corner, then back along the bottom edge to the
            // tail's right side, down to the tail tip and up to its left side.
            dialogPath.moveTo(middleX - w / 2, middleY + h / 2);
            dialogPath.lineTo(middleX - w / 2, middleY - h / 2);
            dialogPath.lineTo(middleX + w / 2, middleY - h / 2);
            dialogPath.lineTo(middleX + w / 2, middleY + h / 2);
            dialogPath.lineTo(middleX + pw / 2, middleY + h / 2);
            dialogPath.lineTo(middleX, middleY + h / 2 + pw / 2);
            dialogPath.lineTo(middleX - pw / 2, middleY + h / 2);
            dialogPath.close();
            dialogMatrix.reset();
            // Pivoting on the tail tip makes the bubble grow out of the tip. At ratio 0 it
            // collapses to that point.
            dialogMatrix.postScale(dialogXRatio, dialogYRatio, middleX, middleY + h / 2 + pw / 2);
            dialogPath.transform(dialogMatrix);

            // bgPaint is shared between fill and stroke, so its style is set before each use.
            bgPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(dialogPath, bgPaint);

            // The ends are fractions of the unscaled bubble width. At frame 18, left is 0 and
            // right is 0.15, so the line covers the first 15%. By frame 32 both ends are 1, and
            // the line shrinks to a point at the right edge.
            float lineLeftX = middleX - w / 2 + w * lineLeftRatio;
            float lineRightX = middleX - w / 2 + w * lineRightRatio;
            float lineY = middleY - h / 2 - 50;
            bgPaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(lineLeftX, lineY, lineRightX, lineY, bgPaint);
        });
    }

    private void initPaint() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(bgColor);
    }

    private void initValueMapper() {
        dialogXMapper.addTransformation(DIALOG_STAMP[0], DIALOG_STAMP[1], 0, 1, this::easeInOutSine);
        dialogYMapper.addTransformation(DIALOG_STAMP[0], DIALOG_STAMP[1], 0, 1, this::easeInOutSine);
        leftMapper.addTransformation(LEFT_STAMP[0], LEFT_STAMP[1], 0, 1, this::easeInOutSine);
        rightMapper.addTransformation(RIGHT_STAMP[0], RIGHT_STAMP[1], 0, 0.15f, this::easeInOutSine);
        rightMapper.addTransformation(RIGHT_STAMP[1], RIGHT_STAMP[2], 0.15f, 1, this::easeInOutSine);
        // No easing is given, so the light moves from -1 to 1 over frames 19–34.
        lightMapper.addTransformation(LIGHT_STAMP[0], LIGHT_STAMP[1], -1, 1);
    }

    private void updateValueMapper() {

    }

    /**
     * Clamps to the range 0 to 1. For example, begin 100, end 200 and value 150 give 0.5.
     */
    private float getProgress(float beginValue, float endValue, float value) {
        if (value <= beginValue) {
            return 0;
        } else if (value >= endValue) {
            return 1;
        } else {
            return (value - beginValue) / (endValue - beginValue);
        }
    }


    @Override
    protected void onDrawText(Canvas canvas) {
        if (textBounds == null) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            String testStr = line.chars.toString();
            for (int j = 0; j < testStr.length(); j++) {
                // A finished character is drawn opaque. A character inside its window rises and
                // fades in. A character not yet started is not drawn.
                if (curTime >= line.wordBeginTimes[j] + charDuration) {
                    textPaint.setAlpha(0xFF);
                    canvas.drawText(line.words[j], line.charX[j], line.baseline, textPaint);
                } else if (curTime >= line.wordBeginTimes[j] && curTime < line.wordBeginTimes[j] + charDuration) {
                    float wordProgress = getProgress(line.wordBeginTimes[j], line.wordBeginTimes[j] + charDuration, curTime);
                    // Starts 60% of the view height below the baseline and eases to 0. At progress
                    // 0.5 the ease is 0.5, so the offset is 0.3 × height and alpha is 127.
                    float offset = textStickView.getHeight() * 0.6f * (1 - easeInOutSine(wordProgress));
                    int alpha = (int) (easeInOutSine(wordProgress) * 255f);
                    textPaint.setAlpha(alpha);
                    canvas.drawText(line.words[j], line.charX[j], line.baseline + offset, textPaint);
                }
            }
        }

        canvas.save();
        // A ratio of -1 puts the bar 0.6 × text width left of centre, outside the clip. A ratio of
        // 1, the resting value, puts it outside on the right, so it is visible only mid-sweep.
        float lightX = textStickView.getWidth() / 2f + textBounds.width() * 0.6f * lightMoveRatio;
        float lightY1 = textStickView.getHeight() / 2f - (textBounds.height() + 10) / 2f;
        float lightY2 = textStickView.getHeight() / 2f + (textBounds.height() + 10) / 2f;
        // Widened for the bar and restored afterwards, because the background lambda draws with
        // the same paint.
        bgPaint.setStrokeWidth(15);
        // The clip is the text bounds centred in the view, so the bar shows only over the text.
        canvas.clipRect(textStickView.getWidth() / 2f - textBounds.width() / 2f, textStickView.getHeight() / 2f - textBounds.height() / 2f, textStickView.getWidth() / 2f + textBounds.width() / 2f, textStickView.getHeight() / 2f + textBounds.height() / 2f);
        canvas.drawLine(lightX, lightY1, lightX, lightY2, bgPaint);
        bgPaint.setStrokeWidth(strokeWidth);
        canvas.restore();
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        //画底层
        textStickView.setOnSuperDraw(true);
        // The flag is set only for the duration of this draw call.
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();

        float beginTime = TEXT_STAMP[0] * 1f / FRAME_RATE * TIME_UNIT;
        float endTime = TEXT_STAMP[1] * 1f / FRAME_RATE * TIME_UNIT;
        int lineCount = layout.getLineCount();
        // Spreads the frame 7–24 window over the whole text length. At 24 fps that is 708333
        // units, so 10 characters get 70833 each.
        charDuration = (endTime - beginTime) * 1f / layout.getText().length();
        float curTime = beginTime;
        for (int i = 0; i < lineCount; i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            int len = lineEnd - lineStart;
            // Lines with no characters are skipped. Otherwise curTime advances by the line length,
            // so the next line starts where this one ends.
            if (lineStart == lineEnd) {
                continue;
            }
            lines.add(new DisplayLine(layout, i, textOrigin, curTime));
            curTime += len * charDuration;
        }

        curStamp = stillStamp;
        // Shows the fully revealed resting frame until playback updates curTime.
        this.curTime = stillStamp / FRAME_RATE * TIME_UNIT;
        updateValueMapper();
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // Truncates toward zero. For example, 500000 elapsed gives frame 12.
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);

        dialogXRatio = dialogXMapper.getCurrentValue(curStamp);
        dialogYRatio = dialogYMapper.getCurrentValue(curStamp);
        lineLeftRatio = leftMapper.getCurrentValue(curStamp);
        lineRightRatio = rightMapper.getCurrentValue(curStamp);
        lightMoveRatio = lightMapper.getCurrentValue(curStamp);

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

    @Override
    public void resetInitial() {
        super.resetInitial();
        // Returns to the resting frame with every ratio at its final value of 1, matching the end
        // of each mapper.
        curTime = stillStamp / FRAME_RATE * TIME_UNIT;
        curStamp = stillStamp;
        dialogXRatio = 1f;
        dialogYRatio = 1f;
        lineLeftRatio = 1f;
        lineRightRatio = 1f;
        lightMoveRatio = 1f;

        textStickView.invalidate();
        textBgView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // A color of 0 is ignored and the previous color is kept, but both views are still
        // redrawn.
        if (color != 0) {
            bgColor = color;
            bgPaint.setColor(color);
        }
        textStickView.invalidate();
        textBgView.invalidate();
    }

    /**
     * These easing helpers take a progress from 0 to 1 and return 0 at 0 and 1 at 1.
     */
    public float easeInSine(float x) {
        return 1 - (float) Math.cos(x * Math.PI / 2);
    }

    public float easeOutSine(float x) {
        return (float) Math.sin(x * Math.PI / 2);
    }

    @Override
    public float easeInOutSine(float x) {
        // Symmetric around the middle. For example, 0.5 gives 0.5.
        return -((float) (Math.cos(Math.PI * x) - 1)) / 2;
    }

    @Override
    public float easeInOutCubic(float x) {
        // Cubic on each half. For example, 0.25 gives 0.0625 and 0.75 gives 0.9375.
        return x < 0.5 ? 4 * x * x * x : (float) (1 - Math.pow(-2 * x + 2, 3) / 2);
    }

    @Override
    public float easeOutCubic(float x) {
        // For example, 0.5 gives 0.875.
        return (float) (1 - Math.pow(1 - x, 3));
    }

    @Override
    public float easeOutQuint(float x) {
        // For example, 0.5 gives 0.96875.
        return (float) (1 - Math.pow(1 - x, 5));
    }

    @Override
    public float easeOutQuad(float x) {
        // For example, 0.5 gives 0.75.
        return 1 - (1 - x) * (1 - x);
    }

    @Override
    public float mix(float x, float y, float a) {
        // Linear blend. An a of 0 gives x, 1 gives y, and 0.5 gives their midpoint.
        return x * (1 - a) + y * a;
    }
}
