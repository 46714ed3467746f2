/*
 * Reveals a text sticker line by line, then draws a white arrow beneath it and fades everything
 * out. Each line in layout order slides in from the left and fades in over lineStamp frames,
 * starting one lineStamp after the previous line. Next the arrow shaft grows from the left, its
 * two heads grow out from the tip, and after a pause both views fade out. onInitLayout must run
 * before updates and drawing, since it builds the lines and sets the frame stamps; onUpdate turns
 * elapsed time into curStamp and arrow progress, which the draw methods read.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation59 extends BaseAnimTextAnimation {

    private int curStamp;
    private float curTime;

    private Paint arrowPaint;

    private List<DisplayLine> lines;

    private final float TIME_UNIT = 1_000_000;
    private float FRAME_RATE = 24f;

    // 每行文字出现时长
    private int lineStamp = 16;
    // 箭头画完后的静止帧
    private int stillStamp;
    // 停留时长
    private int stopStamp = 10;

    private float arrowWidthRatio = 1.3f;
    private int arrowColor = 0xFFFFFFFF;
    private float strokeWidth = 10f;
    private Path hPath = new Path();
    private Path tPath = new Path();
    private Path bPath = new Path();

    private Path dstPath = new Path();

    // 箭头线段左右边距
    private float hMargin = 90;
    private float vMargin = 30;

    // 箭头张口角度
    private float arrowAngle = 20f;

    PathMeasure measure = new PathMeasure();

    private TextBgView textBgView;

    // 各个阶段的帧
    private int[] ARROW_STAMP = new int[]{16, 26, 31};
    private int[] LINE_STAMP = new int[]{0, lineStamp};
    /**
     * Fade-out frames stay 0 until onInitLayout fills them and updateValueMapper copies them into
     * alphaMapper.
     */
    private int[] ALPHA_STAMP = new int[2];

    private FrameValueMapper hPathMapper = new FrameValueMapper();
    private FrameValueMapper tPathMapper = new FrameValueMapper();
    private FrameValueMapper textMoveMapper = new FrameValueMapper();
    private FrameValueMapper textAlphaMapper = new FrameValueMapper();
    private FrameValueMapper alphaMapper = new FrameValueMapper();

    private float hProgress = 1;
    private float tProgress = 1;
    private float textMoveRatio = 0f;
    private float textAlphaRatio = 1f;
    private float alphaRatio = 1f;

    private float rectHMargin = 20;
    private float rectVMargin = 10;

    public StoryArtTextAnimation59(View mView, long startTime) {
        super(mView, startTime);
        initPaint();
        initValueMapper();

        textBgView = textStickView.getTextBgView();
        textBgView.setCustomBgDraw(canvas -> {
            hPath.reset();
            tPath.reset();
            bPath.reset();

            float w = textBgView.getWidth();
            float h = textBgView.getHeight();

            float cx = w / 2f;

            // The shaft spans the background width minus hMargin on each side. xOFfset is half of
            // how much the shaft exceeds the text width less its insets, and each head runs back
            // from the tip by xOFfset and up or down by tan(20°) times xOFfset. With background
            // width 1000 and text width 600, the shaft is 820, xOFfset is (820 - 560)/2 = 130 and
            // yOffset is about 47.
            float lineWidth = w - 2 * hMargin;

            arrowPaint.setStrokeWidth(strokeWidth);

            float xOFfset = (lineWidth - (textStickView.getWidth()-rectHMargin*2)) / 2f;
            float yOffset = (float) (Math.tan(Math.toRadians(arrowAngle)) * xOFfset);
            // The shaft lies textHeight/2 - rectVMargin + 1.9·yOffset below the background's
            // vertical centre.
            float cy = h / 2f + (textStickView.getHeight()/2f - rectVMargin) + yOffset * 1.9f;

            hPath.moveTo(cx - lineWidth / 2f, cy);
            hPath.lineTo(cx + lineWidth / 2f - strokeWidth, cy);

            tPath.moveTo(cx + lineWidth / 2f, cy);
            tPath.lineTo(cx + lineWidth / 2f - xOFfset, cy - yOffset);

            bPath.moveTo(cx + lineWidth / 2f, cy);
            bPath.lineTo(cx + lineWidth / 2f - xOFfset, cy + yOffset);

            dstPath.reset();
            // Each path is drawn only up to its progress fraction of its length. The shaft grows
            // from its left end, and both heads share tProgress and grow from the tip outward.
            measure.setPath(hPath, false);
            float len = measure.getLength();
            measure.getSegment(0, len * hProgress, dstPath, true);
            canvas.drawPath(dstPath, arrowPaint);

            dstPath.reset();
            measure.setPath(tPath, false);
            len = measure.getLength();
            measure.getSegment(0, len * tProgress, dstPath, true);
            canvas.drawPath(dstPath, arrowPaint);

            dstPath.reset();
            measure.setPath(bPath, false);
            len = measure.getLength();
            measure.getSegment(0, len * tProgress, dstPath, true);
            canvas.drawPath(dstPath, arrowPaint);
        });

    }

    private void initPaint() {
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(arrowColor);
        arrowPaint.setStrokeWidth(strokeWidth);
        arrowPaint.setStrokeCap(Paint.Cap.ROUND);
        arrowPaint.setStyle(Paint.Style.STROKE);
    }

    private void initValueMapper() {
        hPathMapper.addTransformation(ARROW_STAMP[0], ARROW_STAMP[1], 0f, 1f, this::easeInOutSine);
        tPathMapper.addTransformation(ARROW_STAMP[1], ARROW_STAMP[2], 0f, 1f, this::easeInOutSine);
        textMoveMapper.addTransformation(LINE_STAMP[0], LINE_STAMP[1], -1.3f, 0f, this::easeInOutSine);
        textAlphaMapper.addTransformation(LINE_STAMP[0], LINE_STAMP[1], 0, 1f, this::easeInOutSine);
        alphaMapper.addTransformation(ALPHA_STAMP[0], ALPHA_STAMP[1], 1, 0);
    }

    private void updateValueMapper() {
        hPathMapper.getValueTransformation(0).setStartFrame(ARROW_STAMP[0]);
        hPathMapper.getValueTransformation(0).setEndFrame(ARROW_STAMP[1]);
        tPathMapper.getValueTransformation(0).setStartFrame(ARROW_STAMP[1]);
        tPathMapper.getValueTransformation(0).setEndFrame(ARROW_STAMP[2]);
        alphaMapper.getValueTransformation(0).setStartFrame(ALPHA_STAMP[0]);
        alphaMapper.getValueTransformation(0).setEndFrame(ALPHA_STAMP[1]);
    }

    @Override
    public float easeInOutSine(float x) {
        // Maps 0, 0.5 and 1 to 0, 0.5 and 1, easing slowly at both ends.
        return (float) -(Math.cos(x * Math.PI) - 1) / 2f;
    }

    @Override
    public float easeOutQuint(float p) {
        return (float) (1f - Math.pow(1f - p, 5));
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);

            // Start frames rise with the index, so the first line not yet started ends the loop. A
            // finished line is drawn whole. An active line is evaluated at its local frame
            // 0..lineStamp-1, shifted by the mapped ratio times the text view width (starting 1.3
            // widths to the left) and faded. Alpha is then set back to 255 for the next line.
            if (curStamp >= line.lineBeginStamp + lineStamp) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            } else if(curStamp >= line.lineBeginStamp && curStamp < line.lineBeginStamp + lineStamp){
                textMoveRatio = textMoveMapper.getCurrentValue(curStamp - line.lineBeginStamp);
                float moveX = textMoveRatio * textStickView.getWidth();

                textAlphaRatio = textAlphaMapper.getCurrentValue(curStamp - line.lineBeginStamp);
                textPaint.setAlpha((int) (textAlphaRatio * 255));
                canvas.drawText(line.chars.toString(), line.charX[0] + moveX, line.baseline, textPaint);
                textPaint.setAlpha(255);
            } else {
                break;
            }
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        int lineCount = layout.getLineCount();
        int lineBeginStamp = 0;
        for (int i = 0; i < lineCount; i++) {
            // Lines with an empty layout range get no DisplayLine and do not delay the lines after
            // them.
            if(layout.getLineStart(i) != layout.getLineEnd(i)) {
                lines.add(new DisplayLine(layout, i, textOrigin, lineBeginStamp));
                lineBeginStamp += lineStamp;
            }
        }

        // Arrow timing counts every layout line, empty ones included, and starts 3 frames before
        // the last line would finish. For 2 lines: shaft 29..39, heads 39..44, stillStamp 45, fade
        // 55..61.
        ARROW_STAMP[0] = Math.max(0, lineCount * lineStamp - 3);
        ARROW_STAMP[1] = ARROW_STAMP[0] + 10;
        ARROW_STAMP[2] = ARROW_STAMP[0] + 15;

        stillStamp = ARROW_STAMP[2] + 1;

        ALPHA_STAMP[0] = stillStamp + stopStamp;
        ALPHA_STAMP[1] = ALPHA_STAMP[0] + 6;

        // 第一次进来需要显示第一帧时
        curStamp = stillStamp;

        // The mappers were built in the constructor with the default stamps, so their frame ranges
        // are rewritten here.
        updateValueMapper();
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // The arrow and fade mappers use this frame directly, while the text mappers get a
        // per-line local frame in onDrawText.
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);
        hProgress = hPathMapper.getCurrentValue(curStamp);
        tProgress = tPathMapper.getCurrentValue(curStamp);

        alphaRatio = alphaMapper.getCurrentValue(curStamp);
        textBgView.setAlpha(alphaRatio);
        textStickView.setAlpha(alphaRatio);

        textStickView.invalidate();
        textBgView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        // Returns to the fully drawn still state: all lines complete, arrow drawn in full and
        // fully opaque.
        curStamp = stillStamp;
        hProgress = 1;
        tProgress = 1;
        textMoveRatio = 0f;
        textAlphaRatio = 1f;
        alphaRatio = 1f;

        textStickView.invalidate();
        textBgView.invalidate();
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    public class DisplayLine extends Line {
        public int lineBeginStamp;
        public float lineWidth;
        public String[] words;

        public DisplayLine(Layout layout, int line, PointF textOrigin, int lineBeginStamp) {
            super(layout, line, textOrigin);
            this.lineBeginStamp = lineBeginStamp;
            // Spans from the first character's x to the right edge of the last character, which
            // needs at least one character. onInitLayout only builds lines whose layout range is
            // non-empty.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            words = new String[chars.length()];
            for (int i = 0; i < chars.length(); i++) {
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }
}
