/*
 * Fades text in, then makes it blink twice by switching the opacity of the whole text view.
 * onInitLayout splits each non-empty layout line into single characters with their x positions.
 * onDrawText draws those characters one by one on each line's baseline. onUpdate turns elapsed
 * play time into a 60 fps frame number and looks up the opacity in a keyframe table built in the
 * constructor.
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

/*
 * 透明度切换的方式，渐现后闪烁
 */

public class TemplateTextAnimationView10141_3 extends BaseAnimTextAnimation {
    private final static long TEXT_TOTAL_TIME = 200_000L;
    private final static long TEXT_DELAY_TIME = 100_000L;

    private long wordDuration;
    private List<DisplayLine> lines;
    private FrameValueMapper textTranslationMapper = new FrameValueMapper();


    public TemplateTextAnimationView10141_3(View view, long duration) {
        super(view, duration);
        initFrameValueMapper();
    }

    private int getTransparentColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(0, red, green, blue);
    }


    private void initFrameValueMapper() {
        // Keyframes at 60 fps: frames 0–60 fade from 0 to 1. Frames 112–135 and 262–285 each drop
        // to 0, then alternate between 0 and 1 every three frames, ending at 1.
        textTranslationMapper.addTransformation(0, 60, 0, 1);
        textTranslationMapper.addTransformation(112, 120, 1, 0);
        textTranslationMapper.addTransformation(120, 123, 0, 1);
        textTranslationMapper.addTransformation(123, 126, 1, 0);
        textTranslationMapper.addTransformation(126, 129, 0, 1);
        textTranslationMapper.addTransformation(129, 132, 1, 0);
        textTranslationMapper.addTransformation(132, 135, 0, 1);
        textTranslationMapper.addTransformation(262, 270, 1, 0);
        textTranslationMapper.addTransformation(270, 273, 0, 1);
        textTranslationMapper.addTransformation(273, 276, 1, 0);
        textTranslationMapper.addTransformation(276, 279, 0, 1);
        textTranslationMapper.addTransformation(279, 282, 1, 0);
        textTranslationMapper.addTransformation(282, 285, 0, 1);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        for (int i =0;i <lines.size();i++){
            DisplayLine line = lines.get(i);
            for (int j =0;j < line.words.length;j++){
                canvas.drawText(line.words[j], line.wordX[j], line.baseline, textPaint);
            }
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        // Splits 200,000 evenly over the characters; for example, 8 characters give 25,000 each.
        // The text must be non-empty, since a zero length makes this long division throw.
        wordDuration =  TEXT_TOTAL_TIME / layout.getText().length();
        lines = new ArrayList<DisplayLine>();
        // Lines whose start equals their end are skipped, because DisplayLine indexes the last
        // character of its line.
        for (int i = 0,lineCount = layout.getLineCount(); i < lineCount; i++)
            if (layout.getLineStart(i) != layout.getLineEnd(i))
                lines.add(new DisplayLine(layout, i, textOrigin, 0L));
    }


    @Override
    protected void onUpdate() {
        super.onUpdate();
        // Elapsed play time divided by 1,000,000 and multiplied by 60 gives the frame; for
        // example, 2,000,000 elapsed gives frame 120.
        int frame = (int) (((playTime - startTime) / 1000000f) * 60);
        float alpha = textTranslationMapper.getCurrentValue(frame);
        textStickView.setAlpha(alpha);
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        // Restores full opacity, because onUpdate sets the alpha directly on the view.
        textStickView.setAlpha(1);
    }

    /**
     * Line data for one layout line, in which every character is its own word.
     */
    public class DisplayLine extends Line {
        public String[] words;
        public long[] wordBeginTimes; //单词开始时间
        public long[] wordDurations; //单词播放时间
        public float[] wordX;
        public float lineWidth;
        public long lineBeginTime;

        public DisplayLine(Layout layout, int nLine, PointF origin, long lineBeginTime) {
            super(layout, nLine, origin);
            this.lineBeginTime = lineBeginTime;
            // Width runs from the first character's left edge to the last character's right edge.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            words = new String[chars.length()];
            wordBeginTimes = new long[chars.length()];
            wordDurations = new long[chars.length()];
            wordX = new float[chars.length()];
            for (int i = 0, j = 0; i < chars.length(); j++, i++) {
                // i and j advance together, so character i starts i word durations after
                // lineBeginTime. For example, the third character starts at 50,000 when each lasts
                // 25,000.
                wordBeginTimes[j] = lineBeginTime + wordDuration * i;
                wordDurations[j] = wordDuration;
                wordX[j] = charX[i];
                words[j] = String.valueOf(chars.charAt(i));
            }
        }

    }

}
