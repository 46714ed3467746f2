/*
 * Shows text one character after another, spreading totalDuration evenly across every character of
 * the layout. onInitLayout computes charDuration and builds a DisplayLine per non-empty line, each
 * starting where the previous one's slots end. onUpdate derives curTime by clamping progress and
 * passing it through the inherited easeOutSine, then invalidates the view. onDrawText draws each
 * character whose begin time curTime has passed. After reset, curTime sits above every begin time,
 * so the complete text is drawn.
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

public class TemplateTextAnimationView573_1 extends BaseAnimTextAnimation {

    public static final String TAG = "573_1.TAG";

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
                // Each character becomes visible at the end of its own slot; e.g. with
                // charDuration 134000 on a line starting at 0, character 0 appears at 134000.
                wordBeginTimes[i] = (charDuration * (i + 1)) + lineBeginTime;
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

    public TemplateTextAnimationView573_1(View textStickView, long startTime) {
        super(textStickView, startTime);
    }


    @Override
    protected void onDrawText(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            // Lines begin in increasing order, so the first one not yet started ends the loop;
            // equality also counts as not started.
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

        // The end offset of the last line is the character count of the whole text; e.g. 20
        // characters give 67000 per character. For empty text, this float division yields
        // infinity, and the loop below builds no lines.
        charDuration = totalDuration / layout.getLineStart(layout.getLineCount());
        String message = "onInitLayout: " + charDuration;
        float startTime = 0;

        for (int i = 0; i < lineCount; i++) {
            int lineStart = layout.getLineStart(i);
            int lineStop = layout.getLineEnd(i);

            if (lineStart != lineStop) {
                DisplayLine displayLine = new DisplayLine(layout, i, textOrigin, startTime);
                lines.add(displayLine);
                // The next line begins once this line's characters have used their slots.
                startTime += (lineStop - lineStart) * charDuration;
            }
        }
    }

    @Override
    protected void onUpdate() {
        //总曲线
        curTime = playTime - startTime;

        float progress = curTime / totalDuration;
        // progress stops at 1 after totalDuration but is left negative before startTime.
        progress = Math.min(progress, 1);
        // curTime becomes the eased value from the inherited easeOutSine, computed from startTime,
        // totalDuration + 10 and progress.
        curTime = easeOutSine(startTime, totalDuration + 10, progress);
        if (textStickView != null) {
            textStickView.invalidate();
        }

    }

    @Override
    public void reset() {
        super.reset();
        // This sits 10 above the time at which the final character appears, so a reset leaves all
        // characters visible.
        curTime = totalDuration + 10;
        view.invalidate();
    }
}
