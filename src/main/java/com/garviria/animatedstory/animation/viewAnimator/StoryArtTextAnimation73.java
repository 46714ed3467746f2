/*
 * Slides each text line in from the right with widened letter spacing while it fades in, settling
 * over frames 0–31. onUpdate turns elapsed ticks into a frame and reads a sine-eased 0→1 value
 * from textMapper. From that value it derives the move and alpha ratios. onDrawText uses those
 * ratios to spread, offset and fade each line, restoring the shared paint after each one.
 * onInitLayout builds the line list and must run before any drawing.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation73 extends BaseAnimTextAnimation {
    private final float TIME_UNIT = 1_000_000;
    private float FRAME_RATE = 24f;
    /**
     * Rest frame 46 lies past the slide-in, so the text shows settled before the first update and
     * after resetInitial.
     */
    private int stillStamp = 46;
    private int stopStamp = 10;
    private Paint bgPaint;
    private float strokeWidth = 3;
    private float curTime;
    private int curStamp;

    private FrameValueMapper textMapper = new FrameValueMapper();
    /**
     * Frame 31 is about 1.29 s at 24 fps.
     */
    private int TEXT_STAMP[] = new int[]{0, 31};

    private float textMoveRatio = 0;
    private float alphaRatio = 1;
    private List<DisplayLine> lines;

    /**
     * A colour int of −1 is opaque white.
     */
    private int bgColor = -1;

    public StoryArtTextAnimation73(View view, long time) {
        super(view, time);
        initPaint();
        initValueMapper();
    }

    private void initPaint() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(bgColor);
    }

    private void initValueMapper() {
        textMapper.addTransformation(TEXT_STAMP[0], TEXT_STAMP[1], 0, 1, this::easeInOutSine);
    }

    private void updateValueMapper() {
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        if (textBounds == null) return;
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine displayLine = lines.get(i);
            String allText = displayLine.chars.toString();
            float space = textPaint.getLetterSpacing();
            // At or after frame 31 the plain line is drawn, and during frames 0–31 it is spread
            // and shifted. Before frame 0 nothing is drawn. Frame 31 itself takes the first
            // branch.
            if (curStamp >= TEXT_STAMP[1]) {
                canvas.drawText(allText, displayLine.charX[0], displayLine.baseline, textPaint);
            } else if (curStamp >= TEXT_STAMP[0] && curStamp <= TEXT_STAMP[1]) {
                textPaint.setAlpha((int) (alphaRatio * 255));
                textPaint.setLetterSpacing(space + textMoveRatio);
                float offsetX = textBounds.width() / 2f * textMoveRatio;
                canvas.drawText(allText, displayLine.charX[0] + offsetX, displayLine.baseline, textPaint);
                // Spacing and alpha are restored here because every line shares textPaint.
                textPaint.setLetterSpacing(space);
                textPaint.setAlpha(255);
            }
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        int lineNum = layout.getLineCount();

        for (int i = 0; i < lineNum; i++) {
            int lineStartIndex = layout.getLineStart(i);
            int lineEndIndex = layout.getLineEnd(i);
            if (lineStartIndex == lineEndIndex) {
                continue;
            }
            DisplayLine line = new DisplayLine(layout, i, textOrigin);
            lines.add(line);
        }
        curStamp = stillStamp;
        updateValueMapper();
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);

        // The mapper eases from 0 to 1, so the move ratio falls from 1 to 0 while alpha rises from
        // 0 to 1.
        textMoveRatio = 1 - textMapper.getCurrentValue((int) (curStamp));
        alphaRatio = 1 - textMoveRatio;

        if (textStickView != null) {
            textStickView.invalidate();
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
        textMoveRatio = 0;
        alphaRatio = 1;
        textStickView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // Passing zero keeps the current colour.
        if (color != 0) {
            bgColor = color;
            bgPaint.setColor(bgColor);
        }
        textStickView.invalidate();
    }

    public class DisplayLine extends Line {
        public float lineWidth;
        public String words[];

        public DisplayLine(Layout layout, int lineIndex, PointF origin) {
            super(layout, lineIndex, origin);
            // This indexes the last character; onInitLayout skips empty lines.
            this.lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            words = new String[chars.length()];
            for (int i = 0; i < chars.length(); i++) {
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }

    /**
     * Returns the clamped linear fraction; for example, 0, 10, 2.5 gives 0.25.
     */
    private float getProgress(float beginValue, float endValue, float targetValue) {
        if (targetValue <= beginValue) {
            return 0;
        } else if (targetValue >= endValue) {
            return 1;
        } else {
            return (targetValue - beginValue) / (endValue - beginValue);
        }
    }

    @Override
    public float easeOutQuad(float x) {
        return 1 - (1 - x) * (1 - x);
    }

    @Override
    public float easeInOutCubic(float x) {
        // Uses 4x³ below 0.5 and the mirrored curve above, meeting at 0.5.
        return (float) (x < 0.5 ? 4 * x * x * x : 1 - Math.pow(-2 * x + 2, 3) / 2);
    }

    @Override
    public float easeInOutSine(float x) {
        return (float) (-(Math.cos(Math.PI * x) - 1) / 2);
    }

    public float easeOutSine(float x) {
        return (float) Math.sin((x * Math.PI) / 2);
    }

    public float easeInSine(float x) {
        return (float) (1 - Math.cos((x * Math.PI) / 2));
    }

    @Override
    public float easeOutCubic(float x) {
        return (float) (1 - Math.pow(1 - x, 3));
    }

    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - Math.pow(1 - x, 5));
    }

    @Override
    public float mix(float a, float b, float progress) {
        // Blends linearly; mix(0, 8, 0.5) is 4.
        return a * (1 - progress) + b * progress;
    }
}
