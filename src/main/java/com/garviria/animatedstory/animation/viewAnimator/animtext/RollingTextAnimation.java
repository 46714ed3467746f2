/*
 * Spins each character of the text around its horizontal axis in place, then shows it flat.
 * onInitLayout splits the layout into per-character boxes and gives each one a speed from a
 * stepping sequence. onDrawText rotates every character with one shared Camera and Matrix, clipped
 * to its own line band, and draws all characters unrotated during the last 1000 ms of the
 * duration.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 用于旋转展示
 */
public class RollingTextAnimation extends BaseAnimTextAnimation {
    private List<Line> lines;
    private List<MyChar> chars;
    private Matrix matrix = new Matrix();
    private Camera camera;
    private float speed;

    /**
     * Creates a new Random on each call and returns 0 to range-1; range must be positive.
     */
    public int getRandom(int range) {
        Random random = new Random();
        return random.nextInt(range);
    }

    public RollingTextAnimation(View view, long localDuration) {
        super(view, localDuration);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long time = getLocalTime();
        for (MyChar mChar : chars) {
            if (time > getDuration() - 1000) {  //最后出现文字
                canvas.drawText(mChar.mChar + "", mChar.left, mChar.baseline, textPaint);

            } else {

                camera.save();
                // Rotation grows with time and shrinks with speed: at 1200 ms and speed 1.5,
                // runTime is 600 and totalDegree is -400, which accelerate's progress then scales.
                float runTime = time / 2.0f;
                float totalDegree = -(runTime / mChar.speed);
                float progress = accelerate(runTime / mChar.speed / 360.0f, 1.0f);
                float rotateDegree = totalDegree * progress;
                camera.rotateX(rotateDegree);

                float pivotX = (mChar.left + mChar.right) / 2 ;
                float pivotY =mChar.top + (mChar.bottom - mChar.top) / 2 - 5 ;

                // Camera rotates about the origin, so the pre- and post-translates move the pivot
                // to the character's centre, 5px above its vertical middle.
                camera.getMatrix(matrix);
                matrix.preTranslate(-pivotX, -pivotY);
                matrix.postTranslate(pivotX, pivotY);
                //保存画布
                canvas.save();
                //剪切图像，剪切区域
                canvas.clipRect(0, mChar.top, mChar.right + 10, mChar.bottom );
                // The clip is set before concat, so it stays unrotated and keeps the turning glyph
                // inside its line band, from the left edge to 10px past the character.
                canvas.concat(matrix);
                canvas.drawText(mChar.mChar + "", mChar.left, mChar.baseline, textPaint);
                canvas.restore();
                // Camera and matrix are shared by all characters, so both are reset after each
                // one.
                matrix.reset();
                camera.restore();
            }
        }

    }

    @Override
    protected void onInitLayout(Layout layout) {
        super.onInitLayout(layout);
        lines = new ArrayList<>();
        chars = new ArrayList<>();
        // Starting speed ranges from 1.0 to 1.9 in steps of 0.1.
        speed = (10 + getRandom(10)) / 10.0f;
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                // exclude empty lines
                Line line = new Line(layout, i, textOrigin);
                lines.add(line);
                for (int j = 0; j < line.endIndex - line.startIndex; j++) {
                    MyChar mChar = new MyChar(line.chars.charAt(j), line.charX[j], line.top,
                            line.charX[j] + line.charWidth[j], line.bottom, line.baseline);
                    mChar.setSpeed(speed);
                    // Speeds step down 0.05 per character. Once the value just assigned falls
                    // below about 1.1, the next one restarts at 1.95; starting at 1.5 gives 1.5,
                    // 1.45, 1.4, and so on.
                    if (((speed - 0.1) < 1.0d))
                        speed = 2.0f;
                    speed -= 0.05f;

                    chars.add(mChar);

                }

            }
        }
        camera = new Camera();

    }

    /**
     * Holds one character's box, baseline and speed; speed divides elapsed time, so smaller values
     * spin faster.
     */
    public static class MyChar {
        private char mChar;
        private float left, top, right, bottom;
        private float baseline;
        private float speed;

        public MyChar(char c, float left, float top, float right, float bottom, float baseline) {
            mChar = c;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.baseline = baseline;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }
    }
}
