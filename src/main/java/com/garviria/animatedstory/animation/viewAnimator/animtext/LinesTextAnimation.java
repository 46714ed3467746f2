/*
 * Draws text that fades in character by character while two line segments move around it. Segment
 * a (lapa to lapb) and segment b (lbpa to lbpb) are recomputed from the local time on each frame.
 * They open into an X at the view centre, flatten, and spread to bands a quarter of the text
 * height inside the text bounds. They then slide out past the top and bottom edges, narrow to the
 * middle third, and near the end shrink to the centre. Fade-in times come from each LinesLine,
 * ordered by distance from the view centre, and during the exit the clock runs backwards at
 * disappearSpeed against the characters' out times.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class LinesTextAnimation extends BaseAnimTextAnimation {
    private static final String TAG = "LinesTextAnimation";
    private List<LinesTextAnimation.LinesLine> lines;
    /**
     * The latest time, measured from delay, at which any character across all lines finishes
     * fading in; it sets how long the exit lasts.
     */
    private long totalShowTime;
    private float disappearSpeed = 3;//该效果文字消失运动速度是出现时的倍数
    private Paint linePaint;//线的画笔
    private int lineColor;
    private int textColor;

    private PointF lapa;
    private PointF lapb;
    private PointF lbpa;
    private PointF lbpb;

    /**
     * Segment positions saved on the first frame of the 800 to 1100 phase; _lapa.x below zero
     * marks that no snapshot is held.
     */
    private PointF _lapa;
    private PointF _lapb;
    private PointF _lbpa;
    private PointF _lbpb;

    private float lineTopOffset;//线上端偏移距离
    private float lineBottomOffset;//线下端偏移距离

    public LinesTextAnimation(View view, long duration) {
        super(view, duration);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        lineColor = textPaint.getColor();
        textColor = textPaint.getColor();
    }

    @Override
    protected void initAttribute() {

    }

    @Override
    protected void onDrawText(Canvas canvas) {
        boolean reverse = false;
        long localTime = getLocalTime();
        float midx = textStickView.getWidth() / 2;
        float midy = textStickView.getHeight() / 2;
        if (localTime < 400) {
            float per = CubicEaseInOut(localTime * 1f / 400);
            float offsetx = per * (textBounds.width() / 2) / 1.4142f;
            // offsety places the starting corners w / (4 * 1.4142) up and to either side of the
            // centre, and offsetx grows to twice that, so each segment ends on the opposite corner
            // and forms an X of length w / 2. With a text width of 400, the corners sit about 70.7
            // from the centre on each axis.
            float offsety = (textBounds.width() / 2) / 2 / 1.4142f;

            lapa.set(midx - offsety, midy - offsety);
            lbpa.set(midx + offsety, midy - offsety);
            lapb.set(lapa.x + offsetx, lapa.y + offsetx);
            lbpb.set(lbpa.x - offsetx, lbpa.y + offsetx);
        } else if (localTime < 800) {
            float per = CubicEaseInOut((localTime - 400) * 1f / 400);
            // The angle falls from pi / 4 toward pi / 40 as the eased factor goes from 0 to 1,
            // with the half-length held at w / 4, so the X flattens toward horizontal.
            float offset = (float) (Math.PI / 4 - (Math.PI / 4) * per * 0.9f);
            float cos = (float) Math.cos(offset) * (textBounds.width() / 2) / 2;
            float sin = (float) Math.sin(offset) * (textBounds.width() / 2) / 2;
            lapa.set(midx - cos, midy - sin);
            lapb.set(midx + cos, midy + sin);
            lbpa.set(midx + cos, midy - sin);
            lbpb.set(midx - cos, midy + sin);
            // Clearing the snapshot marker here makes the next phase capture fresh positions.
            if (_lapa.x > 0) {
                _lapa.set(-1, -1);
            }
        } else if (localTime < 1100) {
            float per = CubicEaseInOut((localTime - 800) * 1f / 300);
            // On the first frame of this phase the current positions are saved. Each end then
            // moves from its saved position toward a side of the text bounds: segment a to a
            // quarter of the height above the bottom, segment b to a quarter below the top.
            if (_lapa.x < 0) {
                _lapa.set(lapa.x, lapa.y);
                _lapb.set(lapb.x, lapb.y);
                _lbpa.set(lbpa.x, lbpa.y);
                _lbpb.set(lbpb.x, lbpb.y);
            }
            float upY = textBounds.bottom - textBounds.height() / 4;
            float downY = textBounds.top + textBounds.height() / 4;
            lapa.set(_lapa.x + (textBounds.left - _lapa.x) * per, _lapa.y + (upY - _lapa.y) * per);
            lapb.set(_lapb.x + (textBounds.right - _lapb.x) * per, _lapb.y + (upY - _lapb.y) * per);
            lbpa.set(_lbpa.x + (textBounds.right - _lbpa.x) * per, _lbpa.y + (downY - _lbpa.y) * per);
            lbpb.set(_lbpb.x + (textBounds.left - _lbpb.x) * per, _lbpb.y + (downY - _lbpb.y) * per);
        } else if (localTime < 1400) {
            float per = CubicEaseInOut((localTime - 1100) * 1f / 300);
            float height = textBounds.height() / 4;
            // The segments keep the full text width while a moves from a quarter above the bottom
            // to lineBottomOffset below it, and b from a quarter below the top to lineTopOffset
            // above it.
            lapa.set(textBounds.left, textBounds.bottom - height + (height + lineBottomOffset) * per);
            lapb.set(textBounds.right, textBounds.bottom - height + (height + lineBottomOffset) * per);
            lbpa.set(textBounds.right, textBounds.top + height - (height + lineTopOffset) * per);
            lbpb.set(textBounds.left, textBounds.top + height - (height + lineTopOffset) * per);
        } else if (localTime < 2000) {
            float per = CubicEaseInOut((localTime - 1400) * 1f / 600);
            // Each end moves inward by a third of the width, leaving the segments over the middle
            // third.
            float width = textBounds.width() / 3;
            lapa.set(textBounds.left + width * per, textBounds.bottom + lineBottomOffset);
            lapb.set(textBounds.right - width * per, textBounds.bottom + lineBottomOffset);
            lbpa.set(textBounds.right - width * per, textBounds.top - lineTopOffset);
            lbpb.set(textBounds.left + width * per, textBounds.top - lineTopOffset);
        } else if (localTime > (getDuration() - totalShowTime / disappearSpeed - 50)) {
            reverse = true;
            // per counts down from 1 to 0 over the exit and is clamped, so the segments shrink
            // from the middle third to a point at midx.
            float per = CubicEaseInOut((getDuration() - 50 - localTime) * 1f / (totalShowTime / disappearSpeed));
            if (per < 0) {
                per = 0;
            }
            if (per > 1) {
                per = 1;
            }
            float width = textBounds.width() / 6;
            lapa.set(midx - width * per, textBounds.bottom + lineBottomOffset);
            lapb.set(midx + width * per, textBounds.bottom + lineBottomOffset);
            lbpa.set(midx + width * per, textBounds.top - lineTopOffset);
            lbpb.set(midx - width * per, textBounds.top - lineTopOffset);
            // The clock is remapped to run backwards at disappearSpeed times the rate and reaches
            // delay 50 before the end. At local time 4800 in the example above it becomes 150 * 3
            // + 1300 = 1750.
            localTime = (long) ((getDuration() - 50 - localTime) * disappearSpeed + LinesTextAnimation.LinesLine.delay);
        }
        // A line colour of zero means none was set, so the segments take the text colour.
        int color = lineColor == 0 ? textColor : lineColor;
        setLineColor(color);
        canvas.drawLine(lapa.x, lapa.y, lapb.x, lapb.y, linePaint);
        canvas.drawLine(lbpa.x, lbpa.y, lbpb.x, lbpb.y, linePaint);


        for (LinesLine line : lines) {
            for (int i = 0; i < line.chars.length(); i++) {
                float per;
                if (reverse){
                    per =  (float) (localTime - line.charOutBeginTime[i]) / LinesLine.char_duration;
                }else {
                    per =  (float) (localTime - line.charBeginTime[i]) / LinesLine.char_duration;
                }
                // Characters whose start time hasn't come yet are skipped and are not drawn at
                // all.
                if (per < 0) {
                    continue;
                }
                if (per > 1) {
                    per = 1;
                }
                per = CubicEaseInOut(per);
                // Alpha is 255 * per, and each colour channel of textColor is also scaled by per,
                // so the character fades in from transparent black; textColor's own alpha is not
                // used.
                textPaint.setColor(((int) (255 * per)) << 24 | ((int) (((textColor & 0x00ff0000) >> 16) * per)) << 16 | ((int) (((textColor & 0x0000ff00) >> 8) * per)) << 8 | (int) (((textColor & 0x000000ff)) * per));
                canvas.drawText(line.chars.charAt(i) + "", line.charX[i], line.baseline, textPaint);
            }
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // Unlike onDrawText, the fallback colour here is the view's current text colour.
        int color = lineColor == 0 ? textStickView.getCurrentTextColor() : lineColor;
        setLineColor(color);
        textStickView.setOnSuperDraw(true);
        float midx = this.textStickView.getWidth() / 2f;
        // Draws the resting state: two horizontal segments, each a third of (view width -
        // paddingLeft) wide and centred, along the bottom and top edges of the view.
        float width = (textStickView.getWidth() - this.paddingLeft) / 6f;
        float left = midx - width;
        float top = textStickView.getHeight();
        float width2 = midx + width;
        canvas.drawLine(left, top, width2, textStickView.getHeight(), linePaint);
        canvas.drawLine(width2, 0, left, 0, linePaint);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lapa = new PointF();
        lapb = new PointF();
        lbpa = new PointF();
        lbpb = new PointF();

        _lapa = new PointF(-1,-1);
        _lapb = new PointF();
        _lbpa = new PointF();
        _lbpb = new PointF();

        // r is the squared half-diagonal of the text bounds; LinesLine compares it with squared
        // distances.
        float r = Math.abs(textBounds.width() * textBounds.width() / 4 + textBounds.height() * textBounds.height() / 4);
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                LinesTextAnimation.LinesLine line = new LinesTextAnimation.LinesLine(layout, i, textOrigin, r, textStickView.getWidth() / 2, textStickView.getHeight() / 2);
                lines.add(line);
                // totalShowTime keeps the largest maxShowTime over all kept lines.
                if (line.maxShowTime > totalShowTime) {
                    totalShowTime = line.maxShowTime;
                }
            }
        }

        // These offsets place the segments paddingTop - 3 outside the text bounds.
        lineBottomOffset = paddingTop - 3;
        lineTopOffset = paddingTop - 3;
    }

    @Override
    public void setColor(int lineColor) {

        this.lineColor = lineColor;
    }


    @Override
    public void reset() {
        super.reset();
        // onDrawText overwrites textPaint's colour with faded values, so the base text colour is
        // read again here, after super.reset().
        textColor = textPaint.getColor();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public static class LinesLine extends Line {
        /**
         * Per-character fade-in start times, and fade-out start times that are read against the
         * reversed clock.
         */
        public long[] charBeginTime;
        public long[] charOutBeginTime;
        /**
         * char_duration is the length of each character's fade; delay is the earliest fade-in
         * start.
         */
        public static long char_duration = 200;
        public static long delay = 1300;
        long maxShowTime;

        public LinesLine(Layout layout, int line, PointF origin, float r, float centerX, float centerY) {
            super(layout, line, origin);
            charBeginTime = new long[chars.length()];
            charOutBeginTime = new long[chars.length()];
            // The vertical position used for distance is the middle of the line box, not the text
            // baseline.
            float baseline = (bottom + top) / 2;
            for (int i = 0; i < chars.length(); i++) {
                // hypotenuse is the squared distance from the character's centre to (centerX,
                // centerY), and it is divided by the squared r. A character at the centre starts
                // at 1300, one at half the half-diagonal starts at 1300 + 0.25 * 500 = 1425, and
                // one at the full half-diagonal starts at 1800.
                float hypotenuse = Math.abs((centerX - (charX[i] + charWidth[i] / 2)) * (centerX - (charX[i] + charWidth[i] / 2)) + (centerY - baseline) * (centerY - baseline));
                charBeginTime[i] = (long) (hypotenuse / r * 500 + delay);
                // The time, counted from delay, at which this character finishes fading in; the
                // largest value becomes maxShowTime.
                long showTime = charBeginTime[i] + char_duration - delay;
                if (maxShowTime < showTime) {
                    maxShowTime = showTime;

                }
                // The out time is shifted randomly from the in time by between -450 and just under
                // 450, so characters leave in a jittered order.
                charOutBeginTime[i] = (long) (charBeginTime[i] + (Math.random() - 0.5) * (800 + 100));
            }
        }
    }
}
