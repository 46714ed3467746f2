/*
 * Animates story text over a background of two shapes drawn around the text center: a slanted,
 * stroked frame and a filled rectangle painted only outside that frame. Each update turns elapsed
 * play time into a frame stamp at 24 per second. It reads rotation, scale, slant and text-offset
 * values for that stamp from keyframe mappers set up in the constructor, then invalidates both the
 * text view and its background view. The background view's custom draw callback and onDrawText
 * then read those shared fields to build the shapes and to slide and fade the lines. onInitLayout
 * must have run before onDrawText draws anything, since it fills the line list.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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

public class StoryArtTextAnimation64 extends BaseAnimTextAnimation {

    /**
     * Divisor applied to a play-time difference before multiplying by FRAME_RATE; a difference of
     * 1000000 maps to 24 stamps.
     */
    private final float TIME_UNIT = 1000000F;
    private Paint bgPaint;
    private float FRAME_RATE = 24;
    private float curTime;
    private int curStamp;
    /**
     * Stamp of the resting pose; both onInitLayout and resetInitial set curStamp to it.
     */
    private int stillStamp = 27;
    private int stopStamp = 10;
    private TextBgView textBgView;

    /**
     * The mapper and path fields are declared further down but already exist here, because
     * instance field initializers run right after the super call and before the rest of this body.
     */
    public StoryArtTextAnimation64(View view, long startTime) {
        super(view, startTime);
        initPaint();
        initValueMapper();
        textBgView = textStickView.getTextBgView();
        textBgView.setCustomBgDraw((canvas) -> {
            if (textBounds == null) {
                return;
            }
            float cx = textBgView.getWidth() / 2f, cy = textBgView.getHeight() / 2f;
            float tw = textBounds.width(), th = textBounds.height();
            float rw2Org, rh2Org;
            if (tw < th) {
                tw *= 1.5f;
                rw2Org = tw * 1.5f;
                rh2Org = 0;
            } else {
                th *= 1.5f;
                rh2Org = th * 1.5f;
                rw2Org = 0;
            }
            float rw2 = mix(rw2Org, tw, rectScaleRatio2);
            float rh2 = mix(rh2Org, th, rectScaleRatio2);
            curRectW2 = rw2;
            curRectH2 = rh2;
            // The shear is scaled by the frame's own growth, so it is zero at scale 0; at 20
            // degrees, a height of 60 and a ratio of 1 it is about 21.8.
            offsetX = (float) (Math.tan(Math.toRadians(slantAngle)) * curRectH2) * rectScaleRatio2;
            // slanted frame, rotated around the center
            clipPath.reset();
            // The top edge is pushed right and the bottom edge left by offsetX, giving a
            // parallelogram leaning right before it is rotated about the center.
            clipPath.moveTo(cx - rw2 / 2, cy - rh2 / 2);
            clipPath.lineTo(rw2 / 2 + cx + offsetX, cy - rh2 / 2);
            clipPath.lineTo(rw2 / 2 + cx, rh2 / 2 + cy);
            clipPath.lineTo(cx - rw2 / 2 - offsetX, rh2 / 2 + cy);
            clipPath.close();
            clipMatrix.reset();
            clipMatrix.postRotate(rectRotateAngle2, cx, cy);
            clipPath.transform(clipMatrix);

            bgPaint.setStyle(Paint.Style.STROKE);
            // At a ratio of 0 the outline is skipped rather than drawn with width 0, which Paint
            // would draw as a hairline.
            if (strokeRatio > 0) {
                bgPaint.setStrokeWidth(strokeWidth * strokeRatio);
                canvas.drawPath(clipPath, bgPaint);
            }

            //text带来的动态大小
            float strokeXStart = 65, strokeYStart = 100;
            float tw1 = textBounds.width(), th1 = textBounds.height();
            float strokeXEnd, strokeYEnd;
            float rw1Org = 0, rh1Org = 0;
            // These sizes use the raw bounds, except th and tw, which keep the 1.5 scaling from
            // the frame branch. For wide 100x40 text, strokeXEnd is 100 + tan 20° × 2 × 60 + 65 ≈
            // 208.7. The start width is that divided by 0.95, about 219.7, and the height grows
            // from 0 to 40.
            if (tw1 < th1) {
                strokeYEnd = th + strokeYStart;
                strokeXEnd = tw1 * 1.0f;
                rh1Org = strokeYEnd / 0.95f;
            } else {
                strokeXEnd = (float) (tw + Math.tan(Math.toRadians(20)) * 2 * th + strokeXStart);
                strokeYEnd = th1 * 1.0f;
                rw1Org = strokeXEnd / 0.95f;
            }

            float rw1 = mix(rw1Org, strokeXEnd, rectScaleRatio1);
            float rh1 = mix(rh1Org, strokeYEnd, rectScaleRatio1);
            curRectW1 = rw1;
            curRectH1 = rh1;
            // filled rect drawn only outside the frame
            canvas.save();
            // DIFFERENCE keeps only pixels outside the frame; save and restore confine that clip
            // to this fill.
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

            rectPath.reset();
            rectPath.moveTo(cx - rw1 / 2, cy - rh1 / 2);
            rectPath.lineTo(rw1 / 2 + cx, cy - rh1 / 2);
            rectPath.lineTo(rw1 / 2 + cx, rh1 / 2 + cy);
            rectPath.lineTo(cx - rw1 / 2, rh1 / 2 + cy);
            rectPath.close();
            rectMatrix.reset();
            rectMatrix.postRotate(rectRotateAngle1, cx, cy);
            rectPath.transform(rectMatrix);

            bgPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(rectPath, bgPaint);

            canvas.restore();
        });
    }

    private Path clipPath = new Path(), rectPath = new Path();
    private Matrix clipMatrix = new Matrix(), rectMatrix = new Matrix();

    private void initPaint() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
        bgPaint.setStrokeWidth(strokeWidth);
    }

    private FrameValueMapper rectRotateMapper1 = new FrameValueMapper(), rectScaleMapper1 = new FrameValueMapper(),
            rectRotateMapper2 = new FrameValueMapper(), rectScaleMapper2 = new FrameValueMapper(),
            slantMapper = new FrameValueMapper(), textMoveMapper = new FrameValueMapper();
    // rect 1;
    private int[] RECT_ROTATE_STAMP_1 = {3, 17, 40, 54};
    private int[] RECT_SCALE_STAMP_1 = {3, 17, 40, 54};
    // rect 2
    private int[] RECT_ROTATE_STAMP_2 = {1, 17, 41, 57};
    private int[] RECT_SCALE_STAMP_2 = {1, 17, 43, 49};
    private int[] SLANT_STAMP = {11, 22};
    private int[] TEXT_MOVE_STAMP = {12, 26, 37, 42};

    private void initValueMapper() {
        // Ranges are in stamps. Each shape turns from 0 to 180 degrees and grows from 0 to full
        // size, holds, then reverses. Rect 2 shrinks over 43-49, inside its longer turn back over
        // 41-57.
        rectRotateMapper1.addTransformation(RECT_ROTATE_STAMP_1[0], RECT_ROTATE_STAMP_1[1], 0, 180, this::easeInOutSine);
        rectRotateMapper1.addTransformation(RECT_ROTATE_STAMP_1[2], RECT_ROTATE_STAMP_1[3], 180, 0, this::easeInOutSine);
        rectScaleMapper1.addTransformation(RECT_SCALE_STAMP_1[0], RECT_SCALE_STAMP_1[1], 0, 1, this::easeInOutSine);
        rectScaleMapper1.addTransformation(RECT_SCALE_STAMP_1[2], RECT_SCALE_STAMP_1[3], 1, 0, this::easeInOutSine);

        rectRotateMapper2.addTransformation(RECT_ROTATE_STAMP_2[0], RECT_ROTATE_STAMP_2[1], 0, 180, this::easeInOutSine);
        rectRotateMapper2.addTransformation(RECT_ROTATE_STAMP_2[2], RECT_ROTATE_STAMP_2[3], 180, 0, this::easeInOutSine);
        rectScaleMapper2.addTransformation(RECT_SCALE_STAMP_2[0], RECT_SCALE_STAMP_2[1], 0, 1, this::easeInOutSine);
        rectScaleMapper2.addTransformation(RECT_SCALE_STAMP_2[2], RECT_SCALE_STAMP_2[3], 1, 0, this::easeInOutSine);
        // The slant and the text slide-out pass no easing function, unlike the other ranges.
        slantMapper.addTransformation(SLANT_STAMP[0], SLANT_STAMP[1], 0, 20);
        // The text offset runs from -1 (shifted a full width and transparent) to 0 over stamps
        // 12-26, then back to -1 over 37-42.
        textMoveMapper.addTransformation(TEXT_MOVE_STAMP[0], TEXT_MOVE_STAMP[1], -1, 0, this::easeOutSine);
        textMoveMapper.addTransformation(TEXT_MOVE_STAMP[2], TEXT_MOVE_STAMP[3], 0, -1);
    }

    @Override
    public float easeInOutCubic(float t) {
        return t < 0.5 ? 4 * t * t * t : (float) (1 - Math.pow(-2 * t + 2, 3) / 2);
    }

    public float easeInSine(float t) {
        return (float) (1 - Math.cos((t * Math.PI) / 2));
    }

    /**
     * Front-loads the motion: at t 0.5 it already returns about 0.707.
     */
    public float easeOutSine(float t) {
        return (float) Math.sin((t * Math.PI) / 2);
    }

    /**
     * Symmetric ease that returns 0 at t 0, 0.5 at t 0.5 and 1 at t 1.
     */
    @Override
    public float easeInOutSine(float t) {
        return (float) (-(Math.cos(t * Math.PI) - 1) / 2);
    }

    @Override
    public float easeOutQuad(float t) {
        return 1 - (1 - t) * (1 - t);
    }

    @Override
    public float easeOutQuint(float t) {
        return (float) (1 - Math.pow(1 - t, 5));
    }

    @Override
    public float mix(float a, float b, float t) {
        // Linear blend: a t of 0 returns a, a t of 1 returns b, and mix(90, 60, 0.5) is 75.
        return a * (1 - t) + b * t;
    }

    private List<DisplayLine> lines;
    /**
     * Shape sizes and the frame shear, rewritten by the background draw callback on each draw.
     */
    private float curRectW1, curRectH1, curRectW2, curRectH2, offsetX;

    @Override
    protected void onDrawText(Canvas canvas) {
        if (textBounds == null) {
            return;
        }

        // Lines slide by a multiple of the full view width, so at a ratio of -1 each line is
        // shifted one whole width.
        float cx = textStickView.getWidth() * 1.0f;

        float OFFSET_X = cx * textMoveRatio;
        // Alpha and offset share one ratio. At -0.5 with a width of 300, the alpha is 127, even
        // lines move 150 left and odd lines move 150 right.
        float alpha = 1 + textMoveRatio;
        //draw each line, alternating direction
        for (int iLine = 0; iLine < lines.size(); iLine++) {
            DisplayLine line = lines.get(iLine);
            String str = line.chars.toString();
            textPaint.setAlpha((int) (255 * alpha));
            if (iLine % 2 == 1) {
                // Each line is drawn as one string starting at its first character's x.
                canvas.drawText(str, line.charX[0] - OFFSET_X, line.baseline, textPaint);
            } else {
                canvas.drawText(str, line.charX[0] + OFFSET_X, line.baseline, textPaint);
            }
        }

    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView view) {
        // The flag is on only for this draw call and is cleared afterwards, so the view's other
        // draws run with it off.
        view.setOnSuperDraw(true);
        view.draw(canvas);
        view.setOnSuperDraw(false);
    }


    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        int beginStamp = 0;

        // Every line starts at the same stamp; only the per-character spacing varies with line
        // length.
        beginStamp = TEXT_MOVE_STAMP[0];
        //for each line
        for (int iLine = 0; iLine < layout.getLineCount(); iLine++) {
            int lineBegin = layout.getLineStart(iLine), lineEnd = layout.getLineEnd(iLine);
            int numChars = lineEnd - lineBegin;
            // Skipping empty lines keeps numChars positive for the division below.
            if (lineBegin == lineEnd) {
                continue;
            }
            // The 14-stamp text-move span is spread over the line's characters: 7 characters give
            // 2 stamps each.
            float CHAR_DUR = (TEXT_MOVE_STAMP[1] - TEXT_MOVE_STAMP[0] * 1.0f) / numChars;
            DisplayLine line = new DisplayLine(layout, iLine, textOrigin, beginStamp, CHAR_DUR);
            lines.add(line);


        }

        // After layout the animation sits at its resting stamp until the next update.
        curStamp = stillStamp;
        updateValueMapper();
    }


    private void updateValueMapper() {
    }

    /**
     * Adds to Line a begin stamp for each character and each character as its own string. The
     * constructor reads the last character, so it needs a non-empty line.
     */
    public class DisplayLine extends Line {
        public int lineBeginStamp;
        public float stampPerChar;
        public float lineWidth;
        public String[] words;
        public int[] charBeginStamps;

        public DisplayLine(Layout layout, int line, PointF textOrigin,
                           int lineBeginStamp, float stampPerChar) {
            super(layout, line, textOrigin);
            this.lineBeginStamp = lineBeginStamp;
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];
            charBeginStamps = new int[chars.length()];
            this.stampPerChar = stampPerChar;
            for (int iChar = 0; iChar < chars.length(); iChar++) {
                // Stamps are truncated: a begin of 12 at 2.5 per character gives 19 for the fourth
                // character (12 + 7.5 = 19.5).
                charBeginStamps[iChar] = (int) (lineBeginStamp + iChar * stampPerChar);
                words[iChar] = String.valueOf(chars.charAt(iChar));
            }

        }

    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // Example: 500000 elapsed gives 0.5 × 24, which is stamp 12.
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);
        rectRotateAngle1 = rectRotateMapper1.getCurrentValue(curStamp);
        rectScaleRatio1 = rectScaleMapper1.getCurrentValue(curStamp);
        rectRotateAngle2 = rectRotateMapper2.getCurrentValue(curStamp);
        rectScaleRatio2 = rectScaleMapper2.getCurrentValue(curStamp);

        // The outline thickness follows the frame's scale, so it thickens as the frame grows.
        strokeRatio = rectScaleRatio2;
        slantAngle = slantMapper.getCurrentValue(curStamp);
        textMoveRatio = textMoveMapper.getCurrentValue(curStamp);

        // Both views are invalidated because the text and the background are drawn by separate
        // views.
        if (textStickView != null) {
            textStickView.invalidate();
        }
        if (textBgView != null) {
            textBgView.invalidate();
        }
    }

    /**
     * The starting values are the resting pose: both shapes at full size turned 180 degrees, a
     * slant of 20, and the text in place and opaque. resetInitial restores the same numbers, so
     * the two places must stay in step.
     */
    private float rectRotateAngle1 = 180, rectScaleRatio1 = 1, rectRotateAngle2 = 180, rectScaleRatio2 = 1,
            slantAngle = 20, strokeRatio = 1, textMoveRatio = 0;

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        curStamp = stillStamp;
        rectRotateAngle1 = 180;
        rectScaleRatio1 = 1;
        rectRotateAngle2 = 180;
        rectScaleRatio2 = 1;
        slantAngle = 20;
        strokeRatio = 1;
        textMoveRatio = 0;
        textStickView.invalidate();
        textBgView.invalidate();
    }

    private int bgColor = Color.WHITE;
    private float strokeWidth = 7;

    @Override
    public void setColor(int color) {
        // A color of 0 is ignored and the previous color kept, but both views are redrawn either
        // way.
        if (color != 0) {
            bgColor = color;
            bgPaint.setColor(color);
        }
        textStickView.invalidate();
        textBgView.invalidate();
    }
}
