/*
 * Makes each character pop in one after another: it grows from nothing to full size while turning
 * from 90 degrees to upright about its own centre on the baseline. onInitLayout must run first; it
 * walks the non-empty layout lines, wraps each character and its position in a MyChar, and
 * staggers their start times by ITEM_SHOW_TIME. onUpdate stores the elapsed play time in curTime
 * and invalidates the sticker view, and onDrawText hands curTime to drawChar for every character.
 * The class also overrides three easing curves with the standard sine, quintic and in-out sine
 * formulas.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class TemplateTextAnimationView581_1 extends BaseAnimTextAnimation {
    private final float TIME_UNIT = 1000000f;
    private float FRAME_RATE = 24f;
    /**
     * SHOW_TIME is the span over which all characters start; ITEM_SHOW_TIME is replaced in
     * onInitLayout.
     */
    private float SHOW_TIME = .8f*TIME_UNIT;    // 一整句字的出现时间
    private float ITEM_SHOW_TIME = .2f*TIME_UNIT;

    private List<MyChar> chars;
    private List<DisplayLine> lines;
    private Matrix matrix = new Matrix();
    private FrameValueMapper charMoveMapper = new FrameValueMapper();

    private int curStamp;
    private float curTime;
    private Rect aRect = new Rect();


    public TemplateTextAnimationView581_1(View view, long duration) {
        super(view, duration);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        for(MyChar c : chars) {
            drawChar(c, canvas, curTime);
        }
    }



    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout textLayout) {
        lines = new ArrayList<>();
        chars = new ArrayList<>();
        // Example: SHOW_TIME 800,000 and a 5-character text give 160,000 per character, so the
        // last one starts at 640,000 and settles at 800,000. Each character's own animation length
        // equals this stagger step.
        ITEM_SHOW_TIME = SHOW_TIME/textLayout.getText().length();   // 每个字的出现时间=全文字出现时间/全文组成的字的个数
        int lineCount = textLayout.getLineCount();
        float charBeginTime = 0f;

        for(int i=0;i<lineCount;i++) {
            if(textLayout.getLineStart(i) != textLayout.getLineEnd(i)) {

                DisplayLine l = new DisplayLine(textLayout, i, textOrigin, 0f);
                lines.add(l);

                // Start times run on across lines, because charBeginTime is kept outside the line
                // loop.
                for(int j=0;j<l.endIndex - l.startIndex;j++) {
                    MyChar c = new MyChar(l.chars.charAt(j), l.charX[j], l.top, l.charX[j] + l.charWidth[j], l.bottom, l.baseline);
                    c.beginTime = charBeginTime;
                    chars.add(c);
                    charBeginTime += ITEM_SHOW_TIME;
                }
            }
        }
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        if(null != textStickView) {
            textStickView.invalidate();
        }
    }

    public void drawChar(MyChar c, Canvas canvas, float cursorTime) {
        // Time since this character's start; a negative value means it has not appeared yet, and
        // nothing is drawn.
        float itemCursorTime = cursorTime - c.beginTime;
        if(itemCursorTime<0) return;
        matrix.reset();
        if(itemCursorTime<ITEM_SHOW_TIME) {
            // save and restore around concat keep this character's transform from carrying over to
            // the next one.
            canvas.save();
            // The pivot is the horizontal middle of the glyph box, on its baseline.
            float dstPX = c.right - (c.right - c.left)/2;
            float dstPY = c.baseline;

            // With p = itemCursorTime / ITEM_SHOW_TIME, scale is p and rotation is (1 - p) times
            // 90 degrees. Scaling is applied before rotation, both about the same pivot. Example:
            // 40,000 into a 160,000 step gives p 0.25, a quarter-size glyph turned 67.5 degrees.
            matrix.preScale(itemCursorTime/ITEM_SHOW_TIME, itemCursorTime/ITEM_SHOW_TIME, dstPX, dstPY);
            matrix.postRotate((ITEM_SHOW_TIME-itemCursorTime)/ITEM_SHOW_TIME*90f, dstPX, dstPY);
            canvas.concat(matrix);

            canvas.drawText(""+c.mChar, c.left, c.baseline, textPaint);
            canvas.restore();
            matrix.reset();
        }else {
            // Once the step is over, the character is drawn untransformed at its layout position.
            canvas.drawText(""+c.mChar, c.left, c.baseline, textPaint);
        }
    }

    public class DisplayLine extends Line {
        public float lineWidth;
        public float lineBeginTime;
        public String[] words;

        public DisplayLine(Layout l, int lineIndex, PointF textOrigin, float lineBeginTime) {
            super(l, lineIndex, textOrigin);
            this.lineBeginTime = lineBeginTime;
            float right = charX[chars.length()-1] + charWidth[chars.length()-1];
            this.lineWidth = right - charX[0];
            words = new String[chars.length()];
        }
    }

    /**
     * Holds one character, its box and baseline from the layout, and the start time set in
     * onInitLayout.
     */
    public static class MyChar {
        private char mChar;
        private float beginTime;
        private float left;
        private float top;
        private float right;
        private float bottom;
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

    /**
     * sin(t·π/2): 0 at t 0, about 0.707 at t 0.5, and 1 at t 1.
     */
    public float easeOutSine(float t) {
        return (float) Math.sin((t * Math.PI) / 2);
    }

    @Override
    public float easeOutQuint(float t) {
        return (float) (1 - Math.pow(1 - t, 5));
    }

    @Override
    public float easeInOutSine(float t) {
        return (float) -(Math.cos(Math.PI * t) - 1) / 2;
    }
}
