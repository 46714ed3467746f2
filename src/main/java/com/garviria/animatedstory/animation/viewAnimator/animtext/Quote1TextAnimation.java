/*
 * Draws a quotation reveal in three timed phases over the text laid out in onInitLayout. For the
 * first 500 ms one stroke grows rightwards across the vertical centre. From 500 to 1500 ms it
 * splits into a top and a bottom rule that move apart, revealing the text clipped between them.
 * After 1500 ms the rules and text stay fixed while a large opening quotation mark rises from
 * behind the top rule and then bobs. onInitLayout must run before onDrawText, since it creates the
 * paths, paints and geometry that drawing reads.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Quote1TextAnimation extends BaseAnimTextAnimation {

    private List<Line> lines;

    private Paint paint;
    private TextPaint spotPaint;
    private Path topPath;
    private Path bottomPath;

    private Line lineSpot;
    private float spotHeight;

    private float lineLeft;
    private float lineRight;
    private float lineLength;

    private float layoutHeight;

    public Quote1TextAnimation(View view, long duration) {
        super(view, duration);
    }

    /**
     * Must run after textPaint is set up: the rules copy its color as an 8 px stroke, and the
     * quotation mark is stroked white at twice its text size.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(textPaint.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(8f);

        spotPaint = new TextPaint();
        spotPaint.setColor(0xffffffff);
        spotPaint.setStyle(Paint.Style.STROKE);
        spotPaint.setAntiAlias(true);
        spotPaint.setStrokeWidth(4f);
        spotPaint.setTextSize((float) (textPaint.getTextSize() * 2));
        Typeface typeface = Typeface.DEFAULT;
        spotPaint.setTypeface(typeface);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        // init line
        lines = new ArrayList<>();

        // Seeds the search at the horizontal centre, so startX ends as the smaller of width / 2
        // and every non-empty line's first character x.
        float startX = width / 2; // pre-start
        for (int l = 0; l < layout.getLineCount(); l++) {
            if (layout.getLineStart(l) == layout.getLineEnd(l)) {
                continue;
            }
            Line line = new Line(layout, l, textOrigin);
            if (line.charX[0] < startX) {
                startX = line.charX[0];
            }
            lines.add(line);
        }

        topPath = new Path();
        bottomPath = new Path();

        // Rules reach 25 px left of the text and mirror that margin on the right, e.g. width 1000
        // and startX 200 give lineLeft 175, lineRight 825 and lineLength 650.
        lineLeft = startX - 25;
        lineRight = width - lineLeft;
        lineLength = lineRight - lineLeft;

        initPaint();

        // Lays the mark out centred in the width minus both horizontal paddings, so
        // lineSpot.charX[0] is its centred x and lineSpot's top and bottom give spotHeight.
        StaticLayout staticLayout = new StaticLayout("\u201c", spotPaint, (int) (width - 2 * paddingLeft), Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);
        lineSpot = new Line(staticLayout, 0, textOrigin);

        // The extra 50 px puts each rule 25 px beyond the text block once fully open.
        layoutHeight = layout.getHeight() + 50;
        spotHeight = lineSpot.bottom - lineSpot.top;
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long localTime = getLocalTime();
        // Phase one: both paths coincide as one centred stroke whose right end moves from lineLeft
        // to lineRight over 500 ms, eased by decelerate.
        if (localTime <= 500) {
            topPath.reset();
            bottomPath.reset();

            topPath.moveTo(lineLeft, height / 2);
            bottomPath.moveTo(lineLeft, height / 2);
            topPath.lineTo(lineLeft + lineLength * decelerate(localTime / 500f, 1), height / 2);
            bottomPath.lineTo(lineLeft + lineLength * decelerate(localTime / 500f, 1), height / 2);

            canvas.drawPath(topPath, paint);
            canvas.drawPath(bottomPath, paint);
        } else if (localTime <= 1500) {
            topPath.reset();
            bottomPath.reset();

            // Phase two: the rules move outward from the centre by up to layoutHeight / 2 over
            // 1000 ms, and the same eased value sets the clip below so text shows only between
            // them.
            topPath.moveTo(lineLeft, height / 2 - layoutHeight / 2 * decelerate((localTime - 500) / 1000f, 1)); // 中间向两边?
            bottomPath.moveTo(lineLeft, height / 2 + layoutHeight / 2 * decelerate((localTime - 500) / 1000f, 1));
            topPath.lineTo(lineRight, height / 2 - layoutHeight / 2 * decelerate((localTime - 500) / 1000f, 1));
            bottomPath.lineTo(lineRight, height / 2 + layoutHeight / 2 * decelerate((localTime - 500) / 1000f, 1));

            canvas.drawPath(topPath, paint);
            canvas.drawPath(bottomPath, paint);

            canvas.save();
            canvas.clipRect(lineLeft, height / 2 - layoutHeight / 2 * decelerate((localTime - 500) / 1000f, 1), lineRight, height / 2 + layoutHeight / 2 * decelerate((localTime - 500) / 1000f, 1));
            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
            canvas.restore();
        } else {
            topPath.reset();
            bottomPath.reset();

            topPath.moveTo(lineLeft, height / 2 - layoutHeight / 2);
            bottomPath.moveTo(lineLeft, height / 2 + layoutHeight / 2);
            topPath.lineTo(lineRight, height / 2 - layoutHeight / 2);
            bottomPath.lineTo(lineRight, height / 2 + layoutHeight / 2);

            canvas.drawPath(topPath, paint);
            canvas.drawPath(bottomPath, paint);

            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }

            localTime = localTime - 1500;
            if (localTime <= 1200) {
                canvas.save();
                canvas.clipRect(0, 0, width, height / 2 - layoutHeight / 2);
                // The mark is clipped to the area above the top rule; its baseline starts
                // spotHeight + 10 px below the rule, keeping it mostly hidden, and rises linearly
                // to 10 px below over 1200 ms so the glyph emerges upward.
                canvas.drawText(lineSpot.chars.toString(), lineSpot.charX[0], height / 2 - layoutHeight / 2 + 10 + spotHeight * (1 - localTime / 1200f), spotPaint);
                canvas.restore();
            } else {
                // After the rise the mark bobs with a 2400 ms period: even 1200 ms cycles move it
                // 0 to 6 px down, odd ones back up, e.g. 300 ms in gives times 0 and a 1.5 px
                // offset.
                localTime = localTime - 1200;
                long times = localTime / 1200;
                if (times % 2 == 0) {
                    canvas.save();
                    canvas.clipRect(0, 0, width, height / 2 - layoutHeight / 2);
                    canvas.drawText(lineSpot.chars.toString(), lineSpot.charX[0], height / 2 - layoutHeight / 2 + 10 + (localTime - times * 1200) / 1200f * 6, spotPaint);
                    canvas.restore();
                }else if (times % 2 == 1){
                    canvas.save();
                    canvas.clipRect(0, 0, width, height / 2 - layoutHeight / 2);
                    canvas.drawText(lineSpot.chars.toString(), lineSpot.charX[0], height / 2 - layoutHeight / 2 + 10 + 6 - (localTime - times * 1200) / 1200f * 6, spotPaint);
                    canvas.restore();
                }
            }
        }
    }

}
