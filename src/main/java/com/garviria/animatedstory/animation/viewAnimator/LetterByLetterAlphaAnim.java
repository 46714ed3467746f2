/*
 * Reveals a laid-out text one character at a time, fading each character in from transparent.
 * onInitLayout splits the whole text duration evenly over its characters and builds a DisplayLine
 * for each non-empty line, holding each character's start time. onUpdate turns the play position
 * into curTime through the subclass's mapTimeCurve and invalidates the text view. onDrawText then
 * draws every character whose start time has passed, with an alpha that grows over the fade
 * length. onInitLayout must run before any drawing, since it creates lines.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;

import java.util.ArrayList;
import java.util.List;

public abstract class LetterByLetterAlphaAnim extends BaseAnimTextAnimation {

    /**
     * Holds one line with a start time for each character; it reads charDuration from the
     * enclosing animation, so onInitLayout sets that field before building any line.
     */
    public class DisplayLine extends Line {
        public String[] words;
        public float[] wordBeginTimes;
        public float[] wordDurations;
        public float lineWidth;
        public float lineBeginTime;

        public DisplayLine(Layout layout, int i, PointF origin, float lineBeginTime) {
            super(layout, i, origin);
            this.lineBeginTime = lineBeginTime;
            // Width from the left edge of the first character to the right edge of the last; this
            // needs at least one character, which the empty-line skip in onInitLayout ensures.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];
            wordBeginTimes = new float[chars.length()];
            wordDurations = new float[chars.length()];
            for (int j = 0; j < chars.length(); j++) {
                // Characters start one step apart from the line's start, e.g. with charDuration
                // 50,000 the third character (j = 2) starts at lineBeginTime + 100,000.
                wordBeginTimes[j] = lineBeginTime + j * charDuration;
                wordDurations[j] = charDuration;
                words[j] = String.valueOf(chars.charAt(j));
            }
        }
    }

    public float totalDuration;
    private float charDuration;
    private float charAlphaDuration;
    private List<DisplayLine> lines;
    private float curTime;
    private final float TIME_UNIT = 1000000.0f;

    public LetterByLetterAlphaAnim(View view, long startTime) {
        super(view, startTime);
    }

    public LetterByLetterAlphaAnim(View view, AnimationProperty property, long startTime) {
        super(view, property, startTime);
    }

    protected abstract float getCharDuration();

    protected abstract float getTotalDuration();

    /**
     * Past the end the raw playTime is returned, so curTime overshoots totalDuration and every
     * character counts as started; otherwise the elapsed fraction is eased and scaled back to a
     * time after startTime.
     */
    protected float mapCurTime(float startTime, float playTime, float totalDuration) {
        if (playTime > totalDuration + startTime) {
            return playTime;
        }
        return startTime + mapTimeCurve((playTime - startTime) / totalDuration) * totalDuration;
    }

    protected abstract float mapTimeCurve(float t);

    @Override
    public void onDrawText(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            // Start times grow across lines and within each line, so the first line or character
            // not yet due ends its loop.
            if (curTime > line.lineBeginTime) {
                for (int j = 0; j < line.wordBeginTimes.length; j++) {
                    if (curTime >= line.wordBeginTimes[j]) {
                        // Fade progress as a share of 255, e.g. a fade length of 100,000 with
                        // 50,000 elapsed gives alpha 127; capped at 255 once the fade is done.
                        int alpha = Math.min(255, (int) ((curTime - line.wordBeginTimes[j]) / charAlphaDuration * 255.0f));
                        textPaint.setAlpha(alpha);
                        canvas.drawText(line.words[j], line.charX[j], line.baseline, textPaint);
                        // Restores full alpha so the shared paint does not carry this fade into
                        // later drawing.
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
    public void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        int lineCount = layout.getLineCount();
        totalDuration = getTotalDuration() * TIME_UNIT;
        charAlphaDuration = getCharDuration() * TIME_UNIT;
        // A zero fade length would divide by zero in onDrawText; 1 makes characters reach full
        // alpha almost at once.
        if (charAlphaDuration == 0) {
            charAlphaDuration = 1.0f;
        }
        // getLineStart(lineCount) is the end offset of the last line, i.e. the text length, so
        // e.g. 2,000,000 over 40 characters gives 50,000 per character.
        charDuration = totalDuration / layout.getLineStart(layout.getLineCount());

        float runningTime = 0;
        for (int i = 0; i < lineCount; i++) {
            int lineS = layout.getLineStart(i);
            int lineE = layout.getLineEnd(i);
            if (lineS == lineE) {
                continue;
            }
            DisplayLine line = new DisplayLine(layout, i, textOrigin, runningTime);
            lines.add(line);

            // The next line starts only after every character of this one has its slot.
            runningTime += (lineE - lineS) * charDuration;
        }
    }

    @Override
    public void onUpdate() {
        // The +100 lets curTime pass the first line's start time of 0 on the first frame, since
        // the line check in onDrawText is strict.
        curTime = mapCurTime(startTime, playTime, totalDuration) - startTime + 100;
        if (textStickView != null) {
            textStickView.invalidate();
        }
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        // Larger than every character's start time, so the whole text is drawn after a reset.
        curTime = totalDuration + 10;
        view.invalidate();
    }
}
