/*
 * Types the text out one character at a time. onInitLayout builds a DisplayLine for each non-empty
 * layout line and gives every character a start time, so that all characters start within
 * TIME_UNIT. onUpdate sets curTime from playTime and invalidates the sticker view. onDrawText then
 * draws each started line either whole or only up to its last due character. onInitLayout must run
 * before drawing, because it creates lines.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

/**
 * 打字机
 */
public class TemplateTextAnimationView10162_1 extends BaseAnimTextAnimation {

    private final float TIME_UNIT = 1000000f;
    private int curStamp;
    private float curTime;

    private float FRAME_RATE = 24;
    private List<DisplayLine> lines;

    /**
     * Replaced in onInitLayout by TIME_UNIT divided by the text length, so 20 characters give
     * 50000. When the text is empty it keeps its previous value.
     */
    private float charDuration = 50000;//以20个字为基准

    public class DisplayLine extends Line {

        public float[] wordDurations; //每个字的持续时间
        public float lineBeginTime;//此行title的出现时间
        public float lineWidth;

        public String[] words;
        public float[]wordBeginTimes;

        public DisplayLine(Layout layout, int baseIndex, PointF textOrigin, float lineBeginTime ) {
            super(layout, baseIndex, textOrigin);
            this.lineBeginTime = lineBeginTime;
            lineWidth = charX[chars.length() -1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];
            wordBeginTimes = new float[chars.length()];
            wordDurations = new float[chars.length()];
            for (int i = 0; i < chars.length(); i++){

                // Reads the outer charDuration, which onInitLayout sets before building lines.
                // With 50000 and lineBeginTime 400000, character 3 starts at 550000.
                wordBeginTimes[i] = charDuration * i + lineBeginTime;
                wordDurations[i] = charDuration;
                words[i] = chars.charAt(i) + "";

            }

        }


    }



    public TemplateTextAnimationView10162_1(View view, long duration) {
        super(view, duration);
    }

    @Override
    protected void onDrawText(Canvas canvas) {

        for (int i = 0; i < lines.size(); i++){
            DisplayLine line = lines.get(i);
            float lineBeginTime = line.lineBeginTime;
            float lineEndTime = line.lineBeginTime + TIME_UNIT;
            // Lines start in order, so no later line has started either.
            if (curTime < lineBeginTime){
                break;
            }

            // Once TIME_UNIT has passed since the line began, it is drawn in a single call.
            if (curTime >= lineEndTime){
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
                continue;
            }

            // At exactly lineBeginTime nothing of the line is drawn yet.
            if (curTime <= lineBeginTime || curTime >= lineEndTime){
                continue;
            }

            for (int j = 0; j < line.wordBeginTimes.length; j++){

                if (curTime >= line.wordBeginTimes[j]){

                    canvas.drawText(line.words[j], line.charX[j], line.baseline, textPaint);

                } else{

                    break;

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
        float lineBeginTime = 0;
        if (!TextUtils.isEmpty(layout.getText())) {
            // getLineEnd counts line-break characters too, so the end - start values summed below
            // add up to this length.
            charDuration = TIME_UNIT / layout.getText().length();
        }

        for (int i = 0; i < lineCount; i++){
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            if (start == end){
                continue;
            }

            lines.add(new DisplayLine(layout, i, textOrigin, lineBeginTime));
            // A line of 8 characters at 50000 each moves the next line's start from 0 to 400000.
            lineBeginTime = lineBeginTime + ((end - start) * charDuration);

        }
    }

    @Override
    protected void onUpdate() {
        // curStamp is a frame index at FRAME_RATE: curTime 500000 gives 500000 / 1000000 * 24 =
        // 12.
        curTime = playTime - startTime;
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);
        if ( textStickView != null) {
            textStickView.invalidate();
        }
    }
}
