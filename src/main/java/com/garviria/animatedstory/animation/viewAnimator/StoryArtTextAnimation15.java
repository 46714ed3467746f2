/*
 * Animates a rounded background pill, then reveals the text in three vertical bands. From 0 to
 * 500000, the pill widens from the centre while a frame-based mapper scales it down to 0.85 and
 * back to 1. From 650000 to 2500000, text progress is split into thirds. Completed thirds are
 * drawn opaque; in the third in progress, the text fades in while strips grow inward from both of
 * its edges. onDrawTextBackground draws the finished pill and the view's own text.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation15 extends BaseAnimTextAnimation {
    private final float FRAME_RATE = 24;
    /**
     * Time units per second. Elapsed time is divided by this and multiplied by FRAME_RATE to get a
     * frame index for bgScaleMapper.
     */
    private final float TIME_UNIT = 1000000;
    private final float TEXT_TOTAL_TIME = 2500000;

    private RectF bgRect;
    private Paint bgPaint;
    private List<Line> lines;
    private int bgColor = Color.parseColor("#263C60");

    private float [] BG_OPEN_STAMP = {0, 500000};
    private float [] BG_SCALE_STAMP = {0, 350000, 500000};
    private float [] TEXT_STAMP = {650000, 2500000};

    private FrameValueMapper bgScaleMapper = new FrameValueMapper();

    public StoryArtTextAnimation15(View textStickView, long totalTime) {
        super(textStickView, totalTime);

        init();
    }

    private float adjust(float value) {
        return Math.min(1, Math.max(0, value));
    }

    private void init() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
        bgRect = new RectF();
        // Frame ranges: 500000 maps to frame 12 and 350000 to frame 8 after truncation. The scale
        // dips over frames 0 to 8 and recovers over frames 8 to 12.
        bgScaleMapper.addTransformation((int) (BG_SCALE_STAMP[0] / TIME_UNIT * FRAME_RATE), (int) (BG_SCALE_STAMP[1] / TIME_UNIT * FRAME_RATE), 1f,0.85f, this::easeInOutSine);
        bgScaleMapper.addTransformation((int) (BG_SCALE_STAMP[1] / TIME_UNIT * FRAME_RATE), (int) (BG_SCALE_STAMP[2] / TIME_UNIT * FRAME_RATE), 0.85f,1f, this::easeInOutSine);

    }

    /**
     * Draws every line unclipped; callers set a clip first so that only one band shows.
     */
    public void drawText(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
        }
    }

    @Override
    public float easeInOutSine(float x) {
        // Maps 0 to 0, 0.5 to 0.5 and 1 to 1 along a half cosine.
        return (float) (-(Math.cos(Math.PI * x) - 1) / 2);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long realTime = (long) (playTime - startTime);
        
        float width = textStickView.getWidth();
        float height = textStickView.getHeight();
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;

        float bgScale = bgScaleMapper.getCurrentValue((int) (realTime / TIME_UNIT * FRAME_RATE));
        // The pill's horizontal opening, which is 0 at the start and full width from 500000.
        float x1 = easeInCubic(0, 1, getProgress(BG_OPEN_STAMP[0], BG_OPEN_STAMP[1], realTime));

        // Full height throughout, with the width scaled by x1 around the centre.
        bgRect.set(centerX - width * x1 / 2, centerY - height * 1 / 2, centerX + width * x1 / 2, centerY + height / 2);
        
        int saveCount = canvas.save();
        canvas.scale(bgScale,bgScale, centerX, centerY);
        // The horizontal corner radius grows with x1 so a narrow pill stays rounded.
        canvas.drawRoundRect(bgRect, height / 2.0f * x1, height / 2, bgPaint);
        canvas.restoreToCount(saveCount);

        int id2 = canvas.save();
        float x2 = getProgress(TEXT_STAMP[0], TEXT_STAMP[1], realTime);
        // Number of completed thirds, from 0 to 3. For example, text progress 0.5 gives 1.
        int rectIndex = (int) Math.floor(x2 / (1.0f/ 3.0f));
        float offset = 1.0f * width / 3.0f;
        float endPoint = rectIndex * offset;
        // Every completed third is drawn at full opacity.
        canvas.clipRect(0, 0, endPoint, height);
        drawText(canvas);
        canvas.restoreToCount(id2);

        if (rectIndex < 3) {
            float nextEndPoint = endPoint + offset;
            // Fade-in over the first 65 percent of the current third. At progress 0.5, this is
            // (0.5 − 1/3) / 0.2167 ≈ 0.77.
            float alpha = adjust((x2 - rectIndex * 1.0f / 3.0f) / (1.0f/3.0f * 0.65f));
            textPaint.setAlpha((int) (alpha * 255));
            int id3 = canvas.save();
            // Two strips grow inward from the band's edges, each reaching half the band when alpha
            // is 1, so together they fill it.
            canvas.clipRect(endPoint, 0, endPoint + offset * alpha / 2.0f, height);
            drawText(canvas);
            canvas.restoreToCount(id3);
            int id4 = canvas.save();
            canvas.clipRect(nextEndPoint - offset * alpha / 2.0f, 0, nextEndPoint, height);
            drawText(canvas);
            canvas.restoreToCount(id4);
            // Resets the paint to opaque so completed thirds on later frames are not faded.
            textPaint.setAlpha(255);
        }
    }


    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        float width = textStickView.getWidth();
        float height = textStickView.getHeight();
        bgRect.set(0, 0, width, height);
        textStickView.setOnSuperDraw(true);
        // The pill is drawn before the view's own drawing so the text sits on top.
        canvas.drawRoundRect(bgRect, height / 2.0f, height / 2.0f, bgPaint);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            // Lines with no characters are skipped.
            if (layout.getLineStart(i) == layout.getLineEnd(i)) continue;
            lines.add(new Line(layout, i, textOrigin));
        }
    }
    @Override
    public void setColor(int color) {
        if (color != 0) {
            this.bgColor = color;
            // The paint is updated here too, because init sets its color only once.
            bgPaint.setColor(color);
        }
    }

    /**
     * Linear progress of time between the two bounds, clamped to 0 and 1. For example,
     * getProgress(650000, 2500000, 1575000) is 0.5.
     */
    private float getProgress(float startTime, float endTime, float time) {
        if (time <= startTime) {
            return 0f;
        } else if (time >= endTime) {
            return 1f;
        } else {
            return (time - startTime) / (endTime - startTime);
        }
    }
}
