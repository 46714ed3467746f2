/*
 * Draws a text sticker with a pill-shaped colored background behind it. The constructor installs a
 * custom background draw on the TextBgView. It fills a rounded rectangle in backgroundColor,
 * spanning per of the view's width. onInitLayout splits the layout into DisplayLine objects with
 * per-character start times. onDrawText draws every character at its x position on every frame,
 * regardless of those times.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.view.TextBgView;

import java.util.ArrayList;
import java.util.List;

public class TemplateTextAnimationView10163_1 extends BaseAnimTextAnimation {

    private long wordDuration;

    private List<DisplayLine> lines;

    private static final long TEXT_TOTAL_TIME = 200000L;
    private static final long TEXT_DELAY_TIME = 100000L;

    /**
     * setColor falls back to this color when it is given 0.
     */
    private int backgroundColor = Color.parseColor("#774038");
    /**
     * Fraction of the background width that is filled. resetInitial puts it back to 1, and nothing
     * else in this class changes it.
     */
    private float per = 1f;

    private Paint basePaint = new Paint();

    private TextBgView textBgView;

    public TemplateTextAnimationView10163_1(View view, long duration){
        super(view, duration);

        basePaint.setStyle(Paint.Style.FILL);

        textBgView = textStickView.getTextBgView();
        textBgView.setCustomBgDraw(canvas -> {
            basePaint.setColor(backgroundColor);
            // A corner radius of half the height rounds the short ends fully, which gives the pill
            // shape.
            canvas.drawRoundRect(
                0,
                0,
                textBgView.getWidth() * per,
                textBgView.getHeight(),
                textBgView.getHeight() / 2f,
                textBgView.getHeight() / 2f,
                basePaint);
        });


    }

    @Override
    protected void onDrawText(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++){

            DisplayLine line = lines.get(i);
            for (int j = 0; j < line.words.length; j++){

                canvas.drawText(line.words[j], line.wordX[j], line.baseline, textPaint);

            }

        }
    }


    public class DisplayLine extends Line {

        public long[] wordDurations; //每个字的持续时间
        public long lineBeginTime;//此行title的出现时间
        public float lineWidth;

        public String[] words;
        public long[]wordBeginTimes;
        public float[]wordX;//每个字的x坐标


        public DisplayLine(Layout layout, int baseIndex, PointF textOrigin, long lineBeginTime ) {
            super(layout, baseIndex, textOrigin);
            this.lineBeginTime = lineBeginTime;
            lineWidth = charX[chars.length() -1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];
            wordBeginTimes = new long[chars.length()];
            wordDurations = new long[chars.length()];
            wordX = new float[chars.length()];

            for (int i = 0, pos = 0; i < chars.length(); i++, pos++){

                // wordDuration is the outer field set in onInitLayout before lines are built. With
                // 20000 per character and lineBeginTime 120000, character 2 starts at 160000.
                wordBeginTimes[i] = wordDuration  * i + lineBeginTime;
                wordDurations[i] = wordDuration;
                // pos advances together with i, so wordX ends up as a copy of charX.
                wordX[i] = charX[pos];
                words[i] = chars.charAt(i) + "";

            }

        }


    }


    @Override
    protected void onInitLayout(Layout layout) {
        // Long division truncates, so 10 characters give 20000 and 7 give 28571.
        wordDuration = TEXT_TOTAL_TIME / layout.getText().length();

        // The first line waits TEXT_DELAY_TIME plus one character, so 100000 + 20000 = 120000.
        long lineBeginTime = TEXT_DELAY_TIME + wordDuration;
        lines = new ArrayList<>();
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++){
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            if (start == end){
                continue;
            }

            lines.add(new DisplayLine(layout, i, textOrigin, lineBeginTime));
            // A 4-character line at 20000 each moves the next line's start from 120000 to 200000.
            lineBeginTime = lineBeginTime + ((end - start) * wordDuration);

        }
    }


    @Override
    protected void onUpdate() {
        super.onUpdate();
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        per = 1f;
    }

    @Override
    public void setColor(int color) {
        // 0 restores the default color instead of setting a transparent background.
        if (color == 0) {
            backgroundColor = Color.parseColor("#774038");
        } else {
            backgroundColor = color;
        }
    }
}
