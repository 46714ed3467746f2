/*
 * Draws each non-empty layout line with one paint whose shader is a horizontal repeating gradient,
 * and shifts that gradient's local matrix with time so the colors scroll across the text.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RainbowTextAnimation extends BaseAnimTextAnimation {
    private List<Line> lines;
    private LinearGradient gradient;
    private Matrix matrix;

    public RainbowTextAnimation(View view, long duration) {
        super(view, duration);
        matrix = new Matrix();
    }


    @Override
    protected void initAttribute() {
    }

    @Override
    protected void onInitLayout(Layout layout) {
        // Copies textPaint before the shader is attached, so the gradient lives on this
        // animation's own paint.
        textPaint = new TextPaint(textPaint);
        setColors(new int[]{0xffef5b9c, 0xfff47920, 0xff905a3d, 0xfff15b6c, 0xffd71345, 0xff78a355,
                0xffd93a49, 0xff4e72b8, 0xff46485f, 0xffef5b9c});
        lines = new ArrayList<>();
        for (int l = 0; l < layout.getLineCount(); l++) {
            if (layout.getLineStart(l) == layout.getLineEnd(l)) {
                continue;
            }
            Line line = new Line(layout, l, textOrigin);
            lines.add(line);
        }
    }


    @Override
    protected void onDrawText(Canvas canvas) {
        long localTime = getLocalTime();
        // The gradient moves right 1 px for every 2 ms of local time; REPEAT tiling keeps the text
        // covered at any offset.
        matrix.setTranslate(localTime / 2, 0);
        gradient.setLocalMatrix(matrix);
        for (Line line : lines) {
            canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
        }
    }


    /**
     * 设置渐变颜色
     *
     * @param colors
     */
    public void setColors(int[] colors) {
        if (colors == null || colors.length <= 0) {
            return;
        }
        float[] position = new float[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // Spreads the stops evenly from 0 to 1 over a gradient one view width long, e.g. ten
            // colors give stops at 0, 1/9, ..., 1.
            position[i] = (float) i / (float) (colors.length - 1);
        }
        gradient = new LinearGradient(0, 0, width, 0, colors, position, Shader.TileMode.REPEAT);
        textPaint.setShader(gradient);
    }

}
