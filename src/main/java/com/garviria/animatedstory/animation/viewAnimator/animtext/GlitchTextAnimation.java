/*
 * Reveals characters in a shuffled order while the canvas jumps between random zoom and offset
 * positions, then in the last 1100 ms hides them again in the same order. onInitLayout shares one
 * list of time slots among all GlitchLine objects, records the latest start as totalShowTime and
 * schedules KeyPoint jumps until 500 ms before it. onDrawText applies the first key point not yet
 * passed and draws each character whose start time has come.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GlitchTextAnimation extends BaseAnimTextAnimation {

    private List<GlitchLine> lines;
    private long totalShowTime;
    private long charBeginGap;
    private List<KeyPoint> keyPoints;

    public GlitchTextAnimation(final View view, long duration) {
        super(view, duration);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long time = getLocalTime();
        int width = textStickView.getWidth();
        int height = textStickView.getHeight();
        if (time <= duration - 1100) {
            for (KeyPoint point : keyPoints) {
                if (time < point.nextKeyTime) {
                    // After scaling, the view's center lands at (transX * width, transY * height);
                    // once time is past every key point no transform applies and text is drawn at
                    // normal size.
                    canvas.translate(width * point.transX - width / 2 * point.scale, height * point.transY - height / 2 * point.scale);
                    canvas.scale(point.scale, point.scale);
                    break;
                }
            }
            for (GlitchLine line : lines) {
                for (int i = 0; i < line.chars.length(); i++) {
                    if (time >= line.charBeginTime[i]) {
                        canvas.drawText(String.valueOf(line.chars.charAt(i)), line.charX[i], line.baseline, textPaint);
                    }
                }
            }
        } else {
            // In the last 1100 ms each 1000 ms covers 0 to totalShowTime: duration 5000 and time
            // 4300 give glitchTime 0.4 * totalShowTime.
            long glitchTime = (long) (((time - duration + 1100) / 1000f) * totalShowTime);
            // Camera jumps replay 500 ms behind glitchTime.
            if (glitchTime > 500) {
                for (KeyPoint point : keyPoints) {
                    if (glitchTime - 500 < point.nextKeyTime) {
                        canvas.translate(width * point.transX - width / 2 * point.scale, height * point.transY - height / 2 * point.scale);
                        canvas.scale(point.scale, point.scale);
                        break;
                    }
                }
            }
            for (GlitchLine line : lines) {
                for (int i = 0; i < line.chars.length(); i++) {
                    // A character stays until glitchTime passes its start plus one gap, so
                    // characters vanish in the order they appeared.
                    if (glitchTime <= line.charBeginTime[i] + charBeginGap) {
                        canvas.drawText(String.valueOf(line.chars.charAt(i)), line.charX[i], line.baseline, textPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void initAttribute() {
        //不需要初始化属性
    }

    @Override
    protected void onInitLayout(Layout layout) {
        List<Integer> ints = new ArrayList<>();
        String s = textStickView.getText().toString();
        // The first two thirds of the character count get distinct slots 0..size-1; the rest reuse
        // random slots below size, so some characters share a time.
        int size = s.length() * 2 / 3;
        if (!TextUtils.isEmpty(s)) {
            for (int i = 0; i < s.length(); i++) {
                if (i < size) {
                    ints.add(i);
                } else {
                    ints.add((int) (Math.random() * size));
                }
            }
        }
        // Gap is capped at 100 ms: duration 5000 with 12 characters gives size 8 and 2500 / 8 =
        // 312, so 100; when size is 0 the divisor is 1.
        charBeginGap = Math.min((getDuration() - 2500) / (size == 0 ? 1 : size), 100);
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                GlitchLine line = new GlitchLine(layout, i, textOrigin, ints, charBeginGap);
                lines.add(line);
                if (line.maxBeginTime > totalShowTime) totalShowTime = line.maxBeginTime;
            }
        }
        keyPoints = new ArrayList<>();
        // Key points fall 100 to 480 ms apart.
        double time = 100 + Math.random() * 380;
        while (time < totalShowTime - 500) {
            keyPoints.add(new KeyPoint((long) time));
            time = (long) time + (100 + Math.random() * 380);
        }
    }

    public static class GlitchLine extends Line {
        long maxBeginTime;
        public long[] charBeginTime;

        public GlitchLine(Layout layout, int line, PointF origin, List<Integer> ints, long charGap) {
            super(layout, line, origin);
            charBeginTime = new long[chars.length()];
            for (int i = 0; i < chars.length(); i++) {
                // Takes and removes a random slot from the shared list, then shifts by up to half
                // a gap either way: slot 3 with gap 100 gives 250 to 350.
                long charBeginTime = (long) (charGap * (ints.remove((int) (Math.random() * ints.size())) + Math.random() - 0.5));
                this.charBeginTime[i] = charBeginTime;
                if (charBeginTime > maxBeginTime) maxBeginTime = charBeginTime;
            }
        }
    }

    private static class KeyPoint {
        long nextKeyTime;
        float scale;
        float transX;
        float transY;

        public KeyPoint(long nextKeyTime) {
            this.nextKeyTime = nextKeyTime;
            // Scale lies in 0.3 to 0.9; translate fractions in 0.1 to 0.9 of the view size.
            scale = (float) (0.3f + Math.random() * 0.6f);
            transX = (float) (0.1f + Math.random() * 0.8f);
            transY = (float) (0.1f + Math.random() * 0.8f);
        }
    }

}
