/*
 * Draws text so that every character trembles on its own clock. onInitLayout splits the laid-out
 * text into per-character boxes and gives each one a random speed and strength. onDrawText then
 * passes the animation's local time to drawChar for each character. drawChar maps the scaled time
 * into a 1500 ms cycle of six 250 ms phases: a skew and stretch about the glyph's bottom edge, a
 * tilt around the X axis with a Camera, then a skew the other way. The Matrix and Camera are
 * shared by all characters and reset after each draw, and onInitLayout must run before the first
 * draw because it creates the lists and the Camera.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TrembleTextAnimation extends BaseAnimTextAnimation {
    /**
     * One entry for each character of each line whose start and end differ, in layout order;
     * rebuilt on every onInitLayout.
     */
    private List<MyChar> chars;
    private List<Line> lines;
    /**
     * Scratch matrix shared by every drawChar call; each phase builds it, concatenates it to the
     * canvas and then resets it.
     */
    private Matrix matrix = new Matrix();
    /**
     * Created at the end of onInitLayout; the tilt phases wrap their rotation in
     * camera.save/restore so rotations do not pile up from one character to the next.
     */
    private Camera camera;
    public TrembleTextAnimation(View view, long duration) {
        super(view, duration);
    }

    /**
     * Draws one character transformed for its point in the cycle; the canvas is saved and restored
     * around each draw so the transform affects only this glyph.
     */
    public void drawChar(MyChar t, Canvas canvas, long localTime) {
        float level = t.level;
        //每个字符按自己的速度循环一个1500的周期
        float speed = t.speed;
        // Speed scales time, so with speed 2.0 a local time of 1000 ms becomes 2000, which wraps
        // to 500 in the cycle.
        long time = (long) (localTime * speed);
        // For non-negative time this equals time % 1500; each of the six branches below then
        // covers 250 ms of that range.
        if(time>=1500) time=time-time/1500*1500;
        // Phase 1: skew and vertical stretch grow from 0; with level 1.0 at time 200 the skew is
        // 0.2 and the height scale is 1.2.
        if (time < 250) {
            //0-250 拉伸
            canvas.save();
            matrix.setSkew(level * time / 1000f, 0);
            matrix.preScale(1, 1 + time / 1000f);
            float px = (t.right - t.left) / 2;
            float py = t.bottom;
            // Translating by the pivot before and after applies the skew and scale about (px, py);
            // py is the bottom edge, so the glyph's bottom stays in place while it leans and grows
            // upward.
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
            canvas.concat(matrix);
            canvas.drawText("" + t.mChar, t.left, t.baseline, textPaint);
            canvas.restore();
            matrix.reset();
        } else if (time < 500) {
            //250- 500
            canvas.save();
            // Phase 2 runs phase 1 backwards: at 250, a = 0.25 * level, which matches the end of
            // phase 1, and a reaches 0 at 500.
            float a = level * (500 - time) / 1000f;
            matrix.setSkew(a, 0);
            matrix.preScale(1, 1 + a);
            float px = (t.right - t.left) / 2;
            float py = t.bottom;
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
            canvas.concat(matrix);
            canvas.drawText("" + t.mChar, t.left, t.baseline, textPaint);
            canvas.restore();
            matrix.reset();
        } else if (time < 750) {
            //500-750 收缩y轴
            canvas.save();
            camera.save();
            // Phase 3 tilts the glyph about the X axis from 0 up to 45 * level degrees at 750;
            // with level 1.4 that is 63 degrees.
            float a = 45 * level * (time - 500) / 250;
            camera.rotateX(a);
            camera.getMatrix(matrix);
            float px = (t.left + t.right) / 2;
            // The rotation pivots on the horizontal centre at the baseline, not on the bottom edge
            // used by the skew phases.
            float py = t.baseline;
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
            canvas.concat(matrix);
            canvas.drawText("" + t.mChar, t.left, t.baseline, textPaint);
            canvas.restore();
            matrix.reset();
            camera.restore();
        } else if (time < 1000) {
            //750-1000 收缩y轴
            canvas.save();
            camera.save();
            // Phase 4 brings the tilt back from 45 * level degrees to 0 at 1000, so the motion
            // stays continuous into phase 5.
            float a = 45 * level * (1000 - time) / 250;
            camera.rotateX(a);
            camera.getMatrix(matrix);
            float px = (t.left + t.right) / 2;
            float py = t.baseline;
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
            canvas.concat(matrix);
            canvas.drawText("" + t.mChar, t.left, t.baseline, textPaint);
            canvas.restore();
            matrix.reset();
            camera.restore();
        } else if (time < 1250) {
            //1000-1250 拉伸
            canvas.save();
            // Phases 5 and 6 repeat the stretch with a negative skew, so the glyph leans the other
            // way; it peaks at 0.25 * level at 1250 and returns to none at 1500, where the wrap
            // restarts phase 1.
            float a = level * (time - 1000) / 1000f;
            matrix.setSkew(-a, 0);
            matrix.preScale(1, 1 + a);
            float px = (t.right - t.left) / 2;
            float py = t.bottom;
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
            canvas.concat(matrix);
            canvas.drawText("" + t.mChar, t.left, t.baseline, textPaint);
            matrix.reset();
            canvas.restore();
        } else if (time < 1500) {
            //1250-1500 拉伸还原
            canvas.save();
            float a = level * (1500 - time) / 1000f;
            matrix.setSkew(-a, 0);
            matrix.preScale(1, 1 + a);
            float px = (t.right - t.left) / 2;
            float py = t.bottom;
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
            canvas.concat(matrix);
            canvas.drawText("" + t.mChar, t.left, t.baseline, textPaint);
            matrix.reset();
            canvas.restore();
        }
    }

    /**
     * Returns a value in [0, max) from a new Random made on each call; max must be positive or
     * nextInt throws.
     */
    public int getRandom(int max) {
        Random rand = new Random();
        int result = rand.nextInt(max);//注nextInt(10)的话，产生的随机数是[0,10)， 不包括10
        return result;
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        // Every character gets the same local time; only their different speeds put them out of
        // step.
        long localTime = (long) (getLocalTime());
        //遍历所有t
        for (MyChar t : chars) {
            drawChar(t, canvas, localTime);
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        super.onInitLayout(layout);
        lines = new ArrayList<>();
        chars = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);//行在text的位置
            int end = layout.getLineEnd(i);
            // A line whose start equals its end holds no characters and is skipped.
            if (start != end) {

                Line line = new Line(layout, i, textOrigin);
                lines.add(line);
                // Each character box spans charX to charX plus its width horizontally, and the
                // line's top to bottom vertically.
                for (int j = 0; j < line.endIndex - line.startIndex; j++) {
                    char tempchar = line.chars.charAt(j);
                    float l = line.charX[j];
                    float t = line.top;
                    float r = line.charX[j] + line.charWidth[j];
                    float b = line.bottom;
                    float baseY = line.baseline;
                    MyChar myChar = new MyChar(tempchar, l, t, r, b, baseY);
                    // E.g. a random 7 gives (7 + 10) / 10 = 1.7, so this character runs through
                    // its cycle 1.7 times as fast as local time.
                    float speed = (getRandom(20) + 10) / 10f;
                    myChar.setSpeed(speed);//1~2.9
                    myChar.setLevel((getRandom(10) + 5) / 10f);//0.5~1.4
                    chars.add(myChar);
                }
            }
        }
        // The Camera is used only from phase 3 on, but it must exist before onDrawText reaches a
        // cycle time between 500 and 1000 ms.
        camera = new Camera();
    }

    /**
     * Glyph, box and animation parameters for one character; drawChar reads the fields directly.
     */
    public static class MyChar {
        public MyChar(char mChar, float left, float top, float right, float bottom, float baseline) {
            this.mChar = mChar;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.baseline = baseline;
        }

        public void setLevel(float level) {
            this.level = level;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        /**
         * 字符内容
         */
        private char mChar;
        /**
         * 字符绘制左坐标
         */
        private float left;
        /**
         * 字符绘制上坐标
         */
        private float top;
        /**
         * 字符绘制右坐标
         */
        private float right;
        /**
         * 字符绘制下坐标
         */
        private float bottom;
        /**
         * 字符绘制baseline
         */
        private float baseline;
        /**
         * Amplitude multiplier applied to skew, stretch and tilt; 0 would draw the glyph unchanged
         * in every phase.
         */
        private float level;
        /**
         * Time multiplier, so larger values finish the 1500 ms cycle sooner: at 2.9 a cycle takes
         * about 517 ms of local time.
         */
        private float speed;
    }
}
