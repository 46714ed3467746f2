/*
 * Segmented progress bar: the width is split into segmentCount rounded segments with 1dp gaps,
 * grey underneath and white filled in from the left. updateProgress and setSegmentCount store a
 * value and request a redraw; onDraw paints all backgrounds first and then the fill over them.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.util.ScreenUtils;

public class PreviewProgressBar extends View {
    private static final String TAG = "PreviewProgressBar";
    private Paint bgPaint;
    private Paint progressPaint;

    /**
     * A fraction of the whole bar, read as 0 to 1 across all segments.
     */
    private float progress;
    /**
     * Must stay at least 1, because the segment widths divide by it.
     */
    private int segmentCount = 1;

    public PreviewProgressBar(Context context) {
        this(context,null);
    }

    public PreviewProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PreviewProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#cccccc"));

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#ffffff"));
    }

    private void drawBg(Canvas canvas){
        // E.g. a 300px width, 3 segments and 1dp = 3px give (300 - 6) / 3 = 98px segments,
        // starting at 0, 101 and 202.
        float segmentWidth = (getWidth() - ScreenUtils.dpToPx(1) * (segmentCount - 1)) / segmentCount;
        for (int i = 0; i < segmentCount; i++) {
            float start = i * (segmentWidth + ScreenUtils.dpToPx(1));
            canvas.drawRoundRect(
                start, 0,
                start + segmentWidth, getHeight(),
                getHeight()/2, getHeight()/2, bgPaint
            );
        }
    }

    private void drawProgress(Canvas canvas){
        // Each segment covers an equal share of progress. E.g. with 3 segments and progress 0.5,
        // segment 0 is full, segment 1 gets min(0.167, 0.333) / 0.333 = half of its width, and
        // segment 2 is skipped because 0.5 < 0.667.
        float segmentProgress = 1f / segmentCount;
        int width = getWidth();
        float segmentWidth = (width - ScreenUtils.dpToPx(1) * (segmentCount - 1)) / segmentCount;

        for (int i = 0; i < segmentCount; i++) {
            if (progress >= segmentProgress * i) {
                float start = i * (segmentWidth + ScreenUtils.dpToPx(1));
                float targetWidth = Math.min(progress - (i * segmentProgress), segmentProgress)
                        / segmentProgress
                        * segmentWidth
                ;
                canvas.drawRoundRect(
                    start, 0,
                    start + targetWidth, getHeight(),
                    getHeight()/2, getHeight()/2, progressPaint
                );
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawBg(canvas);
        drawProgress(canvas);
    }

    /**
     * postInvalidate rather than invalidate, so progress can be updated from a non-UI thread.
     */
    public void updateProgress(float progress){
        this.progress = progress;
        postInvalidate();
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
        postInvalidate();
    }

}
