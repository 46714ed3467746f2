/*
 * Reveals text character by character on one eased clock. onInitLayout splits totalDuration evenly
 * over all characters and starts each line where the previous line's characters end. onUpdate
 * turns play time into an eased curTime, and onDrawText fades each started character to full alpha
 * over 0.3 TIME_UNIT. charDuration must be set before any DisplayLine is built, because each
 * line's constructor reads it.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字逐字动画
 */
public class TemplateTextAnimationView710_1 extends BaseAnimTextAnimation {

    public static final String TAG = "572_1.TAG";
    private final float TIME_UNIT = 1000000L;
    public float totalDuration = 1.5f * TIME_UNIT;
    private List<DisplayLine> lines;
    private float charAlphaDuration = 0.3f * TIME_UNIT;
    private float charDuration;

    private float curTime;

    public TemplateTextAnimationView710_1(View view, long startTime) {
        super(view, startTime);
    }

    private float mapTimeCurve(float t) {
        // 0.33,0,0.67,1
        return aeCurve3(0.33f, 0, 0.67f, 1, t);
    }

    /**
     * Inside the animation window, the elapsed fraction goes through the ease curve and is scaled
     * back to a time; once currentTime is past startTime + totalDuration, it is returned
     * unchanged.
     */
    protected float mapCurTime(float startTime, float currentTime, float totalDuration) {
        if (currentTime > startTime + totalDuration) {
            return currentTime;
        }
        return startTime + mapTimeCurve((currentTime - startTime) / totalDuration) * totalDuration;
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        // 一行一行绘制
        for (int k = 0; k < lines.size(); k++) {
            DisplayLine line = lines.get(k);
            // Begin times rise from line to line, so the first line that has not started ends the
            // loop; the inner break relies on the same order within a line.
            if (curTime > line.lineBeginTime) {
                for (int i = 0; i < line.wordBeginTimes.length; i++) {
                    if (curTime >= line.wordBeginTimes[i]) {
                        // 以0.3s为一个alpha周期
                        int alpha = Math.min(255, (int) ((curTime - line.wordBeginTimes[i]) / charAlphaDuration * 255));
                        textPaint.setAlpha(alpha);
                        if (line.words[i].equals("y")) {
                        }
                        String t = "onDrawText: " + line.words[i] + "," + alpha;
                        canvas.drawText(line.words[i], line.charX[i], line.baseline, textPaint);
                        textPaint.setAlpha(255);
                    } else {
                        break;
                    }
                }
            } else {
                break;
            }
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        int lineCount = layout.getLineCount();
        // getLineStart(lineCount) is the offset just past the last line, which is the total
        // character count; with 30 characters, each one gets 1.5 / 30 = 0.05 TIME_UNIT.
        charDuration = totalDuration / layout.getLineStart(layout.getLineCount());
        String t = "onInitLayout: " + charDuration;
        float lastLineTime = 0;
        for (int i = 0; i < lineCount; i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            if (lineStart != lineEnd) {
                lines.add(new DisplayLine(layout, i, textOrigin, lastLineTime));
                // The next line starts where this line's characters run out, so the last character
                // begins one charDuration before totalDuration.
                lastLineTime += (lineEnd - lineStart) * charDuration;
            }
        }
    }

    @Override
    protected void onUpdate() {
        // 拿到当前的逻辑时间
        this.curTime = (float) mapCurTime(startTime, playTime, totalDuration) + 100;
        if (textStickView != null) {
            textStickView.invalidate();
        }
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        // Places curTime past every begin time so that each character is drawn, with its alpha
        // taken from its own elapsed time.
        curTime = totalDuration + 10;
        view.invalidate();
    }

    public float getTotalDuration() {
        return 0f;
    }

    public class DisplayLine extends Line {
        public float lineWidth;
        public float lineBeginTime;
        public String[] words;
        // 每个字的开始时间
        public float[] wordBeginTimes;
        // 每个字的显示时长
        public float[] wordDurations;

        public DisplayLine(Layout layout, int lineNum, PointF textOrigin, float lineBeginTime) {
            super(layout, lineNum, textOrigin);
            this.lineBeginTime = lineBeginTime;
            this.lineWidth = this.charX[chars.length() - 1] + charWidth[chars.length() - 1] - this.charX[0];
            this.words = new String[chars.length()];
            this.wordBeginTimes = new float[chars.length()];
            this.wordDurations = new float[chars.length()];
            for (int i = 0; i < chars.length(); i++) {
                // Characters in a line start charDuration apart, counted from the line's own
                // start, which keeps begin times increasing for the breaks in onDrawText.
                wordBeginTimes[i] = charDuration * i + lineBeginTime;
                wordDurations[i] = charDuration;
                this.words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }
}
