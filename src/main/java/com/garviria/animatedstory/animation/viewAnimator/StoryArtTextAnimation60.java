/*
 * Draws a text line that slides up and fades in, plus a star picture under the text with a shine
 * that sweeps across it, a short line that grows up toward the star and a small ring at the line's
 * foot. All of these are driven by frame stamps at FRAME_RATE. onUpdate turns elapsed time into a
 * stamp, reads each FrameValueMapper into a ratio field and invalidates both views. The background
 * callback set up in the constructor and onDrawText then draw from those shared ratios and
 * curStamp. onInitLayout and resetInitial park the animation on stillStamp, where every ratio is
 * at its final value.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation60 extends BaseAnimTextAnimation {
    /**
     * Elapsed time is divided by this and multiplied by FRAME_RATE to get a frame stamp, so
     * playTime and startTime are counted in millionths of a second.
     */
    private final float TIME_UNIT = 1e6f;
    private float FRAME_RATE = 24.f;

    /**
     * stillStamp is the frame shown when the animation is not playing: 26 / 24 * 1e6 ≈ 1,083,333
     * time units.
     */
    private int stillStamp = 26, stopStamp = 10;
    private float strokeWidth = 6;
    /**
     * Each pair is a [begin, end] frame range at FRAME_RATE; for example, TEXT_STAMP 10..17 runs
     * from about 0.417 s to 0.708 s.
     */
    private int[] TEXT_STAMP = new int[]{10, 17};
    private int[] LINE_STAMP = new int[]{7, 12};
    private int[] OUT_SCALE_STAMP = new int[]{3, 7};
    private int[] IN_SCALE_STAMP = new int[]{0, 4};
    private int[] STAR_MOVE_STAMP = new int[]{7, 13};
    private int[] LIGHT_MOVE_STAMP = new int[]{13, 25};

    /**
     * These fade-outs run in sequence after the still frame: ring at frames 35-39, connecting line
     * at 39-43, star at 43-46, text at 47-53.
     */
    private int[] CIRCLE_ALPHA_STAMP = new int[]{35, 39};
    private int[] LINE_ALPHA_STAMP = new int[]{39, 43};
    private int[] STAR_ALPHA_STAMP = new int[]{43, 46};
    private int[] TEXT_ALPHA_STAMP = new int[]{47, 53};

    private List<DisplayLine> lines;

    private FrameValueMapper lineProgressMapper = new FrameValueMapper();
    private FrameValueMapper outScaleMapper = new FrameValueMapper();
    private FrameValueMapper inScaleMapper = new FrameValueMapper();
    private FrameValueMapper starMoveMapper = new FrameValueMapper();
    private FrameValueMapper lightMoveMapper = new FrameValueMapper();

    private float lineHeight, lineWidth, curTime;
    private int curStamp;

    private float lineProgress = 1;
    private float outScaleRatio = 1;
    private float inScaleRatio = 1;
    private float starMoveRatio = 0;
    private float lightMoveRatio = 0;

    private Matrix bmMatrix = new Matrix();
    private Matrix lightMatrix = new Matrix();

    private Paint bgPaint, lightPaint, bmPaint;
    private PorterDuffXfermode SRC_IN_MODE;

    private Bitmap starBm;
    private float starHeight = 78;
    private Path srcPath = new Path(), dstPath = new Path();
    private PathMeasure measure = new PathMeasure();
    private int bgColor = Color.WHITE;

    private TextBgView textBgView;

    public StoryArtTextAnimation60(View view, long totalDuration) {
        super(view, totalDuration);
        initPaint();
        initValueMapper();
        initBitmap();

        textBgView = textStickView.getTextBgView();
        // The callback draws the decorations under the text, reading the ratios that onUpdate last
        // stored; it does nothing until layout has produced textBounds and the star bitmap is
        // loaded.
        textBgView.setCustomBgDraw((canvas)->{
            if (textBounds == null || starBm == null || starBm.isRecycled()) {
                return;
            }
            float cx = textBgView.getWidth() / 2f;
            float cy = textBgView.getHeight() / 2f;
            float tbh = textBounds.height();
            // Multiplying by 0 discards the text height, so the star row is always starHeight
            // tall.
            float curHeigth = tbh * 0 + starHeight * 1;
            float textBottom = cy + tbh / 2f;
            // ry is the star's vertical centre: 10 px below the text bottom plus half the star
            // height.
            float ry = textBottom + 10 + curHeigth / 2f;
            srcPath.reset();
            // The path runs 170 px upward from the ring toward the star. getSegment keeps the
            // first lineProgress of its length, so at 0.5 the line covers ry+170 up to ry+85.
            srcPath.moveTo(cx, ry + 170);
            srcPath.lineTo(cx, ry+0);
            measure.setPath(srcPath, false);
            float len = measure.getLength();
            dstPath.reset();
            measure.getSegment(0, len * lineProgress, dstPath, true);

            // The style is set again on every frame because the filled inner circle below leaves
            // bgPaint in FILL.
            bgPaint.setStyle(Paint.Style.STROKE);
            bgPaint.setStrokeCap(Paint.Cap.ROUND);
            bgPaint.setStrokeWidth(strokeWidth);
            //尾端连线
            float alpha = 1 - getProgress(LINE_ALPHA_STAMP[0], LINE_ALPHA_STAMP[1], curStamp);
            bgPaint.setAlpha((int) (alpha * 255));
            canvas.drawPath(dstPath, bgPaint);
            //尾端小圆
            alpha = 1 - getProgress(CIRCLE_ALPHA_STAMP[0], CIRCLE_ALPHA_STAMP[1], curStamp);
            bgPaint.setAlpha((int) (alpha * 255));
            // The ring's centre is 24 px below the line's foot; the stroked outer radius is 24 *
            // outScaleRatio and the filled inner radius is 16 * inScaleRatio.
            canvas.drawCircle(cx, ry + 170 + 24, 24 * outScaleRatio, bgPaint);
            bgPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, ry + 170 + 24, 16 * inScaleRatio, bgPaint);

            bgPaint.setAlpha(255);
            //图层：星星图片+光线
            int saveCount = canvas.saveLayer(0, 0, (int)textBgView.getWidth(), (int)textBgView.getHeight(), null);
            //绘制星星
            bmMatrix.reset();
            bmMatrix.postTranslate(cx - starBm.getWidth() / 2f, ry - starBm.getHeight() / 2f);
            float moveHeigth = curHeigth * starMoveRatio;
            // starMoveRatio goes from 1 to 0 over frames 7-13, so the star rises into place from
            // one star height below.
            bmMatrix.postTranslate(0, moveHeigth);

            //裁剪
            float ch = starBm.getHeight() * (1.05f);
            // The clip is 5% taller than the bitmap and centred on ry, so the star is cut off
            // while it is still below its resting place and appears to slide up into view.
            canvas.clipRect(cx - starBm.getWidth()/2f, ry - ch/2f, cx + starBm.getWidth() / 2f, ry + ch/2f);
            lightPaint.setXfermode(null);
            alpha = 1 - getProgress(STAR_ALPHA_STAMP[0], STAR_ALPHA_STAMP[1], curStamp);
            lightPaint.setAlpha((int) (alpha * 255));
            canvas.drawBitmap(starBm, bmMatrix, lightPaint);
            lightPaint.setAlpha(255);
            //绘制光线
            float height = curHeigth * 2;
            float lightWidth = 10;
            float angle = 18;
            float lightY = ry;
            float offset = starBm.getWidth() + lightWidth;
            double radian = Math.toRadians(angle);
            float offsetY = 0;
            float radY = (float) Math.tan(radian) * offset;
            srcPath.reset();
            srcPath.moveTo(cx, lightY + height / 2f + offsetY);
            srcPath.lineTo(cx, lightY - height / 2f + offsetY);
            lightMatrix.reset();
            lightMatrix.postRotate(angle, cx, cy);

            float scaleLightWidth = offset * 0.6f;
            lightMatrix.postTranslate(scaleLightWidth * lightMoveRatio, 0.f);

            srcPath.transform(lightMatrix);
            lightPaint.setXfermode(SRC_IN_MODE);
            // SRC_IN keeps only the parts of the stroke that overlap star pixels and paints them
            // in the stroke's colour, producing a glint across the star.
            canvas.drawPath(srcPath, lightPaint);
            //移除图层
            canvas.restoreToCount(saveCount);

        });
    }

    /**
     * The draw callback returns early while this is null or recycled.
     */
    private void initBitmap() {
        starBm = BitmapUtils3.loadAssetBitmap("anim/story_art_60.png");
    }

    private void initPaint() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(bgColor);

        bmPaint = new Paint();
        bmPaint.setAntiAlias(true);

        lightPaint = new Paint();
        lightPaint.setStyle(Paint.Style.STROKE);
        lightPaint.setStrokeWidth(10);
        lightPaint.setAntiAlias(true);
        lightPaint.setColor(bgColor);
        SRC_IN_MODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * Each mapper turns a frame stamp into an eased value across its range; the star moves from 1
     * to 0 and the shine from -1 to 1, while the others go from 0 to 1.
     */
    private void initValueMapper() {
        lineProgressMapper.addTransformation(
                LINE_STAMP[0],
                LINE_STAMP[1],
                0,
                1,
                (x) -> {
                    return easeInOutSine(x);
                }
        );
        outScaleMapper.addTransformation(
                OUT_SCALE_STAMP[0],
                OUT_SCALE_STAMP[1],
                0,
                1,
                (x) -> {
                    return easeInOutSine(x);
                }
        );
        inScaleMapper.addTransformation(
                IN_SCALE_STAMP[0],
                IN_SCALE_STAMP[1],
                0,
                1,
                (x) -> {
                    return easeInOutSine(x);
                }
        );
        starMoveMapper.addTransformation(
                STAR_MOVE_STAMP[0],
                STAR_MOVE_STAMP[1],
                1,
                0,
                (x) -> {
                    return easeInOutSine(x);
                }
        );
        lightMoveMapper.addTransformation(
                LIGHT_MOVE_STAMP[0],
                LIGHT_MOVE_STAMP[1],
                -1,
                1,
                (x) -> {
                    return easeInOutSine(x);
                }
        );
    }

    @Override
    public float easeInOutCubic(float x) {
        // At x = 0.25 this gives 4 * 0.015625 = 0.0625; at 0.5 both branches give 0.5.
        return x < 0.5 ? 4f * x * x * x : (float) (1 - Math.pow(-2 * x + 2, 3) / 2f);
    }

    @Override
    public float easeInOutSine(float x) {
        // The curve maps 0 to 0, 0.5 to 0.5 and 1 to 1, slow at both ends.
        return (float) (-(Math.cos(Math.PI * x) - 1) / 2);
    }

    public float easeInSine(float x) {
        return (float) (1 - Math.cos((Math.PI * x) / 2));
    }

    @Override
    public float easeOutCubic(float x) {
        return (float) (1 - Math.pow(1 - x, 3));
    }

    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - Math.pow(1 - x, 5));
    }

    public float easeOutSine(float x) {
        return (float) Math.sin((Math.PI * x) / 2);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        // textBounds is null until layout has run, so nothing is drawn before then.
        if (textBounds == null) {
            return;
        }

        for (int i=0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            String text = line.chars.toString();
            // A finished line is drawn in place and fades during frames 47-53.
            if (curTime >= line.lineEndTime) {
                float alpha = 1 - getProgress(TEXT_ALPHA_STAMP[0], TEXT_ALPHA_STAMP[1], curStamp);
                textPaint.setAlpha((int) (alpha * 255));
                canvas.drawText(text, line.charX[0], line.baseline, textPaint);
            } else if (curTime >= line.lineBeginTime && curStamp < line.lineEndTime) {
                // While the line is entering it rises from one text-bounds height below its
                // baseline and fades in; at pTime 0.5 the eased value is 0.5, so it sits half a
                // height low at alpha 127.
                float pTime = getProgress(line.lineBeginTime, line.lineEndTime, curTime);
                float oy = textBounds.height() * (1 - easeInOutSine(pTime));
                textPaint.setAlpha((int) (easeInOutSine(pTime) * 255));
                canvas.drawText(text, line.charX[0], line.baseline + oy, textPaint);
                textPaint.setAlpha(255);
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
        // Every line gets the same start and end times, about 416,667 and 708,333 units, so all
        // lines enter together.
        float beginTime = TEXT_STAMP[0] * 1.f / FRAME_RATE * TIME_UNIT;
        float endTime = TEXT_STAMP[1] * 1.f / FRAME_RATE * TIME_UNIT;
        final int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            // Lines whose start equals their end hold no characters and are skipped.
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                DisplayLine line = new DisplayLine(layout, i, textOrigin, beginTime, endTime);
                lines.add(line);
            }
        }
        if (lineCount > 0) {
            lineHeight = layout.getLineBottom(0) - layout.getLineTop(0);
        }
        lineWidth = textBounds.width();
        // Parking on stillStamp makes the first static draw show the fully settled frame.
        curStamp = stillStamp;
        curTime = curStamp * 1.f / FRAME_RATE * TIME_UNIT;
        updateValueMapper();
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // The cast truncates, so 500,000 units gives 0.5 s * 24 = frame 12, and 520,000 units
        // gives 12.48, which also becomes 12.
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);
        lineProgress = lineProgressMapper.getCurrentValue(curStamp);
        outScaleRatio = outScaleMapper.getCurrentValue(curStamp);
        inScaleRatio = inScaleMapper.getCurrentValue(curStamp);
        starMoveRatio = starMoveMapper.getCurrentValue(curStamp);
        lightMoveRatio = lightMoveMapper.getCurrentValue(curStamp);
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
        curStamp = stillStamp;
        curTime = curStamp * 1.f / FRAME_RATE * TIME_UNIT;
        lineProgress = 1f;
        outScaleRatio = 1;
        inScaleRatio = 1;
        starMoveRatio = 0;
        lightMoveRatio = 0;
        textStickView.invalidate();
        textBgView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // A transparent colour falls back to white, so the decorations stay visible.
        if (color != Color.TRANSPARENT) {
            bgColor = color;
        } else {
            bgColor = Color.WHITE;
        }
        bgPaint.setColor(bgColor);
        textStickView.invalidate();
        textBgView.invalidate();
    }

    /**
     * The result is clamped to 0..1. When the begin and end values are equal, one of the first two
     * branches always returns, so no division by zero occurs.
     */
    private float getProgress(float beginTime, float endTime, float curTime) {
        if (curTime <= beginTime) {
            return 0f;
        } else if (curTime >= endTime) {
            return 1f;
        } else {
            return (curTime - beginTime) / (endTime - beginTime);
        }
    }

    private void updateValueMapper() {

    }

    @Override
    public float easeOutQuad(float x) {
        return 1.0f - (1.0f - x) * (1.0f - x);
    }

    @Override
    public float mix(float s, float e, float t) {
        // This is linear interpolation; mix(10, 20, 0.25) = 12.5.
        return s * (1 - t) + e * t;
    }

    /**
     * Adds per-character timing to a layout line: each character becomes its own string, with
     * start times spaced evenly between lineBeginTime and lineEndTime.
     */
    public class DisplayLine extends Line {
        public float lineBeginTime;
        public float lineEndTime;
        public float charDuration;
        public float lineWidth;
        public String[] words;
        public float[] wordBeginTimes;

        public DisplayLine(Layout layout, int line, PointF origin, float beginTime, float endTime) {
            super(layout, line, origin);
            lineBeginTime = beginTime;
            lineEndTime = endTime;
            // The width runs from the first character's left edge to the last character's right
            // edge, so it needs at least one character.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            words = new String[chars.length()];
            wordBeginTimes = new float[chars.length()];
            // For example, 5 characters over 291,667 units gives 58,333 units each, so character 2
            // starts 116,667 units after lineBeginTime.
            charDuration = (lineEndTime - lineBeginTime) / chars.length();

            for (int i = 0; i < chars.length(); i ++) {
                wordBeginTimes[i] = lineBeginTime + i *charDuration;
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }

}
