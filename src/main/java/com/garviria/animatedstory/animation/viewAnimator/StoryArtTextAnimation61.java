/*
 * Draws an animated white stroked frame behind a text sticker and reveals the text one character
 * at a time. onUpdate turns elapsed play time into a frame stamp at 24 frames per unit, reads each
 * ratio from its FrameValueMapper, then fades and redraws both views. The background callback set
 * in the constructor draws the frames from those ratios, and onDrawText reveals characters using
 * per-character start stamps that onInitLayout precomputes. The first frame slides in from the
 * left while widening, a second offset frame then slides up and right, and finally everything
 * fades out. Before playback, curStamp is set to stillStamp, so the finished frame is shown.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

// 右移
public class StoryArtTextAnimation61 extends BaseAnimTextAnimation {

    /**
     * Divisor that turns the difference between playTime and startTime into units; multiplying by
     * FRAME_RATE then gives the frame stamp.
     */
    private final float TIME_UNIT = 1000 * 1000.f;
    private List<DisplayLine> lines;

    private float curTime;
    private int curStamp;
    private float FRAME_RATE = 24;
    /**
     * Frames held still after rect2 finishes moving, before the fade starts.
     */
    private int stopStamp = 10; // 空帧

    // rect的延时依次运动,text匀速显示
    private int[] RECT_MOVE_STAMP = {
            0,  // rect1 开始运动
            12, // rect1 结束运动
            19, // rect2 结束运动
    };

    private int[] RECT_SCALE_STAMP = {
            0,  // rect1 开始缩放着
            12, // rect1 结束缩放
    };

    private int[] TEXT_MOVE_STAMP = {
            6,  // text 开始显示
            15,  // text 结束显示
    };

    /**
     * The hold ends at 19 + 10 = 29, so the fade runs from stamp 29 to 34 and stamp 29 shows the
     * finished layout.
     */
    private int stillStamp = RECT_MOVE_STAMP[2] + stopStamp;
    private int[] ALPHA_STAMP = {
            stillStamp, // rect/text 开始消失
            stillStamp + 5, // rect/text 结束消失
    };

    // rect
    private FrameValueMapper
            rectScaleMapper = new FrameValueMapper(),
            rectMoveMapper = new FrameValueMapper(),
            rect2MoveMapper = new FrameValueMapper(),
            alphaMapper = new FrameValueMapper();

    /**
     * These defaults match the final frame, where rect1 is full size and centred and rect2 is
     * fully offset and opaque; resetInitial restores the same values.
     */
    private float rectScaleRatio = 1;
    private float rectMoveRatio = 0;
    private float rect2MoveRatio = 1;
    private float alphaRatio = 1;

    // Origin
    private float rectHMargin = 0;
    private float rectVMargin = 0;

    // paint
    private int rectColor = Color.WHITE;
    private Paint rectPaint;
    private float strokeWidth = 10;
    private float rect2MoveOffset = 40f;

    private Path clipPath = new Path();
    private TextBgView textBgView;

    public StoryArtTextAnimation61(View viewAnchor, long duration) {
        super(viewAnchor, duration);
        initPaint();
        initValueMapper();

        // 设置Text背景的绘制
        textBgView = textStickView.getTextBgView();
        // Called when the background view draws, so it uses the ratios last set by onUpdate and
        // the sticker's current size.
        textBgView.setCustomBgDraw(canvas -> {
            int viewWidth = textStickView.getWidth();
            int viewHeight = textStickView.getHeight();
            float rectWidth = viewWidth - rectHMargin * 2f;
            float rectHeight = viewHeight - rectVMargin * 2f;

            float canvasW = textBgView.getWidth();
            float canvasH = textBgView.getHeight();

            // rectMoveRatio eases from -1 to 0, so rect1 starts shifted left by 60% of its width
            // and slides right to the centre; for a 200 px wide frame it starts 120 px to the
            // left.
            float horizontalDv = rectWidth * rectMoveRatio * 0.6f;

            // rect1 - rect2
            if (curStamp >= RECT_MOVE_STAMP[1]) {
                canvas.save();
                clipPath.reset();

                float left = canvasW / 2f - rectWidth / 2f;
                float top = canvasH / 2f - rectHeight / 2f;
                float right = canvasW / 2f + rectWidth / 2f;
                float bottom = canvasH / 2f + rectHeight / 2f;

                // The difference clip hides whatever part of rect2's outline falls inside rect1's
                // final bounds, so rect2 looks as if it sits behind rect1.
                canvas.clipRect(left, top, right, bottom, Region.Op.DIFFERENCE);
                // At stamp 19 the ratio reaches 1, so rect2 sits 40 px right of rect1 and 40 px
                // above it.
                float dv = rect2MoveOffset * rect2MoveRatio;
                canvas.drawRect(left + dv, top - dv, right + dv, bottom - dv, rectPaint);
                canvas.restore();
            }

            // rect1 - rect1
            if (rectScaleRatio > 0f) {
                float halfRectW = rectWidth / 2f;
                float halfRectH = rectHeight / 2f;

                canvas.drawRect(
                        canvasW / 2f - halfRectW * rectScaleRatio + horizontalDv,
                        canvasH / 2f - halfRectH,
                        canvasW / 2f + halfRectW * rectScaleRatio + horizontalDv,
                        canvasH / 2f + halfRectH,
                        rectPaint
                );
            }
        });
    }

    private void initPaint() {
        // rect
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(rectColor);
        rectPaint.setStrokeWidth(strokeWidth);
        rectPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Each mapper eases its value between two stamps. Scale goes 0 to 1 and move goes -1 to 0 over
     * stamps 0–12, rect2 goes 0 to 1 over 12–19, and alpha goes 1 to 0 over the fade.
     */
    private void initValueMapper() {
        rectScaleMapper.addTransformation(
                RECT_SCALE_STAMP[0], RECT_SCALE_STAMP[1],
                0, 1, this::easeInOutSine);
        rectMoveMapper.addTransformation(
                RECT_MOVE_STAMP[0], RECT_MOVE_STAMP[1],
                -1, 0, this::easeInOutSine);
        rect2MoveMapper.addTransformation(
                RECT_MOVE_STAMP[1], RECT_MOVE_STAMP[2],
                0, 1, this::easeInSine);
        alphaMapper.addTransformation(
                ALPHA_STAMP[0], ALPHA_STAMP[1],
                1, 0, this::easeInOutSine);

    }

    @Override
    public float easeInOutSine(float x) {
        return (float) (-(Math.cos(Math.PI * x) - 1) / 2);
    }

    /**
     * Starts slowly and speeds up, so rect2 accelerates away from rect1.
     */
    public float easeInSine(float x) {
        return (float) (1 - Math.cos((x * Math.PI) / 2));
    }

    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - Math.pow(1 - x, 5));
    }

    /**
     * Before stamp 6 no text is drawn. From 6 to 14, each character appears once its start stamp
     * is reached. From 15 on, the whole line is drawn in one call at its first character's x.
     */
    @Override
    protected void onDrawText(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            String lineText = line.chars.toString();

            // 直接显示
            if (curStamp >= TEXT_MOVE_STAMP[1]) {
                float x = line.charX[0];
                float y = line.baseline;
                canvas.drawText(lineText, x, y, textPaint);
            }

            // 延迟显示
            else if (curStamp >= TEXT_MOVE_STAMP[0] && curStamp < TEXT_MOVE_STAMP[1]) {

                for (int j = 0; j < lineText.length(); j++) {

                    if (curStamp >= line.charBeginStamps[j]) {
                        float x = line.charX[j];
                        float y = line.baseline;
                        canvas.drawText(line.words[j], x, y, textPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    /**
     * Each non-empty layout line is spread evenly over the 9 reveal stamps. A 3-character line
     * gives 3 stamps per character, which start at 6, 9 and 12. Empty lines are skipped, because
     * DisplayLine indexes the last character.
     */
    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        int scaleStartTime = TEXT_MOVE_STAMP[0];
        for (int i = 0; i < layout.getLineCount(); i++) {
            int beginIndex = layout.getLineStart(i);
            int endIndex = layout.getLineEnd(i);
            int charCount = endIndex - beginIndex;
            if (beginIndex == endIndex) {
                continue;
            }

            // 平均每个字符扩散时间
            float eachDuration = 1f * (TEXT_MOVE_STAMP[1] - TEXT_MOVE_STAMP[0] ) / charCount;

            DisplayLine line = new DisplayLine(layout, i, textOrigin, scaleStartTime, eachDuration);

            lines.add(line);
        }

        // 一开始是静止的
        curStamp = stillStamp;
		updateValueMapper();
    }

    @Override
    protected void onUpdate() {
        curTime = this.playTime - this.startTime;
        // Truncated to a whole frame, so all mappers and character reveals step once per frame;
        // 0.5 units gives stamp 12.
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);
        rectScaleRatio = rectScaleMapper.getCurrentValue(curStamp);
        rectMoveRatio = rectMoveMapper.getCurrentValue(curStamp);
        rect2MoveRatio = rect2MoveMapper.getCurrentValue(curStamp);
        alphaRatio = alphaMapper.getCurrentValue(curStamp);

        if (null != textStickView) {
            // Both views share one alpha, so the text and its frame fade together.
            textStickView.setAlpha(alphaRatio);
            textStickView.invalidate();
        }
        if (null != textBgView) {
            textBgView.setAlpha(alphaRatio);
            textBgView.invalidate();
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        // Restores the finished still frame and redraws it.
        super.resetInitial();
        curStamp = stillStamp;

        rectScaleRatio = 1;
        rectMoveRatio = 0;
        rect2MoveRatio = 1;
        alphaRatio = 1;

        textStickView.invalidate();
        textBgView.invalidate();
    }

    private void updateValueMapper() {

    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    /**
     * Adds reveal timing to a layout line and splits it into one-character strings, so each
     * character can be drawn alone.
     */
    public class DisplayLine extends Line {

        public int lineBeginStamp;
        public int[] charBeginStamps;
        public float stampPerChar;
        public String[] words;
        public float lineWidth;

        public DisplayLine(Layout layout, int lineIndex, PointF textOrigin, int beginStamp, float stampPerChar) {
            super(layout, lineIndex, textOrigin);
            lineBeginStamp = beginStamp;

            // The span from the first character's left edge to the last character's right edge;
            // this needs at least one character.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];
            charBeginStamps = new int[chars.length()];

            this.stampPerChar = stampPerChar;

            for (int i = 0; i < chars.length(); i++) {
                // Truncated to int, so a line of 4 characters with 2.25 stamps each starts its
                // characters at 6, 8, 10 and 12.
                charBeginStamps[i] = (int) (beginStamp + i * stampPerChar);
                words[i] = String.valueOf(chars.charAt(i));
            }
        }

    }
}
