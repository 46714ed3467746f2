/*
 * Reveals text one character at a time, line after line, giving each character a fixed slot of
 * charDuration time units. onInitLayout builds a DisplayLine for each non-empty layout line and
 * chains their start times. Each DisplayLine then fixes when each of its characters appears.
 * onUpdate turns playTime into curTime and invalidates the view, and onDrawText draws whatever
 * curTime has reached. onInitLayout must run before the first draw, because onDrawText reads the
 * lines list it creates.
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

public class TemplateTextAnimationView544_1 extends BaseAnimTextAnimation {

    /**
     * A layout line whose characters each get their own appearance time; words, wordBeginTimes and
     * wordDurations all run in step with charX, one entry per character of chars.
     */
    public class DisplayLine extends Line {

        public float lineWidth;
        public float lineBeginTime;
        public String[] words;
        public float[] wordBeginTimes;
        public float[] wordDurations;

        public DisplayLine(Layout layout, int line, PointF lineOrigin, float lineBeginTime) {
            super(layout, line, lineOrigin);
            this.lineBeginTime = lineBeginTime;
            // Measures from the left edge of the first character to the right edge of the last, so
            // it needs a non-empty line; onInitLayout builds lines only for non-empty spans.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];
            wordBeginTimes = new float[chars.length()];
            wordDurations = new float[chars.length()];
            for (int i = 0; i < chars.length(); i++) {
                // Character i appears i slots after the line starts, so the first one shows at
                // lineBeginTime itself; e.g. with lineBeginTime 90000, character 2 begins at
                // 150000.
                wordBeginTimes[i] = (charDuration * i) + lineBeginTime;
                wordDurations[i] = charDuration;
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }
    /**
     * Slot length per character, in the same units as curTime.
     */
    private float charDuration = 30000f;

    private final float TIME_UNIT = 1000000f;
    private float curTime;//当前时间 在onUpdate中：curTime = playTime - startTime
    private float FRAME_RATE = 24f;
    private int curStamp;
    private List<DisplayLine> lines;

    public TemplateTextAnimationView544_1(View view, long duration) {
        super(view, duration);

    }

    @Override
    public float easeOutQuint(float time) {
        return (float) (1.0 - Math.pow(1.0f - time, 5.0f));
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            // A line ends once every character has had its slot; e.g. 5 characters starting at 0
            // end at 150000.
            float lineEndTime = line.lineBeginTime + (charDuration * line.chars.length());

            // Once a line is finished, it is drawn as a single string from the first character's x
            // instead of character by character.
            if (curTime >= lineEndTime) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            } else if (curTime > line.lineBeginTime && curTime < lineEndTime) {
                for (int j = 0; j < line.wordBeginTimes.length; j++) {
                    if (curTime >= line.wordBeginTimes[j]) {
                        canvas.drawText(line.words[j], line.charX[j], line.baseline, textPaint);
                    }
                }
            } else {
                // Start times only grow down the list, so once one line has not started, no later
                // line has either.
                break;
            }
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // The super-draw flag is raised only around this one draw call and cleared straight after.
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        float startTime = 0;
        int lineCount = layout.getLineCount();

        for (int i = 0; i < lineCount; i++) {
            int lineBegin = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);

            if (lineBegin != lineEnd) {
                DisplayLine displayLine = new DisplayLine(layout, i, textOrigin, startTime);
                lines.add(displayLine);
                // The next line starts where this line's slots end; e.g. lines of 4 and 3
                // characters start at 0 and 120000.
                startTime += charDuration * (lineEnd - lineBegin);
            }
        }
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // Frame index at FRAME_RATE frames per TIME_UNIT; e.g. curTime 500000 gives 12.
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);
        if (textStickView != null) {
            textStickView.invalidate();
        }
    }
}
