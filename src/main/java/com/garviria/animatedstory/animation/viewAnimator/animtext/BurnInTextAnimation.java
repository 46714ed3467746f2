/*
 * Reveals the laid-out lines one after another. Each line is swept left to right by a clip over an
 * equal share of the duration minus its last second, with a glowing oval at the sweep edge. During
 * that final second every line is drawn in full. onInitLayout must run first to build the lines,
 * lineTime and the reusable path.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BurnInTextAnimation extends BaseAnimTextAnimation{

    private long lineTime;

    public BurnInTextAnimation(View view, long duration) {
        super(view, duration);
    }

    private List<Line> lines;


    @Override
    protected void onDrawText(Canvas canvas) {
        long t = getLocalTime();
        if (t >= getDuration() - 1000) {
            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
            return;
        }
        int lastLine = (int) (t / lineTime);
        lastLine = Math.min(lines.size(), lastLine);
        long lineT = t % lineTime;
        for (int i = 0; i < lastLine; i++) {
            Line line = lines.get(i);
            canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
        }

        canvas.save();

        // Clamps the frame where t / lineTime reaches lines.size() before the final second, and
        // also negative t.
        if (lastLine>=lines.size()) {
            lastLine = lines.size()-1;
        }else if (lastLine < 0) {
            lastLine = 0;
        }
        canvas.clipRect(0, lines.get(lastLine).top, width*(1.0f*lineT/lineTime), lines.get(lastLine).bottom);
        canvas.drawText(lines.get(lastLine).chars.toString(), lines.get(lastLine).charX[0], lines.get(lastLine).baseline, textPaint);
        canvas.restore();

        // Glow pass: the line is drawn again with a shadow in its own colour, clipped to a 200 px
        // wide oval centred on the sweep edge. Below API 21 the path stays empty, so no glow is
        // drawn.
        textPaint.setShadowLayer(10, 0, 0, textPaint.getColor());
        canvas.save();
        if (Build.VERSION.SDK_INT >= 21) {
            path.addOval(width*(1.0f*lineT/lineTime)-100, lines.get(lastLine).top, width*(1.0f*lineT/lineTime) + 100, lines.get(lastLine).bottom, Path.Direction.CW);
        }
        canvas.clipPath(path);
        canvas.drawText(lines.get(lastLine).chars.toString(), lines.get(lastLine).charX[0], lines.get(lastLine).baseline, textPaint);
        canvas.restore();
        // Cleared on every frame so ovals do not accumulate in the path.
        path.reset();
        textPaint.clearShadowLayer();
    }

    private Path path;
    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                lines.add(new Line(layout, i, textOrigin));
            }
        }
        lineTime = (long) ((getDuration()-1000) * 1f / lines.size());

        path = new Path();
    }
}
