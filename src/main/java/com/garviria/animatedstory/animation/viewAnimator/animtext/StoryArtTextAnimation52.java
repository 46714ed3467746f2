/*
 * Animates text lines sliding in and out in four horizontal bands, each band with its own easing.
 * onInitLayout builds one DisplayLine per non-empty layout line. onDrawText turns elapsed time
 * into a frame number and reads each band's value from its own FrameValueMapper. It then draws the
 * whole line four times, each time inside a layer clipped to one band and shifted by that value
 * times the view width. The mappers go from -1 to 0 over frames 1–9 and from 0 to 1 over frames
 * 51–59, and lines must be built by onInitLayout before any draw.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation52 extends BaseAnimTextAnimation {
    //每个分段高度占总高度的比例
    private static final float[] HEIGHT_RATIOS = new float[]{0.3f, 0.25f, 0.125f, 0.325f};
    //分段变化的帧数
    private static final int[] FRAMES = new int[]{1, 9, 51, 59};

    /**
     * Set only when the target is an OKStickerView, whose content view is taken, or a
     * TextStickView; supplies the width used for offsets.
     */
    private TextStickView textStickView;
    private List<DisplayLine> lines;
    /**
     * One mapper per band, in the same top-to-bottom order as HEIGHT_RATIOS.
     */
    private FrameValueMapper frameValueMapper1 = new FrameValueMapper();
    private FrameValueMapper frameValueMapper2 = new FrameValueMapper();
    private FrameValueMapper frameValueMapper3 = new FrameValueMapper();
    private FrameValueMapper frameValueMapper4 = new FrameValueMapper();

    public StoryArtTextAnimation52(View targetView, long textStartTime) {
        super(targetView, textStartTime);

        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }

        initValueMapper();
    }

    private void initValueMapper() {
        // Only the easing differs between mappers: band 1 enters with easeOutCubic and exits with
        // no easing function passed, band 4 passes none in either phase, and bands 2 and 3 exit
        // with sineEaseIn.
        frameValueMapper1.addTransformation(FRAMES[0], FRAMES[1], -1, 0, this::easeOutCubic);
        frameValueMapper1.addTransformation(FRAMES[2], FRAMES[3], 0, 1);

        frameValueMapper2.addTransformation(FRAMES[0], FRAMES[1], -1, 0, this::easeOutExpo);
        frameValueMapper2.addTransformation(FRAMES[2], FRAMES[3], 0, 1, this::sineEaseIn);

        frameValueMapper3.addTransformation(FRAMES[0], FRAMES[1], -1, 0, this::easeOutSine);
        frameValueMapper3.addTransformation(FRAMES[2], FRAMES[3], 0, 1, this::sineEaseIn);

        frameValueMapper4.addTransformation(FRAMES[0], FRAMES[1], -1, 0);
        frameValueMapper4.addTransformation(FRAMES[2], FRAMES[3], 0, 1);
    }


    public float easeInCubic(float x) {
        return (float) Math.pow(x, 3);
    }

    @Override
    public float easeOutCubic(float x) {
        // Shapes x as 1-(1-x)^3, which rises fast and flattens near 1; x = 0.5 gives 0.875 before
        // mix.
        return mix(0, 1, (float) (1 - Math.pow(1 - x, 3)));
    }

    @Override
    public float easeOutExpo(float x) {
        // 1-2^(-10x) is about 0.999 at x = 1 rather than exactly 1; x = 0.5 gives about 0.969.
        return mix(0, 1, (float) (1 - Math.pow(2, -10 * x)));
    }

    public float easeOutSine(float x) {
        // sin(x·π/2) maps 0 to 0 and 1 to 1; x = 0.5 gives about 0.707.
        return mix(0, 1, (float) Math.sin((x * Math.PI) / 2));
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        textStickView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Treats elapsed time as microseconds and converts it to whole frames at 24 per second,
        // truncating; 500000 elapsed is 0.5 s, frame 12.
        int animFrame = (int) (((playTime - startTime) / 1000000f) * 24);
        float textWidth = textStickView.getWidth();
        float value1 = frameValueMapper1.getCurrentValue(animFrame);
        float value2 = frameValueMapper2.getCurrentValue(animFrame);
        float value3 = frameValueMapper3.getCurrentValue(animFrame);
        float value4 = frameValueMapper4.getCurrentValue(animFrame);
        // Offsets scale by the view width, not the line width, so at value -1 a band sits a whole
        // view width to the left.
        float offset1 = value1 * textWidth;
        float offset2 = value2 * textWidth;
        float offset3 = value3 * textWidth;
        float offset4 = value4 * textWidth;

        int currentLayerCount;
        for (DisplayLine line : lines) {
            // Top band: the layer width is lineWidth·(1-|value1|), so it is zero at both -1 and 1
            // and the full line at 0; text drawn outside the layer bounds is clipped.
            currentLayerCount = canvas.saveLayer(line.charX[0] + offset1, line.top, line.charX[0] + offset1 + line.lineWidth * (1 - Math.abs(value1)), line.top + HEIGHT_RATIOS[0] * (line.bottom - line.top), null);
            canvas.drawText(line.words, line.charX[0] + offset1, line.baseline, textPaint);
            canvas.restoreToCount(currentLayerCount);

            // Bands 2–4 use lineWidth·(1+value): width 0 at -1, the full line at 0 and twice the
            // line at 1; each band's top is the previous band's bottom.
            currentLayerCount = canvas.saveLayer(line.charX[0] + offset2, line.top + HEIGHT_RATIOS[0] * (line.bottom - line.top), line.charX[0] + offset2 + line.lineWidth * (1 + value2), line.top + (HEIGHT_RATIOS[0] + HEIGHT_RATIOS[1]) * (line.bottom - line.top), null);
            canvas.drawText(line.words, line.charX[0] + offset2, line.baseline, textPaint);
            canvas.restoreToCount(currentLayerCount);

            currentLayerCount = canvas.saveLayer(line.charX[0] + offset3, line.top + (HEIGHT_RATIOS[0] + HEIGHT_RATIOS[1]) * (line.bottom - line.top), line.charX[0] + offset3 + line.lineWidth * (1 + value3), line.top + (HEIGHT_RATIOS[0] + HEIGHT_RATIOS[1] + HEIGHT_RATIOS[2]) * (line.bottom - line.top), null);
            canvas.drawText(line.words, line.charX[0] + offset3, line.baseline, textPaint);
            canvas.restoreToCount(currentLayerCount);

            currentLayerCount = canvas.saveLayer(line.charX[0] + offset4, line.top + (HEIGHT_RATIOS[0] + HEIGHT_RATIOS[1] + HEIGHT_RATIOS[2]) * (line.bottom - line.top), line.charX[0] + offset4 + line.lineWidth * (1 + value4), line.top + (HEIGHT_RATIOS[0] + HEIGHT_RATIOS[1] + HEIGHT_RATIOS[2] + HEIGHT_RATIOS[3]) * (line.bottom - line.top), null);
            canvas.drawText(line.words, line.charX[0] + offset4, line.baseline, textPaint);
            canvas.restoreToCount(currentLayerCount);

        }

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
        // Only invalidates; no band state is kept between frames because every value is recomputed
        // from playTime on each draw.
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        reset();
    }

    public static class DisplayLine extends Line {

        public float lineWidth;
        public String words;


        public DisplayLine(Layout layout, int line, PointF textOrigin) {
            super(layout, line, textOrigin);

            // Spans from the first char's left edge to the last char's right edge; indexing
            // chars.length()-1 needs at least one char, which onInitLayout ensures by skipping
            // lines whose start equals their end.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            words = String.valueOf(chars);

        }
    }


}
