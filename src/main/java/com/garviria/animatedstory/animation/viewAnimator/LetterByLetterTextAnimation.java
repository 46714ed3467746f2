/*
 * Reveals a laid-out text character by character, drawing each at full opacity once its start time
 * has passed. onInitLayout divides totalDuration evenly over all characters and stores each
 * non-empty line's start time and per-character times in a DisplayLine. onUpdate gets the current
 * time from the subclass's mapCurTime and invalidates the text view. onDrawText draws characters
 * up to the first one not yet due, and onDrawTextBackground renders the view's own drawing behind
 * them.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public abstract class LetterByLetterTextAnimation extends BaseAnimTextAnimation {

    public static final String TAG = "572_1" + ".TAG";

    /**
     * Character timing for one line; it reads the enclosing charDuration, so it must be built only
     * after onInitLayout has set that field.
     */
    public class DisplayLine extends Line{
        public String[] words;
        public float[] wordBeginTimes;
        public float[] wordDurations;
        public float lineWidth;
        public float lineBeginTime;
        public DisplayLine(Layout layout, int i, PointF origin, float lineBeginTime) {
            super(layout, i, origin);
            this.lineBeginTime = lineBeginTime;
            // Width from the left edge of the first character to the right edge of the last; empty
            // lines never reach here because onInitLayout skips them.
            lineWidth = charX[chars.length()-1] + charWidth[chars.length()-1] - charX[0];

            words = new String[chars.length()];
            wordBeginTimes = new float[chars.length()];
            wordDurations = new float[chars.length()];
            for (int j = 0; j < chars.length(); j++) {
                // each char appears one char-duration after its slot starts
                wordBeginTimes[j] = lineBeginTime + (j + 1) * charDuration;
                String x = "DisplayLine: " + wordBeginTimes[j]/1000000;
                wordDurations[j] = charDuration;
                words[j] = String.valueOf(chars.charAt(j));
            }
        }
    }

    protected final float TIME_UNIT = 1000000.0f;
    /**
     * Holds 2 × TIME_UNIT only until onInitLayout replaces it with the subclass's duration.
     */
    public float totalDuration = 2*TIME_UNIT;
    private float charDuration;
    protected List<DisplayLine> lines;
    /**
     * Measured from the animation start, in the same units as the line and character start times.
     */
    protected float curTime;

    public LetterByLetterTextAnimation(View view, long startTime) {
        super(view, startTime);
    }

    public LetterByLetterTextAnimation(View view, AnimationProperty property, long startTime) {
        super(view, property, startTime);
    }

    public abstract float getTotalDuration();

    protected abstract float mapCurTime(float startTime, float playTime, float totalDuration);

    @Override
    protected void onDrawText(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            // Start times grow across lines and within each line, so stopping at the first line or
            // character not yet due skips nothing that should show.
            if (curTime > line.lineBeginTime) {
                for (int j = 0; j < line.wordBeginTimes.length; j++) {
                    String testtime = "onDrawText: 1 " + line.words[j] + " curtime " + curTime + " : " + line.wordBeginTimes[j];
                    if (curTime >= line.wordBeginTimes[j]) {
                        String testtime1 = "onDrawText: 2 " + line.words[j];

                        canvas.drawText(line.words[j], line.charX[j], line.baseline, textPaint);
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
    protected void onDrawTextBackground(Canvas canvas, TextStickView tsv) {
        // The flag is set only around this one draw of the view and cleared right after.
        tsv.setOnSuperDraw(true);
        tsv.draw(canvas);
        tsv.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        int lineCount = layout.getLineCount();
        totalDuration = getTotalDuration() * TIME_UNIT;
        // The divisor is the text length, e.g. 2,000,000 over 40 characters gives 50,000 each;
        // with an empty text this float division gives a non-finite value instead of throwing, and
        // the empty line is skipped below.
        charDuration =  totalDuration / layout.getLineStart(layout.getLineCount());
        String x = "onInitLayout: " + charDuration;
        float runningTime = 0;
        for (int i = 0; i < lineCount; i++) {
            int lineS = layout.getLineStart(i);
            int lineE = layout.getLineEnd(i);
            if (lineS == lineE) {
                continue;
            }
            DisplayLine line = new DisplayLine(layout, i, textOrigin, runningTime);
            lines.add(line);

            // The next line starts after all characters of this one have had their slots.
            runningTime += (lineE-lineS)*charDuration;
        }
    }

    @Override
    protected void onUpdate() {
        // No offset is added, so the subclass must return time since the start to match the line
        // start times.
        curTime = mapCurTime(startTime, playTime, totalDuration);
        if (textStickView != null) {
            textStickView.invalidate();
        }
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        // Larger than every character's start time, so a reset shows the whole text.
        curTime = totalDuration + 10;
        view.invalidate();
    }
}
