/*
 * Draws text split along the diagonal of a centred square: the part left of the diagonal and the
 * part right of it slide in from opposite sides, with a line drawn along the cut. onDrawText
 * computes three phase values from elapsed time. x1 grows the line and later shrinks it, x2 slides
 * the halves into place, and x3 closes the gap and thins the line at the end. onDrawTextBackground
 * draws the finished frame from the view itself, using the same split with a fixed gap.
 * onInitLayout must fill lines before onDrawText runs, or the loops over lines throw a
 * NullPointerException.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.util.ScreenUtils;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation12 extends BaseAnimTextAnimation {
    private static final float TEXT_TOTAL_TIME = 1500000;
    private Path rightClipPath;
    private Path leftClipPath;
    private Paint rightPathPaint;
    private Paint leftPathPaint;

    private List<Line> lines;

    private float lineStrokeWidth;
    private float lineDuration = 375000;
    private float textDuration = 375000;

    /**
     * Line phase boundaries: it grows during 0 to 375000 and shrinks during 1125000 to 1500000.
     */
    private float [] LINE_STAMP = {0, lineDuration, 
            TEXT_TOTAL_TIME - lineDuration, TEXT_TOTAL_TIME};

    private float stopDuration = lineDuration * 0.5f;
    private float [] TEXT_STAMP = {lineDuration * 1.5f, lineDuration * 2.5f, lineDuration * 3f, TEXT_TOTAL_TIME};
    
    private int rightPathColor = Color.WHITE;
    private float textMargin = ScreenUtils.dpToPx(10);

    public StoryArtTextAnimation12(View textStickView, long totalTime) {
        super(textStickView, totalTime);

        init();
    }

    /**
     * Clamps a progress value into the range 0 to 1.
     */
    private float adjust(float value) {
        return Math.min(1, Math.max(0, value));
    }

    private void init() {
        rightClipPath = new Path();
        leftClipPath = new Path();

        rightPathPaint = new Paint();
        rightPathPaint.setAntiAlias(true);
        rightPathPaint.setStrokeWidth(lineStrokeWidth);

        leftPathPaint = new Paint(rightPathPaint);
    }
    
    @Override
    protected void onDrawText(Canvas canvas) {
        // Time elapsed since this animation's start; every phase below is measured against it.
        long realTime = (long) (playTime - startTime);
        
        // Eases from 0 to 1 over the first lineDuration. From LINE_STAMP[2] on, it eases back
        // down, so at 1500000 the value is 0 again.
        float x1 = realTime <= LINE_STAMP[2] ? easeOutSine(0,1, adjust((float) realTime / lineDuration)) :
                easeOutSine(0,1,1 - adjust(((float) realTime - LINE_STAMP[2]) / lineDuration))  ;       
        
        // Slide progress, running from 562500 to 937500; it is 0 before that.
        float x2 = realTime > TEXT_STAMP[0] ? adjust(((float) realTime - TEXT_STAMP[0]) / textDuration) :
                0;
        
        // Closing progress over the last lineDuration, used to shrink the gap between the halves.
        float x3 = realTime >= LINE_STAMP[2] ? adjust(((float) realTime - LINE_STAMP[2]) / lineDuration) :
                0;


        float width = textStickView.getWidth();
        float height = textStickView.getHeight();
        final float centerX = width / 2.0f;
        final float centerY = height / 2.0f;
        // Side of the centred square whose diagonal splits the text; using the smaller dimension
        // keeps it inside the view.
        final float textSize = Math.min(width, height);
        final float alphabetWidth = textPaint.measureText("A");
        // Horizontal gap between the halves, 0.9 of an "A" width, shrinking to 0 as x3 reaches 1.
        // For example, an "A" 30 px wide gives 27 px at the start.
        final float alphabetOffset = alphabetWidth * 0.9f * (1 - x3);
        // Stroke width follows the gap, so 27 px gives about 12.7 px, and it reaches 0 together
        // with the gap.
        lineStrokeWidth = (float) (alphabetOffset * Math.pow(2.0,0.5) / 3);

        // left
        {
            float initOffset = textSize / 2.0f;
            // When x1 is 0, initOffset puts both line ends at the centre, giving a zero-length
            // line. When x1 is 1, the ends stop alphabetOffset / 2 short of the square's corners.
            float offset = mix(initOffset, alphabetOffset / 2.0f, x1);
            // Shift applied to the text: a full view width when x2 is 0, and none when x2 is 1.
            float x = (1 - x2) * width;
            leftClipPath.reset();
            // Polygon covering everything left of and below the square's diagonal, from the
            // top-left corner down to the bottom-right corner.
            leftClipPath.moveTo(0, 0);
            leftClipPath.lineTo(centerX - textSize / 2.0f, centerY - textSize / 2.0f);
            leftClipPath.lineTo(centerX + textSize / 2.0f, centerY + textSize / 2.0f);
            leftClipPath.lineTo(0, centerY + textSize / 2.0f);
            leftClipPath.close();
            canvas.save();
            canvas.clipPath(leftClipPath);
            for (int i = 0; i < lines.size(); i++) {
                Line line = lines.get(i);
                // The left part starts displaced to the right and slides left into its resting
                // position.
                canvas.drawText(line.chars.toString(), line.charX[0] + x, line.baseline, textPaint);
            }
            leftPathPaint.setColor(textPaint.getColor());
            leftPathPaint.setStrokeWidth(lineStrokeWidth);
            // The line sits on the clip's edge, so only the stroke half on the left side of the
            // diagonal shows.
            canvas.drawLine(centerX - textSize / 2.0f + offset ,centerY - textSize / 2.0f + offset,
                    centerX + textSize / 2.0f - offset, centerY + textSize / 2.0f - offset, leftPathPaint);
            canvas.restore();
        }

        // right
        {
            float x = (1 - x2) * width;
            rightClipPath.reset();
            rightClipPath.moveTo(width, 0);
            rightClipPath.lineTo(centerX - textSize / 2.0f, centerY - textSize / 2.0f);
            rightClipPath.lineTo(centerX + textSize / 2.0f, centerY + textSize / 2.0f);
            rightClipPath.lineTo(width, centerY + textSize / 2.0f);
            rightClipPath.close();
            canvas.save();
            // Translating before clipping shifts both the clip and the text right by the gap,
            // which opens the cut along the diagonal.
            canvas.translate(alphabetOffset,0);
            canvas.clipPath(rightClipPath);
            for (int i = 0; i < lines.size(); i++) {
                Line line = lines.get(i);
                // Mirrors the left part: this part starts displaced to the left and slides right.
                canvas.drawText(line.chars.toString(), line.charX[0] - x, line.baseline, textPaint);
            }
            canvas.restore();
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // The flag is set only while the view draws itself into this canvas, and it is cleared
        // afterwards.
        textStickView.setOnSuperDraw(true);
        float width = textStickView.getWidth();
        float height = textStickView.getHeight();
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;
        float textSize = Math.min(width, height);
        TextPaint paint = textStickView.getPaint();
        // Fixed gap for the still frame, 0.4 of an "A" width, with a proportionally thicker
        // stroke.
        float alphabetOffset = paint.measureText("A") * 0.4f;
        lineStrokeWidth = (float) (alphabetOffset * Math.pow(2.0,0.5) / 2);
        float offset = alphabetOffset / 2.0f;

        //left
        {
            leftClipPath.reset();
            leftClipPath.moveTo(0, 0);
            leftClipPath.lineTo(centerX - textSize / 2.0f, centerY - textSize / 2.0f);
            leftClipPath.lineTo(centerX + textSize / 2.0f, centerY + textSize / 2.0f);
            leftClipPath.lineTo(0, centerY + textSize / 2.0f);
            leftClipPath.close();
            canvas.save();
            canvas.clipPath(leftClipPath);
            textStickView.draw(canvas);
            leftPathPaint.setColor(paint.getColor());
            leftPathPaint.setStrokeWidth(lineStrokeWidth);
            canvas.drawLine(centerX - textSize / 2.0f + offset,centerY - textSize / 2.0f + offset,
                    centerX + textSize / 2.0f - offset, centerY + textSize / 2.0f - offset, leftPathPaint);
            canvas.restore();
        }

        // right
        {
            rightClipPath.reset();
            rightClipPath.moveTo(width, 0);
            rightClipPath.lineTo(centerX - textSize / 2.0f, centerY - textSize / 2.0f);
            rightClipPath.lineTo(centerX + textSize / 2.0f, centerY + textSize / 2.0f);
            rightClipPath.lineTo(width, centerY + textSize / 2.0f);
            rightClipPath.close();
            canvas.save();
            canvas.translate(alphabetOffset,0);
            canvas.clipPath(rightClipPath);
            textStickView.draw(canvas);
            canvas.restore();
        }
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        // init chars
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Lines whose start equals their end hold no characters and are skipped.
            if (layout.getLineStart(i) == layout.getLineEnd(i)) continue;
            lines.add(new Line(layout, i, textOrigin));
        }
    }

    private void drawText(Canvas canvas) {
    }

    @Override
    public void setColor(int color) {
        // A color of 0 is ignored and the previous value kept.
        if (color != 0) {
            rightPathColor = color;
        }
    }
}
