/*
 * Writes text out one character at a time, line after line, with a fixed slot of charDuration per
 * character, while the background pass draws the text through the view's own drawing. onInitLayout
 * runs first and builds one DisplayLine per non-empty layout line, timed to begin after every
 * character before it. onUpdate stores the elapsed time and invalidates the view. onDrawText then
 * draws finished lines whole, the started characters of the active line one by one, and stops at
 * the first line not yet begun.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class TemplateTextAnimationView540_1 extends BaseAnimTextAnimation {

    private List<DisplayLine> lines;
    /**
     * Time units in one second for the curStamp conversion.
     */
    private final float TIME_UNIT = 1000000.0f;
    /**
     * Frame index at FRAME_RATE per TIME_UNIT; curTime 250000 gives 0.25 * 24 = 6.
     */
    private int curStamp;
    private float FRAME_RATE = 24.0f;
    /**
     * Time since startTime, written by onUpdate and read by onDrawText.
     */
    private float curTime;

    /**
     * Slot per character, 50000 units, which is 0.05 of TIME_UNIT.
     */
    private float charDuration = 50 * 1000.0f;

    public TemplateTextAnimationView540_1(View textStickView, long totalTime) {
        super(textStickView, totalTime);

    }


    @Override
    public float easeOutQuint(float t) {
        // Quintic ease-out: t = 0.5 gives 0.96875.
        return (float) (1 - Math.pow((1 - t), 5));
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        curStamp = (int) ((curTime / TIME_UNIT) * FRAME_RATE);

        if (textStickView != null) {
            // Invalidating triggers a redraw so the new curTime is shown.
            textStickView.invalidate();
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        int count = layout.getLineCount();
        // Start of the next line; a line of 4 characters moves it from 0 to 200000.
        float lineTime = 0.0f;
        for (int i = 0; i < count; i++) {
            int beginLine = layout.getLineStart(i);
            int endLine = layout.getLineEnd(i);
            if (beginLine != endLine) {
                lines.add(new DisplayLine(layout, i, textOrigin, lineTime));
                lineTime += (endLine - beginLine) * charDuration;
            }
        }

    }

    @Override
    protected void onDrawText(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            // A line is done once the slot of its last character has passed.
            float endTime = line.lineBeginTime + line.wordBeginTimes.length * charDuration;
            if (curTime >= endTime) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            } else if (curTime > line.lineBeginTime && curTime < endTime) {
                // Characters start in order, so the first one not yet due ends the loop; each
                // started one is drawn by itself at its own x.
                for (int j = 0; j < line.wordBeginTimes.length; j++) {
                    if (curTime >= line.wordBeginTimes[j]) {
                        canvas.drawText(line.words[j], line.charX[j], line.baseline, textPaint);
                    } else {
                        break;
                    }
                }
            } else {
                // No later line can have started, so the loop ends; at exactly lineBeginTime this
                // line is skipped as well.
                break;
            }


        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // The flag is set only for the view's own draw call and reset right after it.
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    public class DisplayLine extends Line {

        public String[] words;
        public float[] wordBeginTimes;
        public float[] wordDurations;
        public float lineBeginTime;
        public float lineWidth;

        public DisplayLine(Layout layout, int index, PointF origin, float beginTime) {
            super(layout, index, origin);
            lineBeginTime = beginTime;
            // Span from the first character's left edge to the last one's right edge; the line
            // must hold at least one character.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];
            wordBeginTimes = new float[chars.length()];
            wordDurations = new float[chars.length()];

            for (int i = 0; i < chars.length(); i++) {
                // Character i starts i slots after its line: with beginTime 200000 the third
                // starts at 300000.
                wordBeginTimes[i] = beginTime + i * charDuration;
                wordDurations[i] = charDuration;
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }
}
