/*
 * Animates a text sticker. Characters fade in one after another while a background view draws a
 * connector line with two short ticks, a white box that sweeps behind the text, and a rectangular
 * outline traced around it. onInitLayout builds the timing for each line and parks the animation
 * at a resting frame. onUpdate turns elapsed time into a 24 fps frame number, reads each
 * FrameValueMapper into a progress field and invalidates both views. The background lambda and
 * onDrawText then read those fields and curTime. The lambda restyles one shared Paint several
 * times, so the order of its steps matters.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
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

public class StoryArtTextAnimation69 extends BaseAnimTextAnimation {
    /**
     * TIME_UNIT is the number of time ticks per second: frame s maps to time s / FRAME_RATE *
     * TIME_UNIT, and onUpdate reverses this to get a frame from elapsed time.
     */
    private final float TIME_UNIT = 1000000;
    private float FRAME_RATE = 24;
    private List<DisplayLine> lines;
    /**
     * Frame 20 is later than every frame in the stamp arrays below (the latest is 19), so parking
     * here shows the finished state.
     */
    private int stillStamp = 20;
    private int stopStamp = 10;
    private float curTime;
    private int curStamp;

    private Paint bgPaint;
    private FrameValueMapper leftMapper = new FrameValueMapper();
    private FrameValueMapper midMapper = new FrameValueMapper();
    private FrameValueMapper blackMapper = new FrameValueMapper();
    private FrameValueMapper whiteMapper = new FrameValueMapper();
    private FrameValueMapper startMapper = new FrameValueMapper();
    private FrameValueMapper endMapper = new FrameValueMapper();

    /**
     * Each array holds a start and end frame at FRAME_RATE. END_STAMP has three frames because
     * endMapper gets two back-to-back segments.
     */
    private int[] LEFT_STAMP = new int[]{0, 7};
    private int[] MID_STAMP = new int[]{3, 14};
    private int[] BLACK_RECT_STAMP = new int[]{8, 17};
    private int[] WHITE_RECT_STAMP = new int[]{10, 19};
    private int[] START_STAMP = new int[]{10, 18};
    private int[] END_STAMP = new int[]{1, 10, 18};
    private int[] TEXT_STAMP = new int[]{11, 19};

    private Path leftPath = new Path();
    private Path midPath = new Path();
    private Path rightPath = new Path();
    private Path dstPath = new Path();

    private PathMeasure measure = new PathMeasure();

    /**
     * Starting at 1 means a draw before any onUpdate shows the completed picture.
     */
    private float leftProgress = 1;
    private float midProgress = 1;
    private float blackProgress = 1;
    private float whiteProgress = 1;
    private float startProgress = 1;
    private float endProgress = 1;

    private TextBgView textBgView;
    private float strokeWidth = 7;

    private int bgColor = Color.WHITE;

    public StoryArtTextAnimation69(View textStickView, long duration) {
        super(textStickView, duration);

        initPaint();
        initValueMapper();

        textBgView = this.textStickView.getTextBgView();
        // The callback recomputes all geometry from the view centre and textBounds on every draw,
        // so size changes are picked up without extra state.
        textBgView.setCustomBgDraw(canvas -> {
            if (textBounds == null) {
                return;
            }
            float cx = textBgView.getWidth() / 2f;
            float cy = textBgView.getHeight() / 2f;

            leftPath.reset();
            midPath.reset();
            rightPath.reset();

            // Example: text 200 wide gives padding 100, x2 = cx - 100 - 100 - 70.7 = cx - 270.7
            // and y2 = cy - 70.7, up and left of the text's left edge.
            float padding = textBounds.width() * 0.5f;
            double r = padding;

            float x2 = (float) (cx - textBounds.width() / 2f - padding - r * Math.cos(Math.toRadians(45)));
            float y2 = (float) (cy - padding * Math.sin(Math.toRadians(45)));


            // The last steps of the previous draw left the paint at width 4 with BUTT caps, so the
            // stroke settings are restored before the ticks are drawn.
            bgPaint.setStyle(Paint.Style.STROKE);
            bgPaint.setStrokeWidth(strokeWidth);
            bgPaint.setStrokeCap(Paint.Cap.ROUND);
            leftPath.moveTo(x2, y2);
            // With padding 100 the step is 21, so this tick runs 21 down and about 8.5 right (21 *
            // tan 22°) from (x2, y2).
            float step = padding * 0.21f;
            leftPath.lineTo((float) (x2 + step * Math.tan(Math.toRadians(22))), y2 + step);
            dstPath.reset();
            measure.setPath(leftPath, false);
            float len = measure.getLength();
            // Only the first leftProgress fraction of the path's length is copied into dstPath, so
            // the stroke grows out from (x2, y2).
            measure.getSegment(0, len * leftProgress, dstPath, true);
            canvas.drawPath(dstPath, bgPaint);

            // Diagonal from the tick point down to the text's centre line, then horizontal to a
            // point half the text width left of centre, revealed by midProgress.
            midPath.moveTo(x2, y2);
            midPath.lineTo(cx - textBounds.width() / 2f - padding, cy);
            midPath.lineTo(cx - textBounds.width() / 2f, cy);
            dstPath.reset();
            measure.setPath(midPath, false);
            len = measure.getLength();
            measure.getSegment(0, len * midProgress, dstPath, true);
            canvas.drawPath(dstPath, bgPaint);

            rightPath.moveTo(x2, y2);
            // Mirror of the first tick (21 right, 8.5 down for padding 100). It is also trimmed by
            // leftProgress, so both ticks grow together.
            rightPath.lineTo(x2 + step, (float) (y2 + step * Math.tan(Math.toRadians(22))));
            dstPath.reset();
            measure.setPath(rightPath, false);
            len = measure.getLength();
            measure.getSegment(0, len * leftProgress, dstPath, true);
            canvas.drawPath(dstPath, bgPaint);

            float textW = textBounds.width() + 30;
            float textH = textBounds.height() + 50;
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(Color.parseColor("#3E3E3E"));

            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(bgColor);
            // The box is anchored at its left edge and widens to the right as whiteProgress goes
            // from 0 to 1.
            canvas.drawRect(cx - textW / 2, cy - textH / 2, cx - textW / 2 + whiteProgress * textW, cy + textH / 2, bgPaint);

            bgPaint.setStrokeWidth(4);
            bgPaint.setStrokeCap(Paint.Cap.BUTT);
            bgPaint.setStyle(Paint.Style.STROKE);
            leftPath.reset();
            // The outline is split into two L-shaped halves, each starting at an opposite corner,
            // so both halves are traced at the same time.
            leftPath.moveTo(cx - (textW + 50) / 2, cy + (textH + 20) / 2);
            leftPath.lineTo(cx - (textW + 50) / 2, cy - (textH + 20) / 2);
            leftPath.lineTo(cx + (textW + 50) / 2, cy - (textH + 20) / 2);
            dstPath.reset();
            measure.setPath(leftPath, false);
            len = measure.getLength();
            // Only the span between startProgress and endProgress is drawn. Over frames 1–18
            // endMapper runs ahead and startMapper follows from frame 10, so the stroke extends,
            // then its tail catches up. When both are 1 the span is empty and no outline shows.
            measure.getSegment(len * startProgress, len * endProgress, dstPath, true);
            canvas.drawPath(dstPath, bgPaint);

            rightPath.reset();
            rightPath.moveTo(cx + (textW + 50) / 2, cy - (textH + 20) / 2);
            rightPath.lineTo(cx + (textW + 50) / 2, cy + (textH + 20) / 2);
            rightPath.lineTo(cx - (textW + 50) / 2, cy + (textH + 20) / 2);
            dstPath.reset();
            measure.setPath(rightPath, false);
            len = measure.getLength();
            measure.getSegment(len * startProgress, len * endProgress, dstPath, true);
            canvas.drawPath(dstPath, bgPaint);
        });
    }

    private void initPaint() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(bgColor);
    }

    private void initValueMapper() {
        // Each mapper gets its frame pair, a value range and an easing function. onUpdate reads
        // every mapper at the current frame.
        leftMapper.addTransformation(LEFT_STAMP[0], LEFT_STAMP[1], 0, 1, this::easeInOutSine);

        midMapper.addTransformation(MID_STAMP[0], MID_STAMP[1], 0, 1, this::easeInOutSine);

        blackMapper.addTransformation(BLACK_RECT_STAMP[0], BLACK_RECT_STAMP[1], 0, 1, this::easeInOutSine);

        whiteMapper.addTransformation(WHITE_RECT_STAMP[0], WHITE_RECT_STAMP[1], 0, 1, this::easeInOutSine);

        startMapper.addTransformation(START_STAMP[0], START_STAMP[1], 0, 1, this::easeInSine);

        // Two segments: the end point eases to the halfway mark by frame 10, then speeds up along
        // easeInSine to finish at frame 18, the same frame startMapper finishes.
        endMapper.addTransformation(END_STAMP[0], END_STAMP[1], 0, 0.5f, this::easeInOutSine);
        endMapper.addTransformation(END_STAMP[1], END_STAMP[2], 0.5f, 1, this::easeInSine);
    }

    @Override
    public float easeInOutCubic(float x) {
        return (float) (x < 0.5 ? 4 * x * x * x : 1 - Math.pow(-2 * x + 2, 3) / 2);
    }

    @Override
    public float easeInOutSine(float x) {
        // Cosine half-wave: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with slow starts and ends.
        return (float) (-(Math.cos(Math.PI * x) - 1) / 2);
    }

    @Override
    public float easeOutCubic(float x) {
        return (float) (1 - Math.pow(1 - x, 3));
    }

    @Override
    public float easeOutQuad(float x) {
        return 1 - (1 - x) * (1 - x);
    }

    @Override
    public float mix(float start, float end, float progress) {
        return start * (1 - progress) + end * progress;
    }

    public float easeOutSine(float x) {
        return (float) Math.sin((x * Math.PI) / 2);
    }

    public float easeInSine(float x) {
        // Slow start, fast finish: 0.5 maps to about 0.293.
        return (float) (1 - Math.cos((x * Math.PI) / 2));
    }

    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - Math.pow(1 - x, 5));
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        if (textBounds == null) {
            return;
        }
        // Every line uses the same begin and end times, so all lines fade in together and
        // characters on longer lines fade faster.
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            String text = line.chars.toString();
            for (int j = 0; j < text.length(); j++) {
                // A character whose window has passed is drawn opaque. One inside its window gets
                // alpha scaled by progress. One whose window hasn't started is not drawn.
                if (curTime >= line.wordBeginTimes[j] + line.charDuration) {
                    textPaint.setAlpha(255);
                    canvas.drawText(line.words[j], line.charX[j], line.baseline, textPaint);
                } else if (curTime >= line.wordBeginTimes[j] && curTime < line.wordBeginTimes[j] + line.charDuration) {
                    float progress = getProgress(line.wordBeginTimes[j], line.wordBeginTimes[j] + line.charDuration, curTime);
                    textPaint.setAlpha((int) (progress * 255));
                    canvas.drawText(line.words[j], line.charX[j], line.baseline, textPaint);
                }

            }
        }

    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // The flag is raised only for the duration of this draw call and lowered right after it.
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        // TEXT_STAMP 11 to 19 at 24 fps gives about 458,333 to 791,667 ticks.
        float lineBeginTime = TEXT_STAMP[0] * 1f / FRAME_RATE * TIME_UNIT;
        float lineEndTime = TEXT_STAMP[1] * 1f / FRAME_RATE * TIME_UNIT;
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            // Lines with no characters are skipped because DisplayLine reads index chars.length()
            // - 1 and divides by the length.
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                DisplayLine line = new DisplayLine(layout, i, textOrigin, lineBeginTime, lineEndTime);
                lines.add(line);
            }
        }
        // Resting time is 20 / 24 * 1,000,000 ≈ 833,333, past every character's window, so all
        // text draws fully opaque before playback.
        curStamp = stillStamp;
        curTime = (curStamp) / FRAME_RATE * TIME_UNIT;
        updateValueMapper();
    }

    private float getProgress(float start, float end, float value) {
        // Linear position of value between start and end, clamped to 0..1.
        if (value <= start) {
            return 0;
        } else if (value >= end) {
            return 1;
        } else {
            return (value - start) / (end - start);
        }
    }

    private void updateValueMapper() {

    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // The frame number is truncated: a curTime of 500,000 gives 0.5 s * 24 = frame 12.
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);
        leftProgress = leftMapper.getCurrentValue(curStamp);
        midProgress = midMapper.getCurrentValue(curStamp);
        blackProgress = blackMapper.getCurrentValue(curStamp);
        whiteProgress = whiteMapper.getCurrentValue(curStamp);
        startProgress = startMapper.getCurrentValue(curStamp);
        endProgress = endMapper.getCurrentValue(curStamp);
        // Both views are invalidated because the text and the background are drawn by different
        // views.
        if (textStickView != null) {
            textStickView.invalidate();
        }
        if (textBgView != null) {
            textBgView.invalidate();
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        // Returns to the resting frame with every progress at 1: full ticks, line and box, empty
        // outline span, and fully opaque text.
        curStamp = stillStamp;
        curTime = (curStamp) / FRAME_RATE * TIME_UNIT;

        leftProgress = 1;
        midProgress = 1;
        blackProgress = 1;
        whiteProgress = 1;
        startProgress = 1;
        endProgress = 1;
        textStickView.invalidate();
        textBgView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // A color of 0 is ignored and the previous color is kept, but both views still redraw.
        if (color != 0) {
            this.bgColor = color;
            bgPaint.setColor(color);
        }
        textStickView.invalidate();
        textBgView.invalidate();
    }

    /**
     * Adds per-character timing on top of Line's positions. Every array has one entry per
     * character in chars.
     */
    public class DisplayLine extends Line {
        public float charDuration;
        public float lineBeginTime;
        public float lineEndTime;
        public String[] words;
        public float[] wordBeginTimes;
        public float lineWidth;

        public DisplayLine(Layout layout, int line, PointF origin, float lineBeginTime, float lineEndTime) {
            super(layout, line, origin);
            this.lineBeginTime = lineBeginTime;
            this.lineEndTime = lineEndTime;
            // Span from the first character's left edge to the last character's right edge, for
            // example 10 to 90 + 12 gives 92.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            words = new String[chars.length()];
            wordBeginTimes = new float[chars.length()];
            // The line's time window is split evenly: 4 characters over about 333,333 ticks gives
            // about 83,333 each, with character i starting i * 83,333 after lineBeginTime.
            charDuration = (lineEndTime - lineBeginTime) / chars.length();
            for (int i = 0; i < chars.length(); i++) {
                wordBeginTimes[i] = lineBeginTime + i * charDuration;
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }
}
