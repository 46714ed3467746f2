/*
 * Draws two stroked outlines around the text and then slides each text line in from the left,
 * bottom line first. The outlines sweep in from the right edge along the bottom, turn up the left
 * side and run along the top. onInitLayout stores the layout, builds one FutureLine per non-empty
 * layout line, then runs initData and initPaint, so geometry and paints exist before a frame is
 * drawn. onDrawText turns local time into a playback time that rises for the first half of the
 * duration and falls for the second, so the effect plays and then reverses. showTime draws both
 * outlines and the text for that playback time.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 未来科技风文字
 */
public class FutureTextAnimation extends BaseAnimTextAnimation {
    private static final String TAG = "FutureTextAnimation";

    private Path pathBig;//画大框的path
    private Path pathSmall;//画小框的path
    private Paint paintBig;//画大框的paint
    private Paint paintSmall;//画小框的paint

    private List<FutureLine> lines; //文字显示的对象

    //大边框相关的
    private float bigBeginX;
    private float bigBeginY;
    private float bigEndX;
    private float bigEndY;
    private float bigTotalLength;//长边走完的周长
    private float bigLineLength;//一条长边的长度

    //小边框相关的
    private float smallBeginX;
    private float smallBeginY;
    private float smallEndX;
    private float smallEndY;
    private float smallTotalLength;//长边走完的周长
    private float smallLineLength;//一条长边的长度

    /**
     * Kept from onInitLayout; its width and height set segment lengths and stage limits in the
     * show methods.
     */
    private Layout layout;

    public FutureTextAnimation(View view, long duration) {
        super(view, duration);
    }

    /**
     * Needs layout stored first; every value here is in pixels and is read by showBigLine,
     * showSmallLine and showTime.
     */
    private void initData() {
        bigLineLength = layout.getWidth() + layout.getHeight();
        // Layout.getWidth and getHeight return ints, so this uses integer division: width 700 and
        // height 200 give 233 * 2 + 66 = 532.
        smallLineLength = layout.getWidth() / 3 * 2 + layout.getHeight() / 3;
        //大边框是文字区域左右各扩大paddingLeft的矩形
        bigBeginX = textBounds.left - paddingLeft;
        bigBeginY = textBounds.top;
        bigEndX = textBounds.right + paddingLeft;
        bigEndY = textBounds.bottom;
        //小边框在大边框的基础上向左再扩大paddingLeft，上下各扩大(paddingTop - 2dp)
        smallBeginX = bigBeginX - paddingLeft;
        smallBeginY = bigBeginY - (paddingTop - ScreenUtils.dpToPx(2f));
        smallEndX = bigEndX;
        smallEndY = bigEndY + (paddingTop - ScreenUtils.dpToPx(2f));

        // Full travel of the big outline's leading end: from x = width to the box's left side, up
        // its height, then across its width. E.g. width 1080 and a box from x 100 to 900, 150
        // tall, give 980 + 150 + 800 = 1930.
        bigTotalLength = width - bigBeginX + (bigEndY - bigBeginY) + (bigEndX - bigBeginX);
        // The small outline runs only two thirds of its box width along the top, so its travel is
        // shorter on that edge.
        smallTotalLength = width - smallBeginX + (smallEndY - smallBeginY) + (smallEndX - smallBeginX) / 3 * 2;
    }

    private void initPaint() {
        pathBig = new Path();
        pathSmall = new Path();
        paintBig = new Paint();
        paintSmall = new Paint();
        paintBig.setColor(textPaint.getColor());
        paintBig.setStyle(Paint.Style.STROKE);
        // Big outline uses an 8 px stroke and small a 2 px one; both take the text color at the
        // time of init.
        paintBig.setStrokeWidth(8);
        paintSmall.setColor(textPaint.getColor());
        paintSmall.setStyle(Paint.Style.STROKE);
        paintSmall.setStrokeWidth(2);
    }

    /**
     * 移动大边框
     *
     * @param time
     * @param canvas
     */
    private void showBigLine(long time, Canvas canvas) {
        pathBig.reset();
        //根据时间求出来当前长度
        long currentLength = (long) (accelerate(time / bigTotalLength, 0.55f) * time);
        // First stage: a segment grows leftward along the bottom edge from x = width.
        if (currentLength <= smallLineLength) {
            pathBig.moveTo(width, bigEndY);
            pathBig.lineTo(width - currentLength, bigEndY);
            canvas.drawPath(pathBig, paintBig);
        } else if (currentLength <= width - bigBeginX) {
            pathBig.moveTo(width - currentLength, bigEndY);
            pathBig.lineTo(width - currentLength + bigLineLength, bigEndY);
            canvas.drawPath(pathBig, paintBig);
        } else if (currentLength <= width - bigBeginX + layout.getHeight()) {
            float clipLength = currentLength - (width - bigBeginX);
            pathBig.moveTo(bigBeginX, bigEndY - clipLength);
            pathBig.lineTo(bigBeginX, bigEndY);
            pathBig.lineTo(bigBeginX + bigLineLength - clipLength, bigEndY);
            canvas.drawPath(pathBig, paintBig);
        } else if (currentLength <= bigTotalLength) {
            float clipLength = currentLength - (width - bigBeginX + layout.getHeight());
            pathBig.moveTo(bigBeginX + clipLength, bigBeginY);
            pathBig.lineTo(bigBeginX, bigBeginY);
            if (layout.getHeight() > bigLineLength - clipLength)
                pathBig.lineTo(bigBeginX, bigBeginY + bigLineLength - clipLength);
            else {
                pathBig.lineTo(bigBeginX, bigEndY);
                pathBig.lineTo(bigBeginX + (bigLineLength - clipLength - layout.getHeight()), bigEndY);
            }
            canvas.drawPath(pathBig, paintBig);
        } else {
            float clipLength = bigEndX - bigBeginX;
            pathBig.moveTo(bigEndX, bigBeginY);
            pathBig.lineTo(bigBeginX, bigBeginY);
            if (layout.getHeight() > bigLineLength - clipLength)
                pathBig.lineTo(bigBeginX, bigBeginY + bigLineLength - clipLength);
            else {
                pathBig.lineTo(bigBeginX, bigEndY);
                pathBig.lineTo(bigBeginX + (bigLineLength - clipLength - layout.getHeight()), bigEndY);
            }
            canvas.drawPath(pathBig, paintBig);
        }
    }

    /**
     * 移动小边框
     *
     * @param time
     * @param canvas
     */
    private void showSmallLine(long time, Canvas canvas) {
        pathSmall.reset();
        //根据时间求出来当前长度
        long currentLength = (long) (accelerate(time / smallTotalLength, 0.55f) * time);
        if (currentLength <= smallLineLength) {
            pathSmall.moveTo(width, smallEndY);
            pathSmall.lineTo(width - currentLength, smallEndY);
            canvas.drawPath(pathSmall, paintSmall);
        } else if (currentLength <= width - smallBeginX) {
            pathSmall.moveTo(width - currentLength, smallEndY);
            pathSmall.lineTo(width - currentLength + smallLineLength, smallEndY);
            canvas.drawPath(pathSmall, paintSmall);
        } else if (currentLength <= width - smallBeginX + layout.getHeight()) {
            float clipLength = currentLength - (width - smallBeginX);
            pathSmall.moveTo(smallBeginX, smallEndY - clipLength);
            pathSmall.lineTo(smallBeginX, smallEndY);
            pathSmall.lineTo(smallBeginX + smallLineLength - clipLength, smallEndY);
            canvas.drawPath(pathSmall, paintSmall);
        } else if (currentLength <= smallTotalLength) {
            float clipLength = currentLength - (width - smallBeginX + layout.getHeight());
            pathSmall.moveTo(smallBeginX + clipLength, smallBeginY);
            pathSmall.lineTo(smallBeginX, smallBeginY);
            if (layout.getHeight() > smallLineLength - clipLength)
                pathSmall.lineTo(smallBeginX, smallBeginY + smallLineLength - clipLength);
            else {
                pathSmall.lineTo(smallBeginX, smallEndY);
                pathSmall.lineTo(smallBeginX + (smallLineLength - clipLength - layout.getHeight()), smallEndY);
            }
            canvas.drawPath(pathSmall, paintSmall);
        } else {
            float clipLength = smallEndX / 3 * 2 - smallBeginX;
            pathSmall.moveTo(smallEndX / 3 * 2, smallBeginY);
            pathSmall.lineTo(smallBeginX, smallBeginY);
            if (layout.getHeight() > smallLineLength - clipLength)
                pathSmall.lineTo(smallBeginX, smallBeginY + smallLineLength - clipLength);
            else {
                pathSmall.lineTo(smallBeginX, smallEndY);
                pathSmall.lineTo(smallBeginX + (smallLineLength - clipLength - layout.getHeight()), smallEndY);
            }
            canvas.drawPath(pathSmall, paintSmall);
        }
    }

    /**
     * 根据时间显示东西
     *
     * @param time
     * @param canvas
     */
    private void showTime(long time, Canvas canvas) {
        // Outlines are drawn before the text so the text lies over them.
        showBigLine(time, canvas);
        showSmallLine(time, canvas);
        //画上文字
        for (FutureLine line : lines) {
            // A line starts once playback time reaches its beginTime + bigTotalLength - 400 and
            // slides for 1200 ms; before that nothing is drawn for it.
            if (time >= line.beginTime + bigTotalLength - 400) {
                if (time < line.beginTime + 1200 + bigTotalLength - 400) {
                    canvas.save();
                    // The clip hides the line left of bigBeginX, so it appears to come out of the
                    // big outline's left side.
                    canvas.clipRect(bigBeginX, line.top, width + line.charX[0], line.bottom);
                    // With p the elapsed fraction of 1200 ms, x moves linearly from bigBeginX -
                    // (charX[0] + width) to charX[0]. E.g. bigBeginX 100, charX[0] 120, width
                    // 1080: start -1100, halfway -490, end 120.
                    canvas.drawText(line.chars.toString(), bigBeginX - (line.charX[0] + width)
                                    * (1 - (1f * (time - line.beginTime - bigTotalLength + 400)) / 1200) +
                                    (line.charX[0] - bigBeginX) * (1f * (time - line.beginTime - bigTotalLength + 400)) / 1200,
                            line.baseline, textPaint);
                    canvas.restore();
                } else {
                    // After the slide the line is drawn unclipped at its layout position.
                    canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
                }
            }
        }
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        // Playback runs 1.5 times as fast as local time.
        long time = (long) ((getLocalTime()) * 1.5);
        // Mirror point: with duration 4000 it is 3000; local time 2500 gives 3750, shown as 3000 -
        // 750 = 2250, and local time 4000 maps back to 0.
        if (time <= getDuration() / 2 * 1.5) {
            showTime((long) (time), canvas);
        } else {
            showTime((long) (getDuration() / 2 * 1.5 - (time - getDuration() / 2 * 1.5)), canvas);
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        this.layout = layout;
        // Paints exist only after an earlier init; this makes them follow the current text color.
        if (paintSmall != null && paintBig != null) {
            paintSmall.setColor(textPaint.getColor());
            paintBig.setColor(textPaint.getColor());
        }
        lines = new ArrayList<>();
        long beginTime = 0;
        // Walks lines last to first, so the bottom line gets beginTime 0 and each line above
        // starts 200 later; lines whose start equals their end are skipped.
        for (int i = layout.getLineCount() - 1; i >= 0; i--) {
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                lines.add(new FutureLine(layout, i, textOrigin, beginTime));
                beginTime += 200;
            }
        }
        // initData reads textBounds and paddings as well as layout; initPaint then creates fresh
        // paths and paints.
        initData();
        initPaint();
    }

    /**
     * A Line plus the start time of its slide and the width of its text.
     */
    public static class FutureLine extends Line {
        /**
         * 动画显示开始时间
         */
        long beginTime;
        /**
         * 这一行的文字的宽度
         */
        float width;

        public FutureLine(Layout layout, int line, PointF origin, long beginTime) {
            super(layout, line, origin);
            this.beginTime = beginTime;
            // Width runs from the first character's x to the right edge of the last character,
            // taken from the last elements of charX and charWidth.
            width = charX[charX.length - 1] + charWidth[charX.length - 1] - charX[0];
        }
    }
}
