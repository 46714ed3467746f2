/*
 * Displays text one character at a time over a total of totalDuration, giving every character of
 * the layout an equal slot. onInitLayout derives charDuration from the total character count and
 * creates a DisplayLine for each non-empty line, chaining their begin times. onUpdate clamps
 * progress, passes it through the inherited easeOutSine to set curTime, and invalidates the view.
 * onDrawText then draws the characters whose begin times curTime has reached. reset puts curTime
 * just past the last begin time so the whole text stays visible.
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

public class TemplateTextAnimationView576_1 extends BaseAnimTextAnimation {

    public static final String TAG = "576_1.TAG";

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
                // The i + 1 offset delays each character to the end of its slot rather than the
                // start.
                wordBeginTimes[i] = (charDuration * (i + 1)) + lineBeginTime;
                wordDurations[i] = charDuration;
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }

    private float charDuration;
    private final float totalDuration = 2000000f;
    private final float TIME_UNIT = 1000000f;
    private float curTime;

    private List<DisplayLine> lines;

    public TemplateTextAnimationView576_1(View textStickView, long startTime) {
        super(textStickView, startTime);
    }


    @Override
    protected void onDrawText(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            // Stops at the first line that has not strictly begun; later lines start even later
            // and would draw nothing.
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

        // Dividing by the text's total length spreads totalDuration evenly; e.g. 10 characters get
        // 200000 each. If the text is empty, the result is infinity and no line is built below.
        charDuration = totalDuration / layout.getLineStart(layout.getLineCount());
        String message = "onInitLayout: " + charDuration;
        float startTime = 0;

        for (int i = 0; i < lineCount; i++) {
            int lineStart = layout.getLineStart(i);
            int lineStop = layout.getLineEnd(i);

            if (lineStart != lineStop) {
                DisplayLine displayLine = new DisplayLine(layout, i, textOrigin, startTime);
                lines.add(displayLine);
                // Begin times accumulate, so the final line's last character lands at about
                // totalDuration.
                startTime += (lineStop - lineStart) * charDuration;
            }
        }
    }

    @Override
    protected void onUpdate() {
        //总曲线
        curTime = playTime - startTime;

        float progress = curTime / totalDuration;
        // The upper clamp freezes the reveal once totalDuration has passed; before startTime,
        // progress stays negative.
        progress = Math.min(progress, 1);
        // The raw time is swapped for the inherited easeOutSine's result, which uses startTime and
        // totalDuration + 10 together with progress.
        curTime = easeOutSine(startTime, totalDuration + 10, progress);
        if (textStickView != null) {
            textStickView.invalidate();
        }

    }

    @Override
    public void reset() {
        super.reset();
        // Sits 10 beyond the final character's begin time, so every character is drawn after a
        // reset.
        curTime = totalDuration + 10;
        view.invalidate();
    }
}
