/*
 * Sweeps a white band across the text from left to right over one time unit. The text is drawn in
 * its own colour, then again in white inside a layer clipped to the band, so only characters under
 * the band turn white. The band's width comes from the view paint's width of "A", and its left
 * edge moves from -rectWidth to the view width. Outside the interval the band is parked at the
 * view width, which gives an empty clip.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

//白色区域从左移动到右
public class StoryArtTextAnimation58 extends BaseAnimTextAnimation {

    private static final int TIME_UNIT = 1000000;
    /**
     * Start and end of the sweep in elapsed-time units; the sweep lasts 1000000.
     */
    private static final float[] RECT_TIME = new float[]{0, TIME_UNIT * 1f};
    private static final int DEFAULT_RECT_COLOR = Color.WHITE;

    private List<DisplayLine> lines;
    private TextStickView textStickView;

    private float left;
    private float rectWidth;
    private RectF rectF;

    public StoryArtTextAnimation58(View targetView, long textStartTime) {
        super(targetView, textStartTime);

        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }

        rectF = new RectF();

        Paint paint = textStickView.getPaint();
        // Band width is 1.3 times the measured width of "A" in the view's paint.
        rectWidth = paint.measureText("A") * 1.3f;
        left = -rectWidth;
    }


    //是否在动画区间内
    private boolean inInterval(float currentTime) {
        return currentTime >= RECT_TIME[0] && currentTime <= RECT_TIME[1];
    }


    @Override
    protected void onDrawText(Canvas canvas) {
        textStickView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        float scaledTime = playTime - startTime;
        // Before 0 and after 1000000 elapsed, the band is parked off the right edge.
        if (inInterval(scaledTime)) {
            // 250000 elapsed gives progress 0.25.
            float percent = getProgress(scaledTime - RECT_TIME[0], RECT_TIME[1] - RECT_TIME[0]);
            left = linear(-rectWidth, textStickView.getWidth(), percent);
        } else {
            left = textStickView.getWidth();
        }

        //先用原颜色画一次文字
        canvas.save();
        for (DisplayLine line : lines) {
            canvas.drawText(line.words, line.charX[0], line.baseline, textPaint);
        }
        canvas.restore();

        //画白色文字
        int layer = canvas.saveLayer((left > 0 ? left : 0), 0, (left + rectWidth > textStickView.getWidth() ? textStickView.getWidth() : left + rectWidth), textStickView.getHeight(), null);

        // The colour is swapped to white for this pass and then restored, since textPaint is
        // shared.
        int textColor = textPaint.getColor();
        textPaint.setColor(DEFAULT_RECT_COLOR);
        for (DisplayLine line : lines) {
            canvas.drawText(line.words, line.charX[0], line.baseline, textPaint);
        }
        textPaint.setColor(textColor);
        canvas.restoreToCount(layer);
    }

    private float getProgress(float value, float base) {
        return value / base;
    }


    @Override
    protected void onInitLayout(Layout textLayout) {
        lines = new ArrayList<>();

        for (int i = 0; i < textLayout.getLineCount(); i++) {

            int lineStart = textLayout.getLineStart(i);
            int lineEnd = textLayout.getLineEnd(i);

            if (lineStart == lineEnd) {
                //不存在文字
                continue;
            }

            DisplayLine line = new DisplayLine(textLayout, i, textOrigin);
            lines.add(line);
        }

    }

    @Override
    public void reset() {
        // Re-measures the band width from the view's current paint and puts the band back at its
        // starting position.
        Paint paint = textStickView.getPaint();
        rectWidth = paint.measureText("A") * 1.3f;
        left = -rectWidth;
        rectF.set(0, 0, 0, 0);
        textStickView.invalidate();

    }

    @Override
    public void resetInitial() {
        reset();
    }

    public static class DisplayLine extends Line {

        public String words;

        public DisplayLine(Layout layout, int line, PointF textOrigin) {
            super(layout, line, textOrigin);

            words = String.valueOf(chars);
        }
    }

}
