/*
 * Reveals the layout's text one character at a time in reading order, with each character starting
 * 20 ms after the one before. Over 400 ms each character shrinks around its own centre from eight
 * times its size to normal while fading in, and afterwards it is drawn at full opacity.
 * onInitLayout turns each non-empty line into MyChar entries with bounds and start times, and
 * onDrawText checks each entry's phase on every frame.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FallTextAnimation extends BaseAnimTextAnimation {

    private Matrix matrix = new Matrix();
    /**
     * beginTime accumulates start times during layout; timeStep is the gap between characters.
     */
    private long beginTime = 0, timeStep = 0;
    private List<Line> lines;
    private List<MyChar> chars;

    public FallTextAnimation(View textStickView, long duration) {
        super(textStickView, duration);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long localTime = getLocalTime();
        for (MyChar myChar : chars) {
            // Characters are drawn animated only within [beginTime, beginTime + 400); before that
            // they are not drawn.
            if (localTime >= myChar.beginTime && localTime < myChar.beginTime + 400) {
                // save/restore keeps the scale from reaching later characters.
                canvas.save();
                float progress = (localTime - myChar.beginTime) / 400f;
                textPaint.setAlpha((int) (255 * progress));
                float px = myChar.left + (myChar.right - myChar.left) / 2f;
                float py = myChar.top + (myChar.bottom - myChar.top) / 2f;
                // The factor 8 - 7p gives 8 at p = 0 and 4.5 at p = 0.5, and it nears 1 as p nears
                // 1. Because postScale adds to the matrix, the reset below is needed before the
                // next character.
                matrix.postScale(8 - progress * 7f, 8 - progress * 7f, px, py);
                canvas.concat(matrix);
                canvas.drawText("" + myChar.mChar, myChar.left, myChar.baseline, textPaint);
                matrix.reset();
                canvas.restore();
            } else if (localTime >= myChar.beginTime) {
                textPaint.setAlpha(255);
                canvas.drawText("" + myChar.mChar, myChar.left, myChar.baseline, textPaint);
            }
        }

    }

    @Override
    protected void onInitLayout(Layout layout) {
        super.onInitLayout(layout);

        lines = new ArrayList<>();
        chars = new ArrayList<>();
        // Resetting makes each new layout start its reveal at 0 ms.
        beginTime = 0;
        timeStep = 20;

        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) == layout.getLineEnd(i)) {
                continue;
            }
            Line line = new Line(layout, i, textOrigin);
            lines.add(line);
            // With 3 lines of 10 characters, the last character starts at 29 * 20 = 580 ms and is
            // fully shown at 980 ms.
            for (int j = 0; j < line.endIndex - line.startIndex; j++) {
                MyChar myChar = new MyChar(line.chars.charAt(j), line.charX[j], line.top, line.charX[j] + line.charWidth[j], line.bottom, line.baseline);
                myChar.setBeginTime(beginTime);
                beginTime += timeStep;
                chars.add(myChar);
            }
        }
    }

    /**
     * Holds one character's box, baseline and start time, which is where its scaling is centred.
     */
    public static class MyChar{
        private char mChar;
        private float left, top, right, bottom, baseline;
        private long beginTime;

        public MyChar(char c, float left, float top, float right, float bottom,float baseline) {
            this.mChar = c;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.baseline = baseline;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }
    }
}
