/*
 * Animates a text sticker: a filled parallelogram turns into place behind the text, grows from a
 * square into a slanted box, and the text slides in from the right, clipped to that box. onUpdate
 * turns elapsed play time into a 24-per-second frame stamp, reads each FrameValueMapper at that
 * stamp into the angle and ratio fields, then invalidates both views. The background lambda on the
 * TextBgView stores the box size and slant offset in curWidth, curHeight and offsetX, and
 * onDrawText reuses them for its clip, so the text clip follows the latest background draw.
 * onInitLayout must run before onDrawText because it builds lines; it and resetInitial park the
 * animation on stillStamp.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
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

public class StoryArtTextAnimation63 extends BaseAnimTextAnimation {
    /**
     * Divisor that turns playTime - startTime into seconds before scaling by FRAME_RATE, so 500000
     * becomes 0.5 s and frame stamp 12.
     */
    private final float TIME_UNIT = 1E06F;
    private float curTime;
    private float FRAME_RATE = 24;

    private int stopStamp = 0;
    /**
     * Frame shown when no playback is running; 41 is past every stamp range below, so the still
     * frame shows the finished layout.
     */
    private int stillStamp = 41;
    private int curStamp;


    private FrameValueMapper rectRotateMapper = new FrameValueMapper();
    private FrameValueMapper squareScaleMapper = new FrameValueMapper();
    private FrameValueMapper rectScaleMapper = new FrameValueMapper();
    private FrameValueMapper rectSlantMapper = new FrameValueMapper();
    private FrameValueMapper textMoveMapper = new FrameValueMapper();

    /**
     * Each pair is a start and end frame stamp for one mapper; text moves over frames 11 to 31
     * while the box grows and slants over 11 to 30.
     */
    private int[] TEXT_MOVE_STAMP = {
            11,31
    };
    private int[] RECT_ROTATE_STAMP = {
            0,11
    };
    private int[] SQUARE_SCALE_STAMP = {
            0,4
    };
    private int[] RECT_SCALE_STAMP = {
            11,30
    };
    private int[] RECT_SLANT_STAMP = {
            11,30
    };

    /**
     * Start-up values equal each mapper's end value, so the view draws the final state until
     * onUpdate first runs.
     */
    private float rectRotateAngle = 360;
    private float squareScaleRatio = 1;
    private float rectScaleRatio = 1;
    private float rectSlantAngle = 20;
    private float textMoveRatio = 0;

    private Paint bgPaint;
    private int bgColor = Color.WHITE;
    private TextBgView textBgView;
    private Path rectPath = new Path();
    private Path clipPath = new Path();

    /**
     * Written by the background lambda and read by onDrawText's clip, so both shapes share one
     * size.
     */
    private float curWidth, curHeight;
    private float offsetX;
    private List<DisplayLine> lines;

    public StoryArtTextAnimation63(View view, long totalDuration) {
        super(view, totalDuration);
        initPaint();
        initValueMapper();

        textBgView = textStickView.getTextBgView();
        textBgView.setCustomBgDraw(canvas -> {
            rectPath.reset();
            float bgWidth = (float) (textBgView.getWidth()), bgHeight = (float) (textBgView.getHeight());
            float cx = bgWidth / 2.0f, cy = bgHeight / 2.0f;
            // Example for a 200x100 sticker: innerSize is 110, outer is 184x92, and the wider side
            // grows to 202.4.
            float innerSize = Math.min(textStickView.getWidth(), textStickView.getHeight()) * 1.1f;
            float outerWidth = textStickView.getWidth() * 0.92f, outerHeight = textStickView.getHeight() * 0.92f;
            if (outerWidth < outerHeight) outerHeight *= 1.1f;
            else if (outerWidth > outerHeight) outerWidth *= 1.1f;
            /**============绘制背景============**/
            curWidth = innerSize * squareScaleRatio + (outerWidth - innerSize) * rectScaleRatio;
            curHeight = innerSize * squareScaleRatio + (outerHeight - innerSize) * rectScaleRatio;
            // Horizontal shift of the top and bottom edges; at 20 degrees and height 92 it is
            // about 33.5.
            offsetX = (float) (Math.tan(Math.toRadians(rectSlantAngle)) * curHeight);
            canvas.save();
            // Rotation wraps the path so the box turns about the view centre; save and restore
            // keep the rotation off later drawing.
            canvas.rotate(rectRotateAngle, cx, cy);
            // Top edge runs from the left corner to right plus offsetX, bottom edge from left
            // minus offsetX to the right corner, so both edges have length curWidth + offsetX and
            // the shape is a parallelogram.
            rectPath.moveTo(cx - curWidth / 2.0f, cy - curHeight / 2.0f);
            rectPath.lineTo(cx + curWidth / 2.0f + offsetX, cy - curHeight / 2.0f);
            rectPath.lineTo(cx + curWidth / 2.0f, cy + curHeight / 2.0f);
            rectPath.lineTo(cx - curWidth / 2.0f - offsetX, cy + curHeight / 2.0f);
            rectPath.close();
            canvas.drawPath(rectPath, bgPaint);
            canvas.restore();
        });
    }

    private void initPaint(){
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
    }

    private void initValueMapper(){
        // Rotation eases from 90 to 360 over frames 0 to 11 while the square scales up from zero
        // over frames 0 to 4.
        rectRotateMapper.addTransformation(RECT_ROTATE_STAMP[0], RECT_ROTATE_STAMP[1], 90, 360, this::easeInOutSine);

        squareScaleMapper.addTransformation(SQUARE_SCALE_STAMP[0], SQUARE_SCALE_STAMP[1], 0, 1, this::easeInOutCubic);

        rectScaleMapper.addTransformation(RECT_SCALE_STAMP[0], RECT_SCALE_STAMP[1], 0, 1, this::easeOutQuad);

        // No easing function is passed here, unlike the other mappers.
        rectSlantMapper.addTransformation(RECT_SLANT_STAMP[0], RECT_SLANT_STAMP[1], 0, 20);

        // Text offset starts at 2.5 view widths to the right and eases to zero.
        textMoveMapper.addTransformation(TEXT_MOVE_STAMP[0], TEXT_MOVE_STAMP[1], 2.5f, 0, this::easeOutSine);
    }

    private void updateValueMapper() {

    }

    public float easeInSine(float x) {
        return (float) (1 - Math.cos((x * Math.PI) / 2));
    }

    public float easeOutSine(float x) {
        return (float) Math.sin((x * Math.PI) / 2);
    }

    @Override
    public float easeInOutSine(float x) {
        return (float) (-(Math.cos(Math.PI * x) - 1) / 2);
    }

    @Override
    public float easeInOutCubic(float x) {
        // At x = 0.25 this gives 0.0625 and at x = 0.75 it gives 0.9375, mirroring about 0.5.
        return (float) (x < 0.5 ? 4 * x * x * x : 1 - Math.pow(-2 * x + 2, 3) / 2);
    }

    @Override
    public float easeOutQuad(float x) {
        return (1 - (1 - x) * (1 - x));
    }

    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - Math.pow(1 - x, 5));
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        canvas.save();
        float cx = textStickView.getWidth() / 2.0f, cy = textStickView.getHeight() / 2.0f;
        clipPath.reset();
        // Same corners as the background path but centred on the sticker view and not rotated.
        clipPath.moveTo(cx - curWidth / 2.0f, cy - curHeight / 2.0f);
        clipPath.lineTo(cx + curWidth / 2.0f + offsetX, cy - curHeight / 2.0f);
        clipPath.lineTo(cx + curWidth / 2.0f, cy + curHeight / 2.0f);
        clipPath.lineTo(cx - curWidth / 2.0f - offsetX, cy + curHeight / 2.0f);
        clipPath.close();
        canvas.clipPath(clipPath);

        // The shift is in view widths, so 2.5 on a 200 px view places the text 500 px right of its
        // rest position.
        float moveOffset = textStickView.getWidth() * textMoveRatio;
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            String l = line.chars.toString();
            // Before frame 11 no line is drawn; from frame 31 the text rests at full alpha; in
            // between it slides with the current paint alpha.
            if (curStamp >= TEXT_MOVE_STAMP[1]) {
                textPaint.setAlpha(255);
                canvas.drawText(l, line.charX[0], line.baseline, textPaint);
            }else if(curStamp >= TEXT_MOVE_STAMP[0] && curStamp < TEXT_MOVE_STAMP[1]){
                canvas.drawText(l, line.charX[0] + moveOffset, line.baseline, textPaint);
            }
        }
        canvas.restore();
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // The flag is set only around this draw call and cleared right after it.
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        // Every line starts its character stamps at the start of the text move, not staggered per
        // line.
        int lineBeginStamp = TEXT_MOVE_STAMP[0];
        for (int lineIndex = 0, lineNum = layout.getLineCount(); lineIndex < lineNum; lineIndex++) {
            int lineBegin = layout.getLineStart(lineIndex);
            int lineEnd = layout.getLineEnd(lineIndex);
            int length = lineEnd - lineBegin;
            // Empty lines are skipped, so stampPerChar never divides by a zero length.
            if (lineBegin == lineEnd) continue;

            // Spreads the 20-frame move over the line's characters, so four characters give 5
            // frames each.
            float stampPerChar = 1.0f * (TEXT_MOVE_STAMP[1] - TEXT_MOVE_STAMP[0]) / length;

            lines.add(new DisplayLine(layout, lineIndex, textOrigin, lineBeginStamp, stampPerChar));
        }

        // Shows the still frame after a new layout; updateValueMapper makes no change.
        curStamp = stillStamp;
        updateValueMapper();
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // The int cast truncates, so 0.54 s gives stamp 12, not 12.96.
        curStamp = (int)(curTime / TIME_UNIT * FRAME_RATE);

        rectRotateAngle = rectRotateMapper.getCurrentValue(curStamp);
        squareScaleRatio = squareScaleMapper.getCurrentValue(curStamp);
        rectScaleRatio = rectScaleMapper.getCurrentValue(curStamp);
        rectSlantAngle = rectSlantMapper.getCurrentValue(curStamp);
        textMoveRatio = textMoveMapper.getCurrentValue(curStamp);

        // Null checks guard the views here, while resetInitial and setColor call them directly.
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
        curStamp = stillStamp;

        // Same end values the mappers reach, matching the still frame.
        rectRotateAngle = 360;
        squareScaleRatio = 1;
        rectScaleRatio = 1;
        rectSlantAngle = 20;
        textMoveRatio = 0;

        textStickView.invalidate();
        textBgView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // A color of 0 keeps the previous color but still redraws.
        if (color != 0) {
            bgColor = color;
            bgPaint.setColor(bgColor);
        }

        textStickView.invalidate();
        textBgView.invalidate();
    }


    /**
     * Clamps to 0..1; start 11, end 31, current 21 gives 0.5, and equal start and end return
     * before the division.
     */
    private float getProgress(float startStamp, float endStamp, float current){
        if(current <= startStamp) return 0;
        if(current >= endStamp) return 1;
        return (current - startStamp) / (endStamp - startStamp);
    }

    public class DisplayLine extends Line{
        public int lineBeginStamp;
        public String[] words;
        public int[] charBeginStamps;
        public float stampPerChar;
        public float lineWidth;

        public DisplayLine(Layout layout, int lineIndex, PointF origin, int lineBeginStamp, float stampPerChar) {
            super(layout, lineIndex, origin);
            this.lineBeginStamp = lineBeginStamp;
            // Span from the first character's left edge to the last character's right edge.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            words = new String[chars.length()];
            charBeginStamps = new int[chars.length()];
            this.stampPerChar = stampPerChar;
            for (int i = 0; i < chars.length(); i++) {
                // With begin stamp 11 and 5 frames per char this gives stamps 11, 16, 21 and 26,
                // truncated to whole frames.
                charBeginStamps[i] = (int) (lineBeginStamp + i * stampPerChar);
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }
}
