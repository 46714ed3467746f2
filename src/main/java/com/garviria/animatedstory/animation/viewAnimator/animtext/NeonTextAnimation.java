/*
 * Draws each non-empty line with a pulsing glow. On every frame the line is drawn four times, each
 * with a shadow in its own colour offset 1.5 pixels diagonally, so the glow surrounds the glyphs.
 * The shadow radius grows from 5 to 25 over the first 2000 ms and then shrinks by 1 every 100 ms,
 * reaching 5 at 4000 ms, because time / 100 is integer division.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NeonTextAnimation extends BaseAnimTextAnimation {
    private List<Line> lines;

    public NeonTextAnimation(View view, long duration) {
        super(view, duration);
    }
    public void drawRoundShadow(Canvas canvas, float radius, float dis, Line line) {
        drawShadowText(canvas, radius, -dis, -dis, line);
        drawShadowText(canvas, radius, dis, -dis, line);
        drawShadowText(canvas, radius, -dis, dis, line);
        drawShadowText(canvas, radius, dis, dis, line);
    }

    public void drawShadowText(Canvas canvas, float radius, float x, float y, Line line) {
        textPaint.setShadowLayer(radius, x, y, textPaint.getColor());
        canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
        // The shadow is cleared after each draw so that it does not stay on the shared text paint.
        textPaint.clearShadowLayer();
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long time = getLocalTime();
        for (Line line : lines) {
            if (time <= 2000) {
                drawRoundShadow(canvas, 5+time/100,1.5f,line);
            } else {
                drawRoundShadow(canvas, 45-time/100,1.5f,line);
            }
        }
    }




    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                lines.add(new Line(layout, i,textOrigin));
            }
        }
    }

}
