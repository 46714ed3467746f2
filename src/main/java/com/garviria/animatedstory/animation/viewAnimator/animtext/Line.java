/*
 * Captures one Layout line's text, per-character widths and positions, and vertical metrics,
 * shifted by a text origin into drawing coordinates, for animations that draw text character by
 * character.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.PointF;
import android.text.Layout;
import android.text.TextPaint;

public class Line {
    public CharSequence chars;//每一行上的所有字符序列
    public float[] charWidth;//所有字符的宽度，现测量
    public float[] charWidthLetterZero;
    public float[] charX;//所有字符的起始坐标，先测量
    public float top;//停留行frame的top
    public float bottom;//停留行frame的bottom
    public float baseline;//停留行的baseline
    public float ascent;//单行的顶部和基线之间的距离。
    public float descent;//基线到单行的底部之间的距离。
    public int startIndex;//该行起始指针
    public int endIndex;//该行结束指针
    public float dest = 0;//行偏移距离


    public Line(Layout layout, int i, PointF textOrigin) {
        startIndex = layout.getLineStart(i);
        endIndex = layout.getLineEnd(i);
        top = layout.getLineTop(i) + textOrigin.y;
        // The next line's top serves as this line's bottom; Layout reports one more top than it
        // has lines, so this also works for the last line.
        bottom = layout.getLineTop(i + 1) + textOrigin.y;
        baseline = layout.getLineBaseline(i) + textOrigin.y;
        ascent = layout.getLineAscent(i);
        descent = layout.getLineDescent(i);
        chars = layout.getText().subSequence(startIndex, endIndex);
        charWidth = new float[chars.length()];
        charX = new float[chars.length()];
        charWidthLetterZero = new float[chars.length()];

        layout.getLineLeft(i);

        // A copy of the layout's paint with zero letter spacing gives widths without spacing and
        // leaves the layout's own paint unchanged.
        TextPaint paint = new TextPaint(layout.getPaint());
        paint.setLetterSpacing(
                0);
        for (int j = 0; j < chars.length(); j++) {
            // Each character is measured on its own, so these widths leave out kerning with
            // neighbours; charX comes from the Layout and reflects the laid-out positions.
            float width = layout.getPaint().measureText(chars.charAt(j) + "");
            charWidthLetterZero[j] = paint.measureText(chars.charAt(j) + "");
            charWidth[j] = width;
            charX[j] = layout.getPrimaryHorizontal(startIndex + j) + textOrigin.x;
        }
    }
}
