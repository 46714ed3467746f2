/*
 * Reveals text line by line, wiping each line in from left to right. A coloured bar then grows
 * under the line just revealed. The total time is split evenly across the layout's lines. In each
 * slot, the wipe finishes lineGap early, and the bar under the line before it grows at the same
 * time. onInitLayout sets both lines and lineDuration, so it must run before any drawing.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

/**
 * 字幕逐行出现，出现后会在后面带上一个底
 */
public class StoryArtTextAnimation14 extends BaseAnimTextAnimation {
    private static final float TEXT_TOTAL_TIME = 1500000;

    private List<Line> lines;
    /**
     * Time left at the end of each line's slot after its wipe and bar have finished.
     */
    private float lineGap = 100000;
    private float lineDuration;

    private int baseColor = Color.parseColor("#FF8583");
    private Paint basePaint;

    private float baseMargin = 10;

    public StoryArtTextAnimation14(View textStickView, long totalTime) {
        super(textStickView, totalTime);

        init();
    }

    private float adjust(float value) {
        return Math.min(1, Math.max(0, value));
    }

    private void init() {
        basePaint = new Paint();
        basePaint.setAntiAlias(true);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long realTime = (long) (playTime - startTime);

        float w = textStickView.getWidth();
        final float centerX = w / 2.0f;
        // Copied into a local variable for this frame. With three lines it is 500000 per line.
        float lineDuration = this.lineDuration;
        // Index of the line currently being wiped. For example, at 700000 with a 500000 slot,
        // current is 1.
        int current = (int) ((float) realTime / lineDuration);

        basePaint.setColor(baseColor);
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            // Width runs from the first char's left edge to the last char's right edge; an empty
            // line has nothing to draw and is skipped.
            if (line.chars.length() == 0) continue;
            float lineWidth = line.charX[line.chars.length() - 1] + line.charWidth[line.chars.length() - 1] - line.charX[0];
            // Earlier lines are drawn complete, with their bar first so the text paints over it.
            if (i < current) {
                float height = line.bottom - line.top;
                // The bar runs from the line's vertical middle down to a quarter-height below its
                // baseline. It is centred on the view with baseMargin on each side.
                if (i < current - 1) {
                    canvas.drawRect(centerX - lineWidth / 2.0f - baseMargin, line.top + height / 2.0f,
                            centerX - lineWidth / 2.0f - baseMargin + lineWidth + baseMargin * 2,
                            line.baseline + height / 2.0f * 0.5f,
                            basePaint);
                } else if (i == current - 1) {
                    // Phase within the current slot, stretched so it reaches 1 after lineDuration
                    // minus lineGap. For example, 200000 of a 400000 span gives 0.5 before easing.
                    float width = easeInCubic(0f,1f, adjust(((float) realTime % lineDuration) / (lineDuration - lineGap)));
                    canvas.drawRect(centerX - lineWidth / 2.0f - baseMargin, line.top + height / 2.0f,
                            centerX - lineWidth / 2.0f + width * (lineWidth + baseMargin * 2)
                            - baseMargin,
                            line.baseline + height / 2.0f * 0.5f,
                            basePaint);
                }
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            } else if (i == current) {
                // Same phase as the bar above, so this line's wipe and the previous line's bar
                // advance together.
                float x = easeInCubic(0f,1f, adjust(((float) realTime % lineDuration) / (lineDuration - lineGap))) ;
                float offset = x * (lineWidth + baseMargin * 2);
                canvas.save();
                // The clip starts baseMargin left of the text and grows to the line width plus
                // both margins.
                canvas.clipRect(line.charX[0] - baseMargin, line.top, line.charX[0] + offset, line.bottom);
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
                canvas.restore();
            } else {
                // Lines are drawn in order, so every line after current is still hidden.
                break;
            }
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // The still frame is only the view's own drawing, with no bars.
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);

        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        // init chars
        lines = new ArrayList<>();
        int lineCount = layout.getLineCount();
        // Each line gets an equal share of TEXT_TOTAL_TIME.
        lineDuration = TEXT_TOTAL_TIME / lineCount;
        for (int i = 0; i < lineCount; i++) {
            lines.add(new Line(layout, i, textOrigin));
        }
    }

    @Override
    public void setColor(int color) {
        // Zero is ignored. The paint picks up the new color on the next frame because onDrawText
        // sets it every frame.
        if (color != 0) {
            baseColor = color;
        }
    }
}
