/*
 * Slides a text sticker up into place and then makes it bounce twice, by driving its vertical
 * translation from a frame-keyed FrameValueMapper. onUpdate turns elapsed play time into a
 * 60-per-second frame and sets translationY to initY plus the mapped offset. resetInitial puts the
 * view back at initY. onDrawText draws the sticker's regular content, with the super-draw flag set
 * only for that call.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;

import java.util.ArrayList;
import java.util.List;

public class TemplateTextAnimationView10087_2 extends BaseAnimTextAnimation {

    /**
     * Gives each character of a layout line a start time and slot length, taken from the outer
     * wordDuration.
     */
    public class DisplayLine extends Line {

        public long lineBeginTime;
        public String[] words;
        public long[] wordBeginTimes;
        public long[] wordDurations;
        public float[] wordX;
        public float lineWidth;

        public DisplayLine(Layout layout, int lineIndex, PointF textOrigin, long lineBeginTime) {
            super(layout, lineIndex, textOrigin);
            this.lineBeginTime = lineBeginTime;
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];
            wordBeginTimes = new long[chars.length()];
            wordDurations = new long[chars.length()];
            wordX = new float[chars.length()];

            int jj = 0;
            for (int i = 0; i < chars.length(); i++) {
                wordBeginTimes[i] = wordDuration * i + lineBeginTime;
                wordDurations[i] = wordDuration;
                wordX[i] = charX[jj++];
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }


    private static final long TEXT_TOTAL_TIME = 200_000L;

    private List<DisplayLine> lines;
    private long wordDuration;
    private FrameValueMapper textTranslationMapper = new FrameValueMapper();

    private int getTransparentColor(int color) {
        return Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Resting vertical position read in the constructor; every offset is added to it.
     */
    private float initY;

    public TemplateTextAnimationView10087_2(View animView, long duration) {
        super(animView, duration);

        initFrameValueMapper();
        initY = textStickView.getTranslationY();
    }

    private void initFrameValueMapper() {
        // Frame numbers here are used directly on the 60 fps timeline. The text rises from 253
        // below over frames 0 to 11, holds until 23, bounces up 27 and back by 43, holds until 57,
        // and bounces again by 78. No easing function is passed for these segments.
        textTranslationMapper.addTransformation(0, 11, 253f, 0f);
        textTranslationMapper.addTransformation(11, 23, 0f, 0f);
        textTranslationMapper.addTransformation(23, 33, 0f, -27f);
        textTranslationMapper.addTransformation(33, 43, -27f, 0f);
        textTranslationMapper.addTransformation(43, 57, 0f, 0f);
        textTranslationMapper.addTransformation(57, 68, 0f, -27f);
        textTranslationMapper.addTransformation(68, 78, -27f, 0f);

    }


    @Override
    protected void onDrawText(Canvas c) {
        textStickView.setOnSuperDraw(true);
        textStickView.draw(c);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        // Equal slot per character across TEXT_TOTAL_TIME.
        wordDuration = TEXT_TOTAL_TIME / layout.getText().length();

        lines = new ArrayList<>();
        for (int j = 0; j < layout.getLineCount(); j++) {
            int lineStartIndex = layout.getLineStart(j);
            int lineEndIndex = layout.getLineEnd(j);
            if (lineStartIndex == lineEndIndex) continue;
            // Every line is given a start time of 0, so per-line timings do not add up across
            // lines.
            lines.add(new DisplayLine(layout, j, textOrigin, 0L));
        }
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        // E.g. 0.5 s elapsed gives frame 30, within the first upward bounce.
        int frame = (int) (((playTime - startTime) / 1000000f) * 60);
        float trans = textTranslationMapper.getCurrentValue(frame);
        // The offset is added to initY, so the view returns to its starting position at offset 0.
        textStickView.setTranslationY(initY + trans);
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        // Restores the resting position captured in the constructor.
        textStickView.setTranslationY(initY);
    }
}
