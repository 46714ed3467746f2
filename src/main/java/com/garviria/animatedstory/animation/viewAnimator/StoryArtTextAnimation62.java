/*
 * Draws a filled background that spins in as a growing square and then stretches to a rectangle
 * around the text, while the characters rise into place and fade in. onUpdate converts play time
 * to a whole frame stamp at 24 frames per unit and reads the angle and two scale ratios from
 * FrameValueMapper curves. The background callback turns those ratios into a rotated rectangle and
 * saves its width in curWidth. onDrawText then clips the text to that width, so the text reads a
 * value set by the most recent background draw. Start stamps for each character are precomputed in
 * onInitLayout, and curStamp starts at stillStamp (41), which is past every stage, so the finished
 * state is shown before playback.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

public class StoryArtTextAnimation62 extends BaseAnimTextAnimation {

    private final float TIME_UNIT = 1000 * 1000.f;
    private List<DisplayLine> lines;

    private float curTime;
    private int curStamp;
    private float FRAME_RATE = 24;
    private int stopStamp = 0; // 空帧

    /**
     * One frame past the last stage, which ends at stamp 40, so every curve has completed.
     */
    private int stillStamp = 41;

    private FrameValueMapper rectRotateMapper = new FrameValueMapper();
    private FrameValueMapper squareScaleMapper = new FrameValueMapper();
    private FrameValueMapper rectScaleMapper = new FrameValueMapper();

    private int[] TEXT_MOVE_STAMP = {
            16,  // text 开始显示
            37,  // text 结束显示
    };

    private int[] RECT_ROTATE_STAMP = {
            0,  // 开始旋转
            13, // 结束旋转
    };

    private int[] SQUARE_SCALE_STAMP = {
            0,  // 开始缩放
            13, // 结束缩放
    };

    private int[] RECT_SCALE_STAMP = {
            16,  // 开始缩放
            40, // 结束缩放
    };

    /**
     * These defaults are the end values of the curves. A full 360 degree turn draws the same as no
     * rotation.
     */
    private float rectRotateAngle = 360;
    private float squareScaleRatio = 1;
    private float rectScaleRatio = 1;
    private float curWidth;

    // paint
    private Paint bgPaint;
    private int bgColor = Color.WHITE;

    private TextBgView textBgView;

    public StoryArtTextAnimation62(View viewAnchor, long duration) {
        super(viewAnchor, duration);
        initPaint();
        initValueMapper();

        // 设置Text背景的绘制
        textBgView = textStickView.getTextBgView();
        // Runs when the background view draws and uses the values onUpdate last stored.
        textBgView.setCustomBgDraw(canvas -> {
            float canvasW = textBgView.getWidth();
            float canvasH = textBgView.getHeight();

            float centerX = canvasW / 2f;
            float centerY = canvasH / 2f;

            // The square's side is 10% larger than the view's shorter side. The rectangle grows
            // only its longer side by 20%, and a square view keeps both sides unchanged.
            float squareWidth = Math.min(textStickView.getWidth(), textStickView.getHeight()) * 1.1f;
            float rectWidth = textStickView.getWidth();
            float rectHeight = textStickView.getHeight();
            if (rectWidth < rectHeight) {
                rectHeight *= 1.2f;
            } else if (rectWidth > rectHeight) {
                rectWidth *= 1.2f;
            }

            // Each side blends from the square toward the rectangle. For a 300×100 view, the
            // square is 110, the target is 360×100, and the final width is 110 + 250 = 360. The
            // height is 110 + (100 − 110) = 100, so a side can shrink as well as grow.
            curWidth = squareWidth * squareScaleRatio + (rectWidth - squareWidth) * rectScaleRatio;

            canvas.save();
            // Rotates about the view's centre, so the shape turns in place while it scales.
            canvas.rotate(rectRotateAngle, centerX, centerY);
            canvas.drawRect(
                    centerX - curWidth / 2f,
                    centerY - (squareWidth * squareScaleRatio + (rectHeight - squareWidth) * rectScaleRatio) / 2f,
                    centerX + curWidth / 2f,
                    centerY + (squareWidth * squareScaleRatio + (rectHeight - squareWidth) * rectScaleRatio) / 2f,
                    bgPaint);
            canvas.restore();

        });
    }

    private void initPaint() {
        // rect
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
    }

    /**
     * Over stamps 0–13 the shape spins from 90 to 360 degrees and the square grows from nothing.
     * Over stamps 16–40 it widens toward the rectangle.
     */
    private void initValueMapper() {
        rectRotateMapper.addTransformation(
                RECT_ROTATE_STAMP[0], RECT_ROTATE_STAMP[1], 90, 360, this::easeInOutSine);

        squareScaleMapper.addTransformation(
                SQUARE_SCALE_STAMP[0], SQUARE_SCALE_STAMP[1], 0, 1, this::easeInOutCubic);

        rectScaleMapper.addTransformation(
                RECT_SCALE_STAMP[0], RECT_SCALE_STAMP[1], 0, 1, this::easeOutQuad);
    }

    @Override
    public float easeInOutCubic(float x) {
        // Cubic ease-in below the halfway point and mirrored ease-out above it, so the curve
        // reaches 0.5 at x = 0.5.
        return x < 0.5 ? 4 * x * x * x : (float) (1 - Math.pow(-2f * x + 2, 3) / 2);
    }

    @Override
    public float easeInOutSine(float x) {
        return (float) (-(Math.cos(Math.PI * x) - 1) / 2);
    }

    public float easeInSine(float x) {
        return (float) (1 - Math.cos((x * Math.PI) / 2));
    }

    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - Math.pow(1 - x, 5));
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        canvas.save();
        float centerX = textStickView.getWidth() / 2f;
        float centerY = textStickView.getHeight() / 2f;

        // Clips horizontally to the background's current width, so characters appear only inside
        // the growing shape, at full view height.
        canvas.clipRect(centerX - curWidth / 2f, 0,  centerX + curWidth / 2f, textStickView.getHeight());

        float ty = textStickView.getHeight();
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            String text = line.chars.toString();

            // 直接显示
            if (curStamp >= TEXT_MOVE_STAMP[1]) {
                float x = line.charX[0];
                float y = line.baseline;
                // Resets the alpha left by the partial reveals, because textPaint is shared.
                textPaint.setAlpha(255);
                canvas.drawText(text, x, y, textPaint);
            }

            // 延迟显示
            else if (curStamp >= TEXT_MOVE_STAMP[0] && curStamp < TEXT_MOVE_STAMP[1]) {
                for (int j = 0; j < text.length(); j++) {
                    if (curStamp >= line.charBeginStamps[j]) {

                        // Uses the fractional stamp instead of the truncated curStamp, so each
                        // character moves smoothly between frames.
                        float progress = curTime / TIME_UNIT * FRAME_RATE;

                        progress = getProgress(
                                line.charBeginStamps[j],
                                line.charBeginStamps[j] + line.stampPerChar,
                                progress);

                        // Each character rises from one view height below its baseline. With 3
                        // stamps per character starting at 16, a fractional stamp of 17.5 gives
                        // progress 0.5, ease 0.75, and an offset of a quarter of the height.
                        float dv = (1f - easeOutQuad(progress)) * ty;

                        float x = line.charX[j];
                        float y = line.baseline + dv;

                        // Fades in as it rises, from alpha 0 to 255.
                        textPaint.setAlpha((int) (progress * 255f));
                        canvas.drawText(line.words[j], x, y, textPaint);
                    }
                }
            }
        }
        canvas.restore();
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    /**
     * Each non-empty line spreads its characters over the 21 reveal stamps. Seven characters give
     * 3 stamps each, starting at 16, 19, 22 and so on. Empty lines are skipped, because
     * DisplayLine indexes the last character.
     */
    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        int scaleStartTime = TEXT_MOVE_STAMP[0];
        for (int i = 0; i < layout.getLineCount(); i++) {
            int beginIndex = layout.getLineStart(i);
            int endIndex = layout.getLineEnd(i);
            int charCount = endIndex - beginIndex;
            if (beginIndex == endIndex) {
                continue;
            }

            // 平均每个字符扩散时间
            float eachDuration = 1f * (TEXT_MOVE_STAMP[1] - TEXT_MOVE_STAMP[0] ) / charCount;

            DisplayLine line = new DisplayLine(layout, i, textOrigin, scaleStartTime, eachDuration);

            lines.add(line);
        }

        // 一开始是静止的
        curStamp = stillStamp;
		updateValueMapper();
    }

    @Override
    protected void onUpdate() {
        // 0.5 units gives stamp 12, during the spin-in.
        curTime = this.playTime - this.startTime;
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);

        rectRotateAngle = rectRotateMapper.getCurrentValue(curStamp);
        squareScaleRatio = squareScaleMapper.getCurrentValue(curStamp);
        rectScaleRatio = rectScaleMapper.getCurrentValue(curStamp);

        if (null != textStickView) {
            textStickView.invalidate();
        }
        if (null != textBgView) {
            textBgView.invalidate();
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    /**
     * Restores the finished state: a full turn with both scales at 1.
     */
    @Override
    public void resetInitial() {
        super.resetInitial();
        curStamp = stillStamp;

        rectRotateAngle = 360;
        squareScaleRatio = 1;
        rectScaleRatio = 1;

        textStickView.invalidate();
        textBgView.invalidate();
    }

    private void updateValueMapper() {

    }

    /**
     * A color of 0 leaves bgColor unchanged, so only the background fill changes and both views
     * redraw.
     */
    @Override
    public void setColor(int color) {
        if (color != 0) {
            bgColor = color;
            bgPaint.setColor(bgColor);
        }
        textStickView.invalidate();
        textBgView.invalidate();
    }


    /**
     * Linear progress clamped to 0–1 over the span from beginStamp to maxStamp; values below the
     * span give 0 and values beyond it give 1.
     */
    private float getProgress(float beginStamp, float maxStamp, float curStamp) {
        float value;
        if (curStamp <= beginStamp) {
            value = 0;
        }
        else if (curStamp >= maxStamp) {
            value = 1;
        }
        else {
            value = 1f * (curStamp - beginStamp) / (maxStamp - beginStamp);
        }

        return value;
    }

    @Override
    public float easeOutQuad(float x) {
        return 1 - (1 - x) * (1 - x);
    }

    /**
     * Adds reveal timing to a layout line and splits it into one-character strings, so each
     * character can be drawn on its own.
     */
    public class DisplayLine extends Line {

        public int lineBeginStamp;
        public int[] charBeginStamps;
        public float stampPerChar;
        public String[] words;
        public float lineWidth;

        public DisplayLine(Layout layout, int lineIndex, PointF textOrigin, int beginStamp, float stampPerChar) {
            super(layout, lineIndex, textOrigin);
            lineBeginStamp = beginStamp;

            // The span from the first character's left edge to the last character's right edge;
            // this needs at least one character.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];
            charBeginStamps = new int[chars.length()];

            this.stampPerChar = stampPerChar;

            for (int i = 0; i < chars.length(); i++) {
                // Truncated to int, while stampPerChar keeps its fraction, so a character's rise
                // can end partway between frames.
                charBeginStamps[i] = (int) (beginStamp + i * stampPerChar);
                words[i] = String.valueOf(chars.charAt(i));
            }
        }

    }
}
