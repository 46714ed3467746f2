/*
 * Reveals the text one character at a time, with all lines sharing one queue, over a fixed span of
 * totalDuration. onInitLayout must run first: it splits that span evenly over the characters and
 * builds a DisplayLine for each non-empty layout line, holding per-character start times. onUpdate
 * turns the play position into an eased timeline value in curTime and asks the sticker view to
 * redraw. onDrawText then draws every character whose start time has passed. reset moves curTime
 * past the span so the full text shows.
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

public class TemplateTextAnimationView579_1 extends BaseAnimTextAnimation {
    public static final String TAG = "576_1.TAG";
    /*原程序动画时间片长度*/
    private final float TIME_UNIT = 1000000f;
    /**
     * 1.67 time units, i.e. 1,670,000; the whole reveal is fitted into this span.
     */
    private final float totalDuration = 1.67f * TIME_UNIT;
    /*动画时间轴*/
    private float curTime;
    private float charDuration;
    private List<DisplayLine> lines;

    public TemplateTextAnimationView579_1(View view, long duration) {
        super(view,  duration);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        for(int i=0;i<lines.size();i++) {
            DisplayLine l = lines.get(i);
            // Lines are stored in time order, so the first line not yet started ends the loop. The
            // strict comparison, plus the one-step offset in wordBeginTimes, means a line's first
            // character appears one charDuration after lineBeginTime.
            if(curTime > l.lineBeginTime) {
                for(int j=0;j<l.wordBeginTimes.length;j++) {
                    if(curTime >= l.wordBeginTimes[j]) {
                        canvas.drawText(l.words[j], l.charX[j], l.baseline, textPaint);
                    }else {
                        break;
                    }
                }
            }else {
                break;
            }
        }
    }
    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }
    public class DisplayLine extends Line{
        public float lineWidth;
        public float lineBeginTime;
        public String[] words;
        public float[] wordBeginTimes;
        public float[] wordDurations;

        public DisplayLine(Layout l, int lineIndex, PointF textOrigin, float lineBeginTime) {
            super(l, lineIndex, textOrigin);
            this.lineBeginTime = lineBeginTime;
            // The constructor reads the outer charDuration, so onInitLayout must set it before
            // building lines. Only non-empty lines are built, so index 0 and the last index exist.
            float right = charX[chars.length()-1] + charWidth[chars.length()-1];
            this.lineWidth = right - charX[0];
            words = new String[chars.length()];
            wordBeginTimes = new float[chars.length()];
            wordDurations = new float[chars.length()];

            for(int i=0;i<chars.length();i++) {
                // Example: lineBeginTime 0 and charDuration 167,000 give start times 167,000,
                // 334,000 and 501,000 for the first three characters.
                wordBeginTimes[i] = lineBeginTime + charDuration * (i+1);
                wordDurations[i] = charDuration;
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }

    @Override
    protected void onInitLayout(Layout textLayout) {
        lines = new ArrayList<>();
        int lineCount = textLayout.getLineCount();
        // getLineStart(lineCount) is the offset just past the last line, i.e. the text length; 10
        // characters give 167,000 per character.
        charDuration = totalDuration / textLayout.getLineStart(textLayout.getLineCount());      // charDuration是每个文字的动画时长

        String message = "onInitLayout: " + charDuration;

        float cursorTime = 0f;      // 游标时间 用来记录逐词动画时间
        for(int i=0;i<lineCount;i++) {
            int start = textLayout.getLineStart(i);
            int end = textLayout.getLineEnd(i);

            if(start!=end) {
                DisplayLine line = new DisplayLine(textLayout, i, textOrigin, cursorTime);      // 游标一直加，所有行的所有字共同排队，逐个出现
                lines.add(line);
                // The cursor advances by this line's character count, so the next line's queue
                // continues where this one ends.
                cursorTime += (end-start) * charDuration;
            }
        }
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        float t = Math.min(curTime / totalDuration, 1f);
        // The linear progress t, capped at 1, goes through the base class's easeOutSine, and the
        // result replaces the raw elapsed time.
        curTime = easeOutSine(startTime, totalDuration+10, t);
        if(null != textStickView) {
            textStickView.invalidate();
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Placing curTime 10 beyond totalDuration puts it after the character start times, so the
        // whole text is drawn while stopped.
        curTime = totalDuration + 10;
        view.invalidate();
    }
}
