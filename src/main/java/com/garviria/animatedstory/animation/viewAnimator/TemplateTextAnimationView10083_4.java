/*
 * Reveals text character by character. onInitLayout splits the total duration evenly over all
 * characters of the layout and builds one DisplayLine per non-empty line, giving each character an
 * absolute begin time. onUpdate turns elapsed play time into an eased clock value stored in
 * curTime. onDrawText then draws each character whose begin time that clock has reached.
 * onInitLayout must run before drawing, because onDrawText reads lines.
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

public class TemplateTextAnimationView10083_4 extends BaseAnimTextAnimation {


    public static final String TAG = "572_1.TAG";

    private float charDuration;

    /**
     * This is 19 frames at 30 frames per second, in the same units as playTime, which use 1e6 per
     * second.
     */
    protected final float totalDuration = 633333.3f; // 19帧（30帧/秒）

    private float curTime;
    private List<DisplayLine> lines;
    private final float TIME_UNIT = 1e6f;


    public TemplateTextAnimationView10083_4(View view, long startTime) {
        super(view, startTime);
    }


    @Override
    protected void onDrawText(Canvas canvas) {
        // draw step 1 : 逐行绘制
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            // Lines and characters are kept in increasing begin time, so both loops stop at the
            // first one not yet reached. The line test is strict, so nothing is drawn while
            // curTime is 0.
            if (curTime > line.lineBeginTime) {
                // 绘制每个字
                for (int j = 0; j < line.wordBeginTimes.length; j++) {
                    if (curTime >= line.wordBeginTimes[j]) {
                        canvas.drawText(line.words[j], line.charX[j], line.baseline, textPaint);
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
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        int N = layout.getLineCount();
        // getLineStart at the line count is the total character count, so each character gets an
        // equal share; for example, 10 characters give 63333.33 units each.
        charDuration = totalDuration / layout.getLineStart(layout.getLineCount());
        // draw step 1 : 初始化每行文字信息
        float lineBeginTime = 0;
        for (int i = 0; i < N; i++) {
            // 处理每行文字的数据
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // 空行则跳过
            if (lineStart == lineEnd) {
                continue;
            }
            // DisplayLine reads charDuration from this instance, so charDuration must be set above
            // before any line is built.
            DisplayLine line = new DisplayLine(layout, i, textOrigin, lineBeginTime);
            lines.add(line);
            // 每行的开始时间为之前所有文字的时间和
            lineBeginTime += (lineEnd - lineStart) * charDuration;

        }
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // 控制一下非线性变化的范围为[0, 1]
        float t = Math.min(curTime / totalDuration, 1);
        curTime = easeOutSine(startTime, 633343.3f, t);
        if (textStickView != null) {
            textStickView.invalidate();
        }
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        // This sets the clock just above totalDuration, so every character whose begin time does
        // not exceed that value passes the checks in onDrawText.
        curTime = 633343.3f;
        view.invalidate();
    }

    public class DisplayLine extends Line {

        /**
         * 每个字的入场时间
         */
        public float[] wordBeginTimes;
        /**
         * 每个字入场的时长
         */
        public float[] wordDurations;
        // 每个字的text
        public String[] words;
        // 整行开始展示的时间，从0点开始
        public float lineBeginTime;
        // 该行的宽度
        public float lineWidth;

        public DisplayLine(Layout layout, int index, PointF textOrigin, float lineBeginTime) {
            super(layout, index, textOrigin);
            this.lineBeginTime = lineBeginTime;
            // The width runs from the first character's left x to the right edge of the last
            // character.
            this.lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            this.words = new String[chars.length()];
            this.wordBeginTimes = new float[chars.length()];
            this.wordDurations = new float[chars.length()];
            for (int i = 0; i < chars.length(); i++) {
                // Character i appears (i + 1) shares after the line begins, so even the first
                // character waits one share; with 63333.33 per character, the third character of
                // the first line appears at 190000.
                this.wordBeginTimes[i] = lineBeginTime + (i + 1) * charDuration;
                this.wordDurations[i] = charDuration;
                this.words[i] = String.valueOf(chars.charAt(i));
            }
        }

    }
}
