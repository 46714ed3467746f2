/*
 * Animates text on a TextStickView one character at a time. onInitLayout splits the layout into
 * DisplayLine objects and gives each character a staggered start time that carries on from line to
 * line. onUpdate turns the play position into elapsed time and a frame index at 24 per second,
 * then invalidates the view. onDrawText draws each character that has started, with a vertical
 * bounce read from a three-segment frame curve, and draws finished lines as one string.
 * onInitLayout must run before drawing, because onDrawText reads the lines list it builds.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.animation.viewAnimator.curve.ValueTransformation;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation36 extends BaseAnimTextAnimation {

    private final float TIME_UNIT = 1000000f;
    private float FRAME_RATE = 24f;

    /**
     * Key points in seconds of one character's motion. Multiplied by FRAME_RATE and truncated,
     * they give frames 0, 5, 10 and 11, the bounds of the three curve segments.
     */
    private float[] CHAR_MOVE_STAMP = {0f, 0.24f, 0.42f, 0.48f};

    private List<DisplayLine> lines;

    /**
     * One character's motion lasts 0.48 * 1,000,000 = 480000 units, which matches the last stamp.
     */
    private float charDuration = CHAR_MOVE_STAMP[3] * TIME_UNIT;

    /**
     * Gap between successive characters' start times: 0.2 * 0.24 * 1,000,000 = 48000 units, a
     * tenth of charDuration.
     */
    private float charGap = 0.2f * CHAR_MOVE_STAMP[1] * TIME_UNIT;

    private int curStamp;
    private float curTime;

    /**
     * Every character shares this mapper, so onDrawText rewrites the values of the first two
     * segments before each lookup to stop one character's offsets carrying over to the next.
     */
    private FrameValueMapper charMoveMapper = new FrameValueMapper();
    private Rect aRect = new Rect();

    public StoryArtTextAnimation36(View animationView, long duration) {
        super(animationView, duration);
        initValueMapper();
    }

    /**
     * Segment 0 rises from 0 to 1 with easeOutSine over frames 0-5, segment 1 swings from 1 to
     * -0.5 over frames 5-10, and segment 2 settles from -0.5 to 0 over frames 10-11. onDrawText
     * depends on indices 0 and 1 when it adjusts them.
     */
    private void initValueMapper() {
        charMoveMapper.addTransformation(
                (int) (CHAR_MOVE_STAMP[0] * FRAME_RATE),
                (int) (CHAR_MOVE_STAMP[1] * FRAME_RATE),
                0, 1, this::easeOutSine);
        charMoveMapper.addTransformation(
                (int) (CHAR_MOVE_STAMP[1] * FRAME_RATE),
                (int) (CHAR_MOVE_STAMP[2] * FRAME_RATE),
                1, -0.5f, this::easeInOutSine);
        charMoveMapper.addTransformation(
                (int) (CHAR_MOVE_STAMP[2] * FRAME_RATE),
                (int) (CHAR_MOVE_STAMP[3] * FRAME_RATE),
                -0.5f, 0, this::easeInOutSine);
    }

    @Override
    public float easeInOutSine(float x) {
        // Sine ease that is slow at both ends: 0 maps to 0, 0.5 to 0.5 and 1 to 1.
        return (float) (-(Math.cos(Math.PI * x) - 1) / 2);
    }

    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - Math.pow(1 - x, 5));
    }

    public float easeOutSine(float x) {
        // Sine ease-out that is steep near 0 and flat at 1; for example, 0.5 maps to about 0.707.
        return (float) Math.sin((x * Math.PI) / 2);
    }



    @Override
    protected void onDrawText(Canvas canvas) {
        // The bounce is scaled by the height of a capital A, so it grows with the paint's text
        // size.
        textPaint.getTextBounds("A", 0, 1, aRect);
        float singleCharHeight = aRect.height();
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            // A line counts as in progress for charDuration per character, which is far longer
            // than the 48000-unit stagger, so the windows of consecutive lines overlap and several
            // lines can animate at once.
            float lineEndTime = line.lineBeginTime + charDuration * line.chars.length();
            if (curTime >= lineEndTime) { //整行显示完毕
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            } else if (curTime > line.lineBeginTime && curTime < lineEndTime) { //正在显示中
                for (int idx = 0; idx < line.wordBeginTimes.length; idx++) {
                    if (curTime < line.wordBeginTimes[idx]) {
                        break;
                    }
                    // Frame at which this character started; curStamp - stamp is the character's
                    // own frame offset into the curve. Example: a start of 96000 gives
                    // 96000/1e6*24 = 2.3, so stamp is 2.
                    int stamp = (int) (line.wordBeginTimes[idx] / TIME_UNIT * FRAME_RATE);
                    // Each later character rises further. For idx 2, lastDx is 1, so segment 0
                    // runs from 1 to 2 and segment 1 starts at 2 before falling to -0.5; dy times
                    // 0.2 of the letter height is added to the baseline.
                    float lastDx = idx * 0.5f;
                    charMoveMapper.getValueTransformation(0).setStartValue(0f + lastDx);
                    charMoveMapper.getValueTransformation(0).setEndValue(1f + lastDx);
                    charMoveMapper.getValueTransformation(1).setStartValue(1f + lastDx);
                    float dy = charMoveMapper.getCurrentValue(curStamp - stamp);
                    canvas.drawText(line.words[idx], line.charX[idx], line.baseline + 0.2f * singleCharHeight * dy, textPaint);
                }
            } else {
                // Lines start in increasing time order, so once one line has not begun, no later
                // line has either.
                return;
            }
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView view) {
        // The flag is set only for this draw call and cleared right after it.
        view.setOnSuperDraw(true);
        view.draw(canvas);
        view.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();

        int lineCount = layout.getLineCount();
        float beginTime = 0.01F;

        for (int i = 0; i < lineCount; i++) {
            int s = layout.getLineStart(i);
            int e = layout.getLineEnd(i);
            // Empty layout lines are skipped, so they take no time and get no DisplayLine.
            if (s == e) {
                continue;
            }
            DisplayLine line = new DisplayLine(layout, i, textOrigin, beginTime);
            lines.add(line);
            // The next line begins one charGap after this line's last character starts, so the
            // stagger runs on without a break across lines.
            beginTime = line.wordBeginTimes[line.chars.length() - 1] + charGap; //每个文字延后传入
        }
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // Frame index at 24 per second; for example, curTime 500000 gives 12.
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);
        if (textStickView != null) {
            textStickView.invalidate();
        }
    }

    /**
     * One laid-out line split into single-character strings, each starting charGap after the one
     * before. lineWidth runs from the first character's x to the right edge of the last character.
     */
    public class DisplayLine extends Line {
        public float lineBeginTime;
        public float lineWidth;

        public String[] words;
        public float[] wordBeginTimes;
        public float[] wordDurations;

        public DisplayLine(Layout layout, final int line, PointF textOrigin, float beginTime) {
            super(layout, line, textOrigin);
            lineBeginTime = beginTime;
            lineWidth = this.charX[chars.length() - 1] + this.charWidth[chars.length() - 1] - this.charX[0];

            words = new String[chars.length()];
            wordBeginTimes = new float[chars.length()];
            wordDurations = new float[chars.length()];

            for (int i = 0; i < chars.length(); i++) {
                wordBeginTimes[i] = beginTime + i * charGap;
                wordDurations[i] = charDuration;
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }

}
