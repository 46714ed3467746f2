/*
 * Draws text one character at a time: each character grows from nothing, turns up from a quarter
 * turn and fades in, starting at its own begin time. onInitLayout splits the laid-out text into
 * DisplayLine rows and flattens them into one MyChar list with staggered begin times. onUpdate
 * stores the elapsed time and invalidates the view, and onDrawText then calls drawChar for every
 * character with that time. ITEM_SHOW_TIME, the length of each character's entrance, is recomputed
 * in onInitLayout, so the layout has to be initialised before any drawing.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;

public class TemplateTextAnimationView587_1 extends BaseAnimTextAnimation {
    /**
     * Total time, in playTime units, across which all character entrances are spread; onInitLayout
     * divides it by the text length.
     */
    private float SHOW_TIME = 1000000;
    private float ITEM_SHOW_TIME = SHOW_TIME / 5;
    private float curTime;
    private List<MyChar> chars;
    private List<DisplayLine> lines;
    private Matrix matrix = new Matrix();

    /**
     * Holds one character, its layout box and baseline, and the time its entrance begins; drawChar
     * reads only the character, left edge, baseline and begin time.
     */
    public static class MyChar {
        private char mChar;
        private float beginTime;
        private float top;
        private float left;
        private float bottom;
        private float right;
        private float baseline;
        public MyChar(char mChar, float left, float top, float right, float bottom, float baseline) {
            this.mChar = mChar;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.baseline = baseline;
        }
    }

    public TemplateTextAnimationView587_1(View view, long duration) {
        super(view, duration);
    }

    public float easeOutSine(float x) {
        return (float) sin((x * Math.PI) / 2);
    }
    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - pow(1 - x, 5));
    }
    @Override
    public float easeInOutSine(float x) {
        return (float) -(cos(Math.PI * x) - 1) / 2;
    }

    /**
     * A character whose begin time is still ahead is skipped. For the first ITEM_SHOW_TIME after
     * its begin time, the glyph is scaled, rotated and faded about its left baseline point; after
     * that it is drawn plainly. For example, at half of ITEM_SHOW_TIME the scale is 0.5, the
     * rotation is -45 degrees and the alpha is 127.
     */
    public void drawChar(MyChar mc, Canvas canvas, float curTime){
        float charTime = curTime - mc.beginTime;
        if (charTime < 0) {
            return;
        }
        matrix.reset();
        if (charTime < ITEM_SHOW_TIME) {
            // Saving the canvas limits the concatenated matrix to this one glyph, and restore
            // removes it before the next character is drawn.
            canvas.save();
            float x = mc.left;
            float y = mc.baseline;
            matrix.preScale(charTime / ITEM_SHOW_TIME, charTime / ITEM_SHOW_TIME, x, y);
            matrix.postRotate((ITEM_SHOW_TIME - charTime) / ITEM_SHOW_TIME * -90, x, y);
            canvas.concat(matrix);
            textPaint.setAlpha((int)((1 - (ITEM_SHOW_TIME - charTime) / ITEM_SHOW_TIME) * 255));
            canvas.drawText("" + mc.mChar,mc.left, mc.baseline, textPaint);
            canvas.restore();
            matrix.reset();
        } else {
            canvas.drawText("" + mc.mChar, mc.left, mc.baseline, textPaint);
        }

        // textPaint is shared by every character, so its alpha is set back to opaque after each
        // glyph.
        textPaint.setAlpha(255);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        for (int i = 0; i < chars.size(); ++i) {
            MyChar mc = chars.get(i);
            drawChar(mc, canvas,curTime);
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        //画背景
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        chars = new ArrayList<>();
        int numOfChars = layout.getText().length();
        // Each character gets an equal slice of SHOW_TIME; with 10 characters each slice is
        // 100000, so the last character starts at 900000.
        ITEM_SHOW_TIME = SHOW_TIME / numOfChars;
        int startIndex;
        // This local startTime is the running begin time for characters, not the inherited
        // startTime that onUpdate subtracts from playTime.
        float startTime = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            startIndex = layout.getLineStart(i);
            int endIndex = layout.getLineEnd(i);
            // Empty lines are skipped because DisplayLine reads the position of its line's last
            // character.
            if (startIndex != endIndex) {
                DisplayLine line = new DisplayLine(layout, i, textOrigin, 0);
                lines.add(line);

                for (int j = 0; j < line.endIndex - line.startIndex; ++j) {
                    MyChar mc = new MyChar(line.chars.charAt(j), line.charX[j], line.top, line.charX[j] + line.charWidth[j], line.bottom, line.baseline);
                    mc.beginTime = startTime;
                    chars.add(mc);
                    startTime += ITEM_SHOW_TIME;
                }
            }
        }
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        if (textStickView != null) {
            textStickView.invalidate();
        }
    }

    public class DisplayLine extends Line {

        public String[] words;

        public float lineBeginTime;
        public float lineWidth;


        public DisplayLine(Layout layout, int line, PointF origin, float lineBeginTime) {
            super(layout, line, origin);
            this.lineBeginTime = lineBeginTime;
            // The width runs from the left edge of the first character to the right edge of the
            // last one.
            this.lineWidth = this.charX[this.chars.length() - 1] + this.charWidth[this.chars.length() - 1] - this.charX[0];
            words = new String[this.chars.length()];
        }
    }
}
