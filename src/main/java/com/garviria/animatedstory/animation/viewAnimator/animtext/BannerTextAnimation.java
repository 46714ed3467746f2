/*
 * Draws each line of the text as a coloured banner bar whose width grows from the left while the
 * text slides in from the left behind a clip, holds both in place, and then slides them out again.
 * onInitLayout builds one BannerLine per non-empty layout line and derives the showTime and
 * disTime phase boundaries from the line count and duration. onDrawText picks the phase from the
 * local time, and each line's own start and end times stagger the lines. Background, bars and text
 * all share one paint colour, set from bgColor.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

//横幅
public class BannerTextAnimation extends BaseAnimTextAnimation {

    private static final String TAG = "BannerTextAnimation";
    /**
     * Filled by onInitLayout and read by every draw phase; each line is offset by its index, so
     * the list order is the stagger order.
     */
    private List<BannerLine> lines;
    private Paint paint = new Paint();
    private long showTime;//完全出来时间
    private long disTime;//离开时间
    private int bgColor = Color.WHITE;

    private PorterDuffXfermode porterDuffXfermode;

    public BannerTextAnimation(View target, long duration) {
        super(target, duration);
    }

    /**
     * Per-line timing and geometry; the disappear times are filled lazily by drawDisappear on each
     * frame rather than in the constructor.
     */
    public static class BannerLine extends Line {

        private long delay = 200L;
        private long beginTime;//背景进入时间，比文字进入时间晚200ms
        private long textBeginTime;

        private long textDisTime;
        private long lineDisTime;

        private float lineWidth;

        public BannerLine(Layout layout, int index, PointF textOrigin) {
            super(layout, index, textOrigin);

            // Width runs from the first character's x to the right edge of the last character, so
            // it needs at least one character; onInitLayout skips empty lines for this reason.
            this.lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            // Lines start 200 apart: index 2 gets textBeginTime 400 and beginTime 600.
            textBeginTime = index * delay;
            beginTime = textBeginTime + 200;
        }
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long d = getLocalTime();


        // Nothing is drawn during the last 50 time units of the animation.
        if (getDuration() - d < 50) return;

        // XOR is set only for the span of this frame's drawing and cleared before returning, so
        // other users of textPaint draw normally.
        textPaint.setXfermode(porterDuffXfermode);

        String tag = "onDrawText: " + d + "   " + showTime + "   " + disTime + "  " + getDuration();

        // Phase is chosen by time: up to showTime lines are appearing, up to disTime they are
        // fully shown, and after that they leave.
        if (d <= showTime) {

            drawShow(canvas, lines, d);

        } else {
            if (d <= disTime) {

                for (BannerLine line : lines) {

                    drawCompletion(canvas, line);

                }

            } else {
                drawDisappear(canvas, lines, d);
            }
        }


        textPaint.setXfermode(null);


    }

    public void drawCompletion(Canvas canvas, BannerLine line) {
        // The bar is 40 wider than the text and stops 5 short of the line bottom; the text sits 20
        // in from the left and is clipped 20 past its own width.
        canvas.drawRect(0, line.top, line.lineWidth + 40, line.bottom - 5, paint);

        canvas.save();
        canvas.clipRect(0, line.top, line.lineWidth + 20, line.bottom);
        canvas.drawText(line.chars.toString(), 20, line.baseline, textPaint);
        canvas.restore();
    }

    public void drawDisappear(Canvas canvas, List<BannerLine> lines, long d) {

        for (BannerLine line : lines) {

            // Lines leave in index order: beginTime 200 gives textDisTime disTime+100, and 600
            // gives disTime+300; the bar starts shrinking 100 after its text starts moving.
            line.textDisTime = line.beginTime / 2 + disTime;
            line.lineDisTime = line.textDisTime + 100;

            if (line.textDisTime < d) {

                float lineMaxX = 0;
                float lr;
                if (line.lineDisTime < d) {
                    // The bar shrinks to nothing over 300 units with an accelerating curve
                    // (progress to the power 2.6); once past that its computed width goes negative
                    // and the line is skipped entirely.
                    lr = (d - line.lineDisTime) / 300f;
                    lr = accelerate(lr, 1.3F);
                    lr = 1 - lr;
                    lineMaxX = lr * (line.lineWidth + 40);

                    if (lineMaxX < 0) {
                        continue;
                    }

                    canvas.drawRect(0, line.top, lineMaxX, line.bottom - 5, paint);

                } else {
                    canvas.drawRect(0, line.top, line.lineWidth + 40, line.bottom - 5, paint);

                }


                // The text moves left by one line width every 1000 units and is clipped to the
                // shrinking bar, or to the line width while the bar is still whole.
                float tr = (d - line.textDisTime) / 1000f;

                // 背景条完整时文字只裁剪到行宽
                float maxX = lineMaxX == 0 ? line.lineWidth : lineMaxX;

                canvas.save();

                canvas.clipRect(0, line.top, maxX, line.bottom);

                canvas.drawText(line.chars.toString(),
                        -line.lineWidth * tr + 20, line.baseline, textPaint);
                canvas.restore();


            } else {
                drawCompletion(canvas, line);
            }


        }

    }

    public void drawShow(Canvas canvas, List<BannerLine> lines, long d) {
        for (BannerLine line : lines) {

            // A line draws nothing, text included, until its bar starts, even though its text
            // timer started 200 earlier.
            if (line.beginTime > d) {
                continue;
            }

            float lr;
            float lineMaxX = 0;
            if (line.beginTime + 600 < d) {

                canvas.drawRect(0, line.top, line.lineWidth + 40, line.bottom - 5, paint);

            } else {
                // The bar grows over 600 units with 1-(1-p)^4; at p=0.5 it is already 0.9375 of
                // its full width.
                lr = (d - line.beginTime) / 600f;

                lr = decelerate(lr, 2f);

                lineMaxX = lr * (line.lineWidth + 40);
                canvas.drawRect(0, line.top, lineMaxX, line.bottom - 5, paint);
            }


            // Never true once the bar check above has passed, because textBeginTime is always 200
            // before beginTime.
            if (line.textBeginTime > d) {
                continue;
            }

            float tr;
            if (line.textBeginTime + 2600 < d) {


                canvas.drawText(line.chars.toString(), 20, line.baseline, textPaint);


            } else {

                // Text offset eases from one line width left of x=20 back to 20 over 2600 units
                // using (1-p)^10; at p=0.1 it is still about 35% of the way out.
                tr = (d - line.textBeginTime) / 2600f;
                tr = decelerate(tr, 5f);
                tr = 1 - tr;


                canvas.save();
                // A lineMaxX of zero means the bar is already full, so the clip uses the full bar
                // width instead.
                float maxX = lineMaxX == 0 ? line.lineWidth + 40 : lineMaxX;
                canvas.clipRect(0, line.top, maxX, line.bottom);

                canvas.drawText(line.chars.toString(),
                        -line.lineWidth * tr + 20, line.baseline, textPaint);
                canvas.restore();
            }

        }

    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, final TextStickView stickView) {

        // The flag is raised only around the view's own draw call and lowered right after it.
        stickView.setOnSuperDraw(true);

        // The background rectangle is inset by paddingLeft on both sides and by paddingTop at the
        // top and bottom.
        canvas.drawRect(paddingLeft, paddingTop,
                stickView.getWidth() - paddingLeft, stickView.getHeight() - paddingTop, paint);

        stickView.draw(canvas);

        stickView.setOnSuperDraw(false);

    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        paint.setColor(bgColor);

        for (int i = 0; i < layout.getLineCount(); i++) {
            // Lines whose start equals their end would give an empty character array and break the
            // lineWidth computation.
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                lines.add(new BannerLine(layout, i, textOrigin));

            }
        }
        // With three lines and a duration of 5000, showTime is 1500 and disTime is 5000-300-500 =
        // 4200.
        showTime = lines.size() * 200 + 900;
        disTime = getDuration() - lines.size() * 100 - 500;

        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);

    }

    @Override
    public void setColor(int color) {
        // A colour of 0 is treated as unset and falls back to white.
        if (color == 0) {
            bgColor = Color.WHITE;
        } else {
            bgColor = color;
        }
        if (paint != null) {
            paint.setColor(bgColor);
        }
    }
}
