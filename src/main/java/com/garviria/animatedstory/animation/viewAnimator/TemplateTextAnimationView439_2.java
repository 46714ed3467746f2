/*
 * Draws each text line sliding up into its own clipped line box while fading in, with lines
 * starting at staggered times. At the end it slides the lines further up and fades them out,
 * disappearSpeed times faster than they came in. onInitLayout builds the PointBlankLine list with
 * start times and totalShowTime, which onDrawText reads each frame to choose the entrance or exit
 * pass. onDrawText also moves the whole view vertically from initialY + fromY toward initialY +
 * toY once moveBeginTime is reached.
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

public class TemplateTextAnimationView439_2 extends BaseAnimTextAnimation {
    private static final String TAG = TemplateTextAnimationView439_2.class.getSimpleName();
    private float ratio;
    private float initialY;
    private long lineDuration;
    private long delay;
    private List<PointBlankLine> lines;

    /**
     * Latest end of any line's entrance (beginTime + lineDuration); the exit window is this long
     * divided by disappearSpeed.
     */
    private long totalShowTime;

    public TemplateTextAnimationView439_2(View view, long duration, float ratio) {
        super(view, duration);
        this.ratio = ratio;
        // fromY and toY already hold their field defaults here, since field initializers run
        // before the constructor body, so ratio scales them exactly once.
        fromY *= ratio;
        toY *= ratio;
        // Captured once; every translation set later is an offset from this value.
        initialY = view.getTranslationY();
    }

    private void drawLine(Canvas canvas, PointBlankLine line, float percent) {
        float y;
        // percent 0 puts the baseline one line height below its resting place, 1 puts it at rest
        // and 2 one line height above; the clip below hides whatever falls outside the line box.
        y = line.bottom + (line.top - line.bottom) * percent + (line.baseline - line.top);
        // Alpha rises over percent 0..1 and falls back over the exit pass's 1..2.
        textPaint.setAlpha((int) (255 * (percent <= 1 ? percent : 2 - percent)));
        canvas.save();
        canvas.clipRect(0, line.top, textStickView.getWidth(), line.bottom);
        canvas.drawText(line.chars.toString(), line.charX[0], y, textPaint);
        canvas.restore();
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long localTime = getLocalTime();
        // Example: totalShowTime 1000 with disappearSpeed 1.6 opens the exit window 625 before
        // getDuration().
        if (localTime > getDuration() - totalShowTime / disappearSpeed) {
            // exitTime is localTime rebased so it is 0 at the start of the exit window.
            long exitTime = localTime - getDuration() + (long) (totalShowTime / disappearSpeed);
            for (PointBlankLine line : lines) {
                // Each line's exit is offset by its beginTime and runs disappearSpeed times
                // faster; with beginTime 500 it starts at exitTime 312.5 and takes 312.5 more.
                float percent = (exitTime - line.beginTime / disappearSpeed) * 1.0f / lineDuration * disappearSpeed;
                // Lines whose exit is over are no longer drawn; lines whose exit has not started
                // are clamped to 0 and drawn at rest, because drawLine receives 1.
                if (percent > 1) continue;
                percent = percent < 0 ? 0 : percent;
                drawLine(canvas, line, QuadraticEaseInOut(percent) + 1);
            }
        } else {
            for (PointBlankLine line : lines) {
                if (localTime < line.beginTime) continue;
                // Lines that have not begun are skipped above; lines that have finished are held
                // at percent 1.
                float percent = (localTime - line.beginTime) * 1.0f / lineDuration;
                percent = percent > 1 ? 1 : percent;
                drawLine(canvas, line, QuadraticEaseInOut(percent));
            }
        }

        // The move phase uses the unrebased localTime, also during the exit window.
        if (localTime < moveBeginTime) {
            view.setTranslationY(initialY + fromY);
        } else if (localTime < moveBeginTime + moveTime) {
            // With the default toY of 0 and ratio 1, this moves linearly from 50 to 0; halfway, at
            // localTime 1870, it gives 25.
            view.setTranslationY(initialY + (fromY - toY - fromY * (localTime - moveBeginTime) / moveTime));
        } else {
            view.setTranslationY(initialY + toY);
        }


    }

    @Override
    protected void onInitLayout(Layout layout) {
        // For more than five lines both values shrink by sqrt(5 / lineCount): up to five lines get
        // delay 200 and lineDuration 500, while 20 lines get 100 and 250.
        delay = (long) (Math.sqrt(5.0 / Math.max(layout.getLineCount(), 5)) * 200);
        lineDuration = (long) (Math.sqrt(5.0 / Math.max(layout.getLineCount(), 5)) * 500);
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) == layout.getLineEnd(i)) continue;
            long lastLineTime = 0;
            if (i > 1) {

                // A line cannot start before the line two places earlier has finished. Example
                // with three lines: starts 0 and 200, then 400 is raised to 0 + 500, so
                // totalShowTime becomes 1000.
                lastLineTime = lines.get(i - 2).beginTime + lineDuration;
            }
            PointBlankLine line = new PointBlankLine(layout, i, textOrigin);
            lines.add(line);
            line.beginTime = i * delay;
            if (line.beginTime < lastLineTime) {
                line.beginTime = lastLineTime;
            }
            if (line.beginTime + lineDuration > totalShowTime) {
                totalShowTime = line.beginTime + lineDuration;
            }

        }
    }

    /**
     * Defaults for the exit rate, the start and length of the move in getLocalTime units, and the
     * move's start and end offsets before ratio scaling.
     */
    private float disappearSpeed = 1.6f;
    private long moveBeginTime = 1745;
    private long moveTime = 250;
    private float fromY = 50;
    private float toY = 0;

    @Override
    public void resetInitial() {
        super.resetInitial();
        // Leaves the view at its final resting offset.
        view.setTranslationY(initialY + toY);
    }

    /**
     * Quadratic ease: 2p² up to 0.5 and mirrored after it; p 0.25 gives 0.125 and 0.75 gives
     * 0.875, while 0, 0.5 and 1 map to themselves.
     */
    float QuadraticEaseInOut(float p) {
        if (p < 0.5)
            return 2 * p * p;
        return (-2 * p * p) + (4 * p) - 1;
    }

    public static class PointBlankLine extends Line {
        /**
         * Entrance start time, assigned by onInitLayout.
         */
        public long beginTime;

        public PointBlankLine(Layout layout, int i, PointF origin) {
            super(layout, i, origin);
        }
    }
}
