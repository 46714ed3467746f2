/*
 * Draws a text sticker one character at a time. The text rises into place and fades in, then the
 * gaps between characters widen, hold, and close again. Mappers keyed by frame (60 per 1e6 units
 * of playTime since startTime) drive three values that onUpdate stores and onDrawText reads: the
 * spacing factor, a vertical offset and the alpha. onInitLayout builds one DisplayLine per
 * non-empty layout line. Each draw works out every character's x from the spacing factor before
 * drawing it.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单字展开动画，左右展开
 */
public class TemplateTextAnimationView10148_1 extends BaseAnimTextAnimation {
    private TextStickView textStickView;
    private Paint xfermodePaint;
    private RectF maskRectFRight;

    private List<DisplayLine> lines = new ArrayList<>();

    public TemplateTextAnimationView10148_1(View view, long startTime) {
        super(view, startTime);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);//充满
        xfermodePaint.setColor(Color.RED);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskRectFRight = new RectF();
        this.textStickView.post(() -> {
            resetInitial();
        });
        initMapper();
    }

    private FrameValueMapper expansionMapper = new FrameValueMapper();
    private FrameValueMapper moveYMapper = new FrameValueMapper();
    private FrameValueMapper alphaMapper = new FrameValueMapper();

    private void initMapper() {
        // The spacing factor is 0 for frames 0 to 60, eases up to 1 over 60 to 120, holds at 1
        // until 180, and eases back to 0 by 240. For example, 1.5e6 units after startTime is frame
        // 90, halfway through the rise.
        expansionMapper.addTransformation(0, 60, 0, 0);
        expansionMapper.addTransformation(60, 120, 0, 1, this::easeInOutCubic);
        expansionMapper.addTransformation(120, 180, 1, 1);
        expansionMapper.addTransformation(180, 240, 1, 0, this::easeInOutCubic);

        // Over the first 60 frames, the text starts 500 px below its baseline and moves up, while
        // its alpha fades in from 0.
        moveYMapper.addTransformation(0, 60, 500, 0, this::easeInOutCubic);
        alphaMapper.addTransformation(0, 60, 0, 1, this::easeInOutCubic);
    }

    /**
     * Until onUpdate first runs, the text draws at full spacing, in place and opaque.
     */
    private float currentPadding = 1;
    private float currentMoveY = 0;
    private float currentAlpha = 1;

    @Override
    protected void onInitLayout(Layout textLayout) {
        lines.clear();

        final int lineCount = textLayout.getLineCount();
        long startTime = 0;
        for (int i = 0; i < lineCount; i++) {
            if (textLayout.getLineStart(i) == textLayout.getLineEnd(i)) {
                continue;
            }
            lines.add(new DisplayLine(textLayout, i, textOrigin, startTime));
            startTime += 250000;
        }
    }

    @Override
    protected void onUpdate() {
        // Every line uses this same frame; the per-line offsets built in onInitLayout are not part
        // of it.
        final int curFrame = (int) ((playTime - this.startTime) / (1f * 1e6f) * 60);
        currentPadding = expansionMapper.getCurrentValue(curFrame);
        currentMoveY = moveYMapper.getCurrentValue(curFrame);
        currentAlpha = alphaMapper.getCurrentValue(curFrame);

    }

    @Override
    protected void onDrawText(Canvas canvas) {
        // Working on a copy leaves the shared textPaint unchanged. Letter spacing is set to zero
        // because the character positions from calculateCurWordX already include the spacing.
        TextPaint textPaint = new TextPaint(this.textPaint);
        textPaint.setLetterSpacing(0);
        textPaint.setAlpha((int) (currentAlpha * 255));
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            line.calculateCurWordX(currentPadding);
            for (int j = 0; j < line.words.length; j++) {
                canvas.drawText(line.words[j], line.curWordX[j], line.baseline + currentMoveY, textPaint);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        textStickView.invalidate();
    }

    public static class DisplayLine extends Line {
        public long lineBeginTime;
        public float lineWidth; //所有字符累加的宽度
        public String[] words; //每个文字的字符串
        public long[] wordBeginTimes; //每个文字的开始渲染时间
        public long[] wordDurations; //每个文字的持续渲染时间
        public float[] wordX; //每个文字的左侧Offset，原始热区
        public float[] curWordX; //每个文字的左侧Offset，在padding作用下

        public float dest = 0;

        public DisplayLine(Layout textLayout, int lineIndex, PointF startPoint, long lineBeginTime) {
            super(textLayout, lineIndex, startPoint);
            this.lineBeginTime = lineBeginTime;
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            this.words = new String[chars.length()];
            this.wordBeginTimes = new long[chars.length()];
            this.wordDurations = new long[chars.length()];
            this.wordX = new float[chars.length()];
            this.curWordX = new float[chars.length()];
            int j = 0;
            for (int i = 0; i < chars.length(); i++) {
                // Each character begins one lineBeginTime later than the one before. With 250000,
                // the characters start at 250000, 500000 and 750000; on the first line, whose
                // offset is 0, they all start at 0.
                wordBeginTimes[i] = lineBeginTime * i + lineBeginTime;
                wordDurations[i] = lineBeginTime;

                // j always equals i here, so wordX ends up as a copy of charX.
                wordX[i] = charX[j];
                curWordX[i] = charX[j];
                words[i] = String.valueOf(chars.charAt(i));
                j++;
            }
        }

        /**
         * Spreads the difference between the charWidth and charWidthLetterZero totals over the
         * characters, scaled by padding. The start shift works out to extra × (1 - padding) / 2,
         * which keeps the run centered in its original span. Example: three characters with widths
         * totaling 90 and 60 give extra 30 and an average of 10. At padding 1, each character gets
         * 5 px on each side, starting at wordX[0]. At padding 0, the glyphs pack tightly, starting
         * 15 px in.
         */
        public void calculateCurWordX(float padding) {
            float sum = 0;
            for (int i = 0; i < charWidth.length; i++) {
                sum += charWidth[i];
            }
            float sumLetterZero = 0;
            for (int i = 0; i < charWidthLetterZero.length; i++) {
                sumLetterZero += charWidthLetterZero[i];
            }
            float extra = sum - sumLetterZero;
            float averagePadding = extra / charWidth.length;
            float halfPadding = averagePadding / 2 * padding;

            float startDraw = wordX[0];
            float tempExtra = extra;
            float _averagePadding = averagePadding * padding;
            startDraw += (tempExtra - _averagePadding * charWidth.length) / 2;

            // curWordX and charWidthLetterZero share the same index, so charWidthLetterZero needs
            // at least chars.length() entries.
            for (int i = 0; i < curWordX.length; i++) {
                curWordX[i] = startDraw + halfPadding;
                startDraw = curWordX[i] + charWidthLetterZero[i] + halfPadding;
            }
        }

    }
}
