/*
 * Draws a text sticker's lines centred while the letter spacing closes up and the text fades in.
 * onInitLayout turns the text layout into Line objects, skipping empty lines. onDrawText reads
 * that list and samples two 24 fps frame curves from elapsed play time on every draw. The shared
 * textPaint is changed for the draw and set back afterward, while the background comes from the
 * view's own draw path.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation34 extends BaseAnimTextAnimation {
    // basic info
    private final float TIME_UNIT = 1000000f;     //每秒的微秒数
    private float FRAME_RATE = 24f;             //视频每秒播放帧数
    private float curTime;              //当前播放时间，以微秒为单位
    private int curStamp;

    private FrameValueMapper letterSpaceMapper = new FrameValueMapper();
    private FrameValueMapper textAlphaMapper = new FrameValueMapper();

    private float letterSpaceRatio = 0;
    /**
     * Spacing shrinks over frames 0–24, and alpha rises over frames 0–6 (0.25 × 24).
     */
    private float[] SPACE_STAMP = {0.00f, 1.00f};

    private float textAlphaRatio = 1;
    private float[] ALPHA_STAMP = {0.00f, 0.25f};


    public StoryArtTextAnimation34(View view, long duration) {
        super(view, duration);

        this.initValueMapper();
    }

    private void initValueMapper() {
        // Extra spacing starts at 0.8 em and eases to 0 along easeOutQuint, so most of the closing
        // happens early.
        letterSpaceMapper.addTransformation(
                (int)(SPACE_STAMP[0] * FRAME_RATE),
                (int)(SPACE_STAMP[1] * FRAME_RATE),
                0.8f, 0f, this::easeOutQuint);

        textAlphaMapper.addTransformation(
                (int)(ALPHA_STAMP[0] * FRAME_RATE),
                (int)(ALPHA_STAMP[1] * FRAME_RATE),
                0f, 1f);
    }

    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - Math.pow(1 - x, 5));
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        curTime = playTime - startTime;
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);

        letterSpaceRatio = letterSpaceMapper.getCurrentValue(curStamp);
        textAlphaRatio = textAlphaMapper.getCurrentValue(curStamp);

        // Spacing and alignment are read on each draw so they can be restored; adding the ratio to
        // this value keeps the base spacing unchanged from frame to frame.
        final float letterSpaceDefault = textPaint.getLetterSpacing();
        final Paint.Align textAlign = textPaint.getTextAlign();
        final float viewWidth = textStickView.getWidth();
        textPaint.setLetterSpacing(letterSpaceDefault + letterSpaceRatio);
        // With CENTER alignment, x is each line's midpoint, so viewWidth / 2 centres every line
        // whatever the layout's own alignment.
        textPaint.setTextAlign(Paint.Align.CENTER);
        // For example, a ratio of 0.5 gives alpha 127.
        textPaint.setAlpha((int)(255 * textAlphaRatio));
        for (int i = 0; i < this.lines.size(); i++) {
            final Line line = this.lines.get(i);
            canvas.drawText(line.chars.toString(), viewWidth/2f, line.baseline, textPaint);
        }
        textPaint.setLetterSpacing(letterSpaceDefault);
        textPaint.setTextAlign(textAlign);
        // Alpha is set to 255, not to the value it held before the draw.
        textPaint.setAlpha(255);
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas); // draw text
        textStickView.setOnSuperDraw(false);
    }

    private List<Line> lines;

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        // lineCount
        final int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            // 逐行初始化
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                // 过滤不能显示字的行
                final Line mLine = new Line(layout, i, this.textOrigin);
                lines.add(mLine);
            }
        }
    }
}
