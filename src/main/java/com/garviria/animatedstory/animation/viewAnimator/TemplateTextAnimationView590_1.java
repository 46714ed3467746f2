/*
 * Fades text in one character at a time, with each character starting a little before the previous
 * one has finished. onInitLayout flattens the laid-out lines into a MyChar list with staggered
 * begin times. onUpdate stores the elapsed time and invalidates the view, and onDrawText calls
 * drawChar for every character with that time. Characters that have not begun are not drawn, and
 * finished ones are drawn fully opaque.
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

public class TemplateTextAnimationView590_1 extends BaseAnimTextAnimation {
    private float SHOW_TIME = 1000000;
    /**
     * 1000000 divided by 12.5 gives a fade 80000 long for each character.
     */
    private float ITEM_SHOW_TIME = SHOW_TIME / 12.5f;
    private float curTime;
    private List<MyChar> chars;
    private List<DisplayLine> lines;
    private Matrix matrix = new Matrix();

    /**
     * Holds one character, its layout box and baseline, and the time its fade begins; drawChar
     * uses the character, left edge, baseline and begin time.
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

    public TemplateTextAnimationView590_1(View view, long duration) {
        super(view, duration);
    }

    public float easeOutSine(float x) {
        return (float) sin((x * Math.PI) / 2);
    }
    /**
     * easeOutQuint returns 1 - (1 - x)^5, for example 0.96875 at x = 0.5, so it rises fast and
     * flattens out near 1.
     */
    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - pow(1 - x, 5));
    }
    @Override
    public float easeInOutSine(float x) {
        return (float) -(cos(Math.PI * x) - 1) / 2;
    }

    public void drawChar(MyChar mc, Canvas canvas, float curTime){
        float charTime = curTime - mc.beginTime;
        if (charTime < 0) {
            return;
        }
        matrix.reset();
        // Alpha rises linearly with charTime; for example, 40000 into an 80000 fade gives 127.
        if (charTime < ITEM_SHOW_TIME) {
            textPaint.setAlpha((int)((1 - (ITEM_SHOW_TIME - charTime) / ITEM_SHOW_TIME) * 255));
        }
        canvas.drawText("" + mc.mChar,mc.left, mc.baseline, textPaint);
        // The shared textPaint goes back to opaque so the next character starts from full alpha.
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
        int startIndex;
        // This local startTime accumulates character begin times and is separate from the
        // inherited startTime used in onUpdate.
        float startTime = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            startIndex = layout.getLineStart(i);
            int endIndex = layout.getLineEnd(i);
            if (startIndex != endIndex) {
                DisplayLine line = new DisplayLine(layout, i, textOrigin, 0);
                lines.add(line);

                for (int j = 0; j < line.endIndex - line.startIndex; ++j) {
                    MyChar mc = new MyChar(line.chars.charAt(j), line.charX[j], line.top, line.charX[j] + line.charWidth[j], line.bottom, line.baseline);
                    mc.beginTime = startTime;
                    chars.add(mc);
                    // Each step is five sixths of a fade, about 66667, so consecutive fades
                    // overlap by about 13333; ten characters finish by about 680000.
                    startTime += (ITEM_SHOW_TIME - ITEM_SHOW_TIME/6f);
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
            // The width spans from the first character's left edge to the last character's right
            // edge, which is why empty lines are filtered out before construction.
            this.lineWidth = this.charX[this.chars.length() - 1] + this.charWidth[this.chars.length() - 1] - this.charX[0];
            words = new String[this.chars.length()];
        }
    }
}
