/*
 * Reveals the whole text character by character within totalDuration, splitting that time evenly
 * over all characters. onInitLayout derives charDuration from the text length and builds a
 * DisplayLine per non-empty line with chained start times. Each DisplayLine fixes when each of its
 * characters appears. onUpdate turns playTime into a clamped progress and passes it through the
 * inherited easeOutSine to get curTime, and onDrawText draws every character whose begin time
 * curTime has reached. reset puts curTime above the last begin time so the full text shows.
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

public class TemplateTextAnimationView572_1 extends BaseAnimTextAnimation {

    public static final String TAG = "572_1.TAG";

    public class DisplayLine extends Line {

        public float lineWidth;
        public float lineBeginTime;
        public String[] words;
        public float[] wordBeginTimes;
        public float[] wordDurations;

        public DisplayLine(Layout layout, int line, PointF lineOrigin, float lineBeginTime) {
            super(layout, line, lineOrigin);
            this.lineBeginTime = lineBeginTime;
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];
            wordBeginTimes = new float[chars.length()];
            wordDurations = new float[chars.length()];
            for (int i = 0; i < chars.length(); i++) {
                // Using (i + 1) makes a character appear at the end of its slot, so a line's last
                // character appears at lineBeginTime plus the line's full span.
                wordBeginTimes[i] = (charDuration * (i + 1)) + lineBeginTime;
                String message = "DisplayLine: " + (wordBeginTimes[i]/TIME_UNIT);
                wordDurations[i] = charDuration;
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }

    private float charDuration;
    private final float totalDuration = 1340000f;
    private final float TIME_UNIT = 1000000f;
    private float curTime;

    private List<DisplayLine> lines;

    public TemplateTextAnimationView572_1(View textStickView, long startTime) {
        super(textStickView, startTime);
    }


    @Override
    protected void onDrawText(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            // The test is strict: a line beginning exactly at curTime is skipped, and so is every
            // later line, since begin times grow down the list.
            if (curTime <= line.lineBeginTime) {
                break;
            }

            for (int j = 0; j < line.wordBeginTimes.length; j++) {
                if (curTime >= line.wordBeginTimes[j]) {
                    canvas.drawText(line.words[j], line.charX[j], line.baseline, textPaint);
                }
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
        int lineCount = layout.getLineCount();

        // getLineStart(getLineCount()) is the end offset of the last line, so totalDuration is
        // split evenly over the whole text; e.g. 10 characters get 134000 each. With empty text,
        // the float division gives infinity and every line is skipped below.
        charDuration = totalDuration / layout.getLineStart(layout.getLineCount());
        String message = "onInitLayout: " + charDuration;
        float startTime = 0;

        for (int i = 0; i < lineCount; i++) {
            int lineStart = layout.getLineStart(i);
            int lineStop = layout.getLineEnd(i);

            if (lineStart != lineStop) {
                DisplayLine displayLine = new DisplayLine(layout, i, textOrigin, startTime);
                lines.add(displayLine);
                // Chains the lines, so the last line's slots end at totalDuration.
                startTime += (lineStop - lineStart) * charDuration;
            }
        }
    }

    @Override
    protected void onUpdate() {
        //总曲线
        curTime = playTime - startTime;

        float progress = curTime / totalDuration;
        // Capping progress at 1 stops the reveal after totalDuration; there is no lower bound, so
        // before startTime progress is negative.
        progress = Math.min(progress, 1);
        // The raw time is replaced by easeOutSine's result, computed from startTime, totalDuration
        // + 10 and progress, and that result is what onDrawText compares against.
        curTime = easeOutSine(startTime, totalDuration + 10, progress);
        if (textStickView != null) {
            textStickView.invalidate();
        }

    }

    @Override
    public void reset() {
        super.reset();
        // The last character's begin time comes to about totalDuration, so 10 above it keeps every
        // character drawn, even with small float rounding in the summed times.
        curTime = totalDuration + 10;
        view.invalidate();
    }
}
