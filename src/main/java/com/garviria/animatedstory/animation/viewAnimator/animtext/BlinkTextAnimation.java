/*
 * Draws text in two phases on a timeline given by getLocalTime. Before 2800 ms, the characters of
 * each laid-out line appear at randomized start times with a flickering fade. A stroked frame
 * fades in around the padded text bounds, and the drawing narrows slightly toward the view's
 * horizontal centre. Between 2500 and 2800 ms a slanted wipe hands over to a second phase drawn in
 * the colour given to setColor, whose whole lines and frame fade out after 4000 ms. onInitLayout
 * must run before onDrawText, because it builds the lines, bounds, mask path and start times that
 * the drawing reads.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;

import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class BlinkTextAnimation extends BaseAnimTextAnimation {

    /**
     * Horizontal skew in pixels of the wipe edge: its bottom end sits this far left of its top
     * end.
     */
    float offset = 200;
    private List<BlinkLine> lines;
    /**
     * Text colour captured from textPaint in onInitLayout, because onDrawText later switches
     * textPaint to secondColor on every frame.
     */
    private int firstColor;

    public static class BlinkLine extends Line {
        public BlinkLine(Layout layout, int line, PointF textOrigin, List<Integer> list, long charBeginGap) {
            super(layout, line, textOrigin);
            charBeginTime = new long[chars.length()];
            for (int i = 0; i < chars.length(); i++) {
                // Removes a random remaining slot from the shared list, so each slot is used once
                // across all lines, then shifts it by up to half a gap either way. Slot 3 with a
                // 166 ms gap lands between about 415 and 581 ms, and slot 0 can go slightly
                // negative.
                long time = (long) (charBeginGap * (list.remove((int) (Math.random() * list.size())) + Math.random() - 0.5f));
                charBeginTime[i] = time;
                if (time > maxBeginTime) {
                    maxBeginTime = time;
                }
            }

        }

        public long[] charBeginTime;
        long maxBeginTime;

    }

    private Path maskPath1;
    private RectF bounds;
    /**
     * Largest character start time over all lines; onInitLayout only ever raises it.
     */
    private long totalShowTime;
    /**
     * Colour of the second phase and of the background; it stays 0 until setColor is called.
     */
    private int secondColor;

    public BlinkTextAnimation(View view, long duration) {
        super(view, duration);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(strokeWidth);

    }

    /**
     * 10 dp in pixels, evaluated after the base constructor, which must already have set
     * textStickView.
     */
    private float strokeWidth = 10f * textStickView.getResources().getDisplayMetrics().density;
    private Paint framePaint = new Paint();

    /**
     * (sin(5πf − π/2) + 1) / 2 gives 0 at f = 0, 1 at 0.2, 0 at 0.4 and so on, ending at 1 when f
     * = 1, so a character pulses twice before holding full alpha.
     */
    private float interp1(float f) {
        return (float) ((Math.sin(15.707963267948966d * ((double) f) - 1.5707963267948966d) + 1) / 2.0);
    }

    /**
     * Same shape with 3π: 0, 1 at f = 1/3, 0 at 2/3 and 1 at f = 1, a single dip used for the
     * group blink.
     */
    private float interp2(float f) {
        return (float) ((Math.sin(9.42477796076938d * ((double) f) - 1.5707963267948966d) + 1) / 2.0);
    }

    private float interp3(float f) {
        // Four parabola arcs with offsets 0, 0.7, 0.9 and 0.95 give a bouncing rise. The value can
        // pass 1 between the breakpoints.
        if (f < 0.3535) {
            return bounce(f);
        }
        if (f < 0.7408) {
            return bounce(f - 0.54719f) + 0.7f;
        }
        if (f < 0.9644) {
            return bounce(f - 0.8526f) + 0.9f;
        }
        return bounce(f - 1.0435f) + 0.95f;
    }

    private float bounce(float f) {
        return f * f * 8.0f;
    }

    @Override
    protected void initAttribute() {

    }

    private long charBeginGap;
    private long charDuration;

    @Override
    protected void onInitLayout(Layout layout) {

        charDuration = 200;
        firstColor = textPaint.getColor();
        List<Integer> numbers = new ArrayList<>();
        String s = textStickView.getText().toString();
        if (!TextUtils.isEmpty(s)) {
            int len = s.length();
            // The first two thirds of the characters get distinct slots 0..numCount-1, and the
            // rest reuse random slots, so several characters can start together. For 9 characters
            // numCount is 6, and charBeginGap is 1000 / 6 = 166 ms, which spreads the starts over
            // about one second.
            int numCount = 2 * len / 3;
            for (int i = 0; i < len; i++) {
                int n;
                if (i < numCount) {
                    n = i;
                } else {
                    n = (int) (numCount * Math.random());
                }
                numbers.add(n);
            }
            // numCount is 0 only for a one-character text, so the division is guarded.
            charBeginGap = 1000 / (numCount == 0 ? 1 : numCount);
        }

        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Empty lines are skipped; every other line takes as many slots from the shared list
            // as it has characters.
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                BlinkLine line = new BlinkLine(layout, i, textOrigin, numbers, charBeginGap);
                lines.add(line);
                if (line.maxBeginTime > totalShowTime) {
                    totalShowTime = line.maxBeginTime;
                }
            }
        }
        // Frame rectangle: the text bounds grown by paddingLeft on both sides and by paddingTop
        // above and below.
        bounds = new RectF(textBounds.left - paddingLeft, (textBounds.top - paddingTop), (textBounds.right + paddingLeft)
                , (textBounds.bottom + paddingTop));

        maskPath1 = new Path();
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long t = getLocalTime();
        int textStickViewWidth = textStickView.getWidth();
        textStickView.getHeight();

        if (t < 2800) {
            textPaint.setColor(firstColor);
            framePaint.setColor(firstColor);

            canvas.save();

            // Keeps only the area right of a slanted edge that sweeps from bounds.left to
            // bounds.right + offset. At t = 2650, pro is 0.5, so the top of the edge sits at
            // bounds.left + (width + 200) / 2 and its bottom 200 px further left.
            if (t > 2500) {
                float pro = (t - 2500) / 300f;
                maskPath1.reset();
                maskPath1.moveTo(textStickViewWidth, bounds.top - 100);
                maskPath1.lineTo(bounds.left + (bounds.width() + offset) * pro, bounds.top - 100);
                maskPath1.lineTo(bounds.left + (bounds.width() + offset) * pro - offset, bounds.bottom + 100);
                maskPath1.lineTo(textStickViewWidth, bounds.bottom + 100);
                maskPath1.close();
                canvas.clipPath(maskPath1);
            }

            // The frame fades in with the bouncing curve over 720 ms, starting at 640 ms.
            if (t > 640) {
                float pro = (t - 640) * 1f / 720;
                pro = pro > 1 ? 1 : pro;
                float s = interp3(pro);
                framePaint.setAlpha((int) (s * 255));
                canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, framePaint);
            }

            if (t > 1000) {
                // From 1000 ms the drawing narrows to 95% width over 1800 ms; translate, scale,
                // translate keeps the view's centre column fixed.
                canvas.translate(textStickViewWidth / 2, 0);
                float pro = (t - 1000) * 1f / 1800;
                pro = pro > 1 ? 1 : pro;
                canvas.scale(1 - pro * .05f, 1);
                canvas.translate(-textStickViewWidth / 2, 0);
            }

            for (BlinkLine line : lines) {
                for (int i = 0; i < line.chars.length(); i++) {
                    if (t >= line.charBeginTime[i]) {
                        float s;
                        // From half of totalShowTime up to totalShowTime + 200 ms, every visible
                        // character blinks together during the first 200 ms of each half period.
                        // If totalShowTime is below 2, the whole local time is used instead.
                        long t2 = totalShowTime / 2 > 0 ? t % (totalShowTime / 2) : t;
                        if (t < totalShowTime + 200 && t > totalShowTime / 2 && t2 < 200) {
                            s = interp2(t2 * 1f / 200);
                        } else {
                            // Outside the group blink, each character runs interp1 over its own
                            // 200 ms and then holds full alpha.
                            float pro = (t - line.charBeginTime[i]) * 1f / charDuration;
                            pro = pro > 1 ? 1 : pro;
                            s = interp1(pro);
                        }
                        textPaint.setAlpha((int) (s * 255));
                        canvas.drawText(String.valueOf(line.chars.charAt(i)), line.charX[i], line.baseline, textPaint);
                    }
                }
            }

            canvas.restore();
        }

        // Second phase in secondColor; from 2500 to 2800 ms it is clipped to the left of the same
        // wipe edge, so the two phases meet along it.
        if (t > 2500) {

            textPaint.setColor(secondColor);
            framePaint.setColor(secondColor);

            if (t < 2800) {
                float pro = (t - 2500) / 300f;
                maskPath1.reset();
                maskPath1.moveTo(0, bounds.top - 100);
                maskPath1.lineTo(bounds.left + (bounds.width() + offset) * pro, bounds.top - 100);
                maskPath1.lineTo(bounds.left + (bounds.width() + offset) * pro - offset, bounds.bottom + 100);
                maskPath1.lineTo(0, bounds.bottom + 100);
                maskPath1.close();
                canvas.clipPath(maskPath1);
            }

            // Fade-out progress is 0 until 4000 ms and reaches 1 at 4400 ms; 1 - interp3 turns it
            // into alpha for both text and frame.
            float s = (t - 4000) * 1f / 400;
            if (s > 1) {
                s = 1;
            } else if (s < 0) {
                s = 0;
            }

            s = 1 - interp3(s);
            textPaint.setAlpha((int) (s * 255));
            framePaint.setAlpha((int) (s * 255));
            canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, framePaint);
            if (t > 3360) {
                float pro = (t - 3360) * 1f / 1200;
                pro = pro > 1 ? 1 : pro;
                canvas.translate(textStickViewWidth / 2, 0);
                canvas.scale(1 - pro * .05f, 1);
                canvas.translate(-textStickViewWidth / 2, 0);
            }
            for (BlinkLine line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
        }

    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // Fills the whole view with opaque secondColor, then draws the view with its super-draw
        // flag set, and clears the flag afterwards.
        textStickView.setOnSuperDraw(true);
        framePaint.setColor(secondColor);
        framePaint.setAlpha(255);
        canvas.drawRect(0, 0, this.textStickView.getWidth(), this.textStickView.getHeight(), framePaint);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    public void setColor(int color) {
        // A colour of 0 is replaced with opaque white.
        if (color == 0) {
            color = 0xFFFFFFFF;
        }
        this.secondColor = color;
    }
}
