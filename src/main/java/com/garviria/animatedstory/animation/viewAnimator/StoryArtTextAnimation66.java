/*
 * Animates a text sticker's entrance frame by frame. A vertical bar swings and grows into place
 * left of the text. A filled block then sweeps across the text area and collapses toward the
 * right, while the text slides leftward out from under the block's left edge, and finally a second
 * bar appears on the right. onUpdate turns elapsed play time into a frame stamp, samples the
 * FrameValueMappers into fields and invalidates both views, so the TextBgView lambda and
 * onDrawText draw from those fields. The background pass also stores radius and bgRect, which the
 * text pass reuses for its clip.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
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

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;

public class StoryArtTextAnimation66 extends BaseAnimTextAnimation {
    /**
     * Elapsed play time is divided by TIME_UNIT and multiplied by FRAME_RATE to give the frame
     * stamp that every *_STAMP window is measured in.
     */
    private final float TIME_UNIT = 1000000f;
    private float FRAME_RATE = 24f;

    private float curTime;
    private int curStamp;
    /**
     * Frame 34 lies past every window (the last ends at 33), so parking curStamp here shows the
     * finished pose: right bar drawn, no block, no text clip.
     */
    private int stillStamp = 34;
    private int stopStamp = 10;

    private Paint bgPaint;
    /**
     * Only the starting width; the background draw sets the paint to 12 on every pass.
     */
    private float strokeWidth = 7f;
    /**
     * Half the distance between the two bars; computed in the background draw and read again by
     * onDrawText for its clip.
     */
    private float radius;

    private TextBgView textBgView;
    private List<DisplayLine> lines;

    private FrameValueMapper lineRotateMapper = new FrameValueMapper();
    private FrameValueMapper lineScaleMapper = new FrameValueMapper();

    private FrameValueMapper rectLeftMapper = new FrameValueMapper();
    private FrameValueMapper rectRightMapper = new FrameValueMapper();

    private FrameValueMapper textMoveMapper = new FrameValueMapper();

    //竖线旋转数据
    private int LINE_ROTATE_STAMP[] = {0, 16};
    //竖线缩放数据
    private int LINE_SCALE_STAMP[] = {0, 16};
    //矩形放大数据(左边)
    private int RECT_LEFT_STAMP[] = {16, 33};
    //矩形放大数据(右边)
    private int RECT_RIGHT_STAMP[] = {16, 19};
    //文字移动数据
    private int TEXT_MOVE_STAMP[] = {19, 33};

    private Path leftPath = new Path();
    private Path rightPath = new Path();

    /**
     * Written by the background draw and read by onDrawText, so the text clip follows the block as
     * it was last drawn.
     */
    private RectF bgRect = new RectF();

    private Matrix lineMatrix = new Matrix();

    private float lineRotateAngle = 0;
    private float lineScaleRatio = 1;
    private float rectLeftRatio = 1;
    private float rectRightRatio = 1;

    private int bgColor = 0xffffffff;

    public StoryArtTextAnimation66(View animatorView, long duration) {
        super(animatorView, duration);
        initPaint();
        initValueMapper();
        textBgView = textStickView.getTextBgView();
        // Runs on each TextBgView draw and paints the left bar, the block and the right bar from
        // the values onUpdate last sampled.
        textBgView.setCustomBgDraw(canvas -> {
            if (textBounds == null) {
                return;
            }
            float viewCenterX = textBgView.getWidth() / 2f;
            float viewCenterY = textBgView.getHeight() / 2f;

            // For example, 200×60 text gives radius 140, so the bars stand 140 px either side of
            // the view center.
            radius = (Math.max(textBounds.width(), textBounds.height()) / 2f * 1f) + 40;
            // Bars and block are 1.3 text heights tall, e.g. 78 px for 60 px text.
            float lineHalfHeight = (textBounds.height() * 1.3f) / 2f;


            bgPaint.setStyle(Paint.Style.STROKE);
            bgPaint.setStrokeWidth(12);

            //画左边竖线
            leftPath.reset();
            leftPath.moveTo(viewCenterX - radius, viewCenterY - lineHalfHeight);
            leftPath.lineTo(viewCenterX - radius, viewCenterY + lineHalfHeight);
            lineMatrix.reset();
            // Scaling about the bar's own midpoint grows it from a point, then rotation about the
            // view center swings it; with the angle easing from -165 to 0 over frames 0 to 16, it
            // arcs round into its resting place left of the text.
            lineMatrix.postScale(lineScaleRatio, lineScaleRatio, viewCenterX - radius, viewCenterY);
            lineMatrix.postRotate(lineRotateAngle, viewCenterX, viewCenterY);
            leftPath.transform(lineMatrix);
            canvas.drawPath(leftPath, bgPaint);

            //画背景矩形
            if (curStamp >= RECT_LEFT_STAMP[0] && curStamp <= RECT_LEFT_STAMP[1]) {
                // Both edges are fractions of the 2·radius span measured from the left bar. The
                // right edge reaches the far side by frame 19 and the left edge follows until
                // frame 33, so the block widens and then collapses rightward; radius 140 with
                // ratios 0.5 and 1 gives a block from the center to center+140.
                float startLeft = (viewCenterX - radius + ((radius * 2) * rectLeftRatio));
                float startRight = (viewCenterX - radius + (radius * 2) * rectRightRatio);
                float startTop = viewCenterY - lineHalfHeight;
                float startBottom = viewCenterY + lineHalfHeight;
                bgPaint.setStyle(Paint.Style.FILL);
                bgRect.set(startLeft, startTop, startRight, startBottom);
                canvas.drawRect(bgRect, bgPaint);
            }

            //画右边竖线
            if (curStamp >= RECT_LEFT_STAMP[1]) {
                // From frame 33 on, the right bar is drawn upright and untransformed, so it also
                // shows at stillStamp.
                rightPath.reset();
                rightPath.moveTo(viewCenterX + radius, viewCenterY - lineHalfHeight);
                rightPath.lineTo(viewCenterX + radius, viewCenterY + lineHalfHeight);
                bgPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(rightPath, bgPaint);
            }
        });
    }

    @Override
    public void setColor(int color) {
        // A zero color keeps the previous color, but both views are still invalidated.
        if (color != 0) {
            bgColor = color;
            bgPaint.setColor(color);
        }
        textStickView.invalidate();
        textBgView.invalidate();
    }

    private void initPaint() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(bgColor);
        bgPaint.setStrokeWidth(strokeWidth);
    }

    private void initValueMapper() {
        // Rotation eases out cubically; scale and both block edges use the form with no easing
        // function passed.
        lineRotateMapper.addTransformation(LINE_ROTATE_STAMP[0], LINE_ROTATE_STAMP[1], -165, 0, this::easeOutCubic);
        lineScaleMapper.addTransformation(LINE_SCALE_STAMP[0], LINE_SCALE_STAMP[1], 0, 1);

        rectLeftMapper.addTransformation(RECT_LEFT_STAMP[0], RECT_LEFT_STAMP[1], 0, 1);
        rectRightMapper.addTransformation(RECT_RIGHT_STAMP[0], RECT_RIGHT_STAMP[1], 0, 1);

        // The text slide eases in and out across frames 19 to 33.
        textMoveMapper.addTransformation(TEXT_MOVE_STAMP[0], TEXT_MOVE_STAMP[1], 0f, 1f, this::easeInOutSine);

    }

    /**
     * RPT((x < 0.5 ? 4 * x * x * x : 1 - (-2 * x + 2) * (-2 * x + 2) * (-2 * x + 2) / 2),
     */
    @Override
    public float easeInOutCubic(float x) {
        // Gives 0 at 0, 0.5 at 0.5 and 1 at 1; x=0.25 gives 0.0625.
        return x < 0.5f ? 4 * x * x * x : (float) (1 - pow(-2 * x + 2, 3) / 2);
    }

    /**
     * RPT(-(cos(π  x) - 1) / 2),
     */
    @Override
    public float easeInOutSine(float x) {
        // x=0.5 gives 0.5, since cos(π/2) is 0.
        return (float) (-(cos(PI * x) - 1) / 2);
    }

    /**
     * RPT(1 - cos((x ×  π) / 2)),
     */
    public float easeInSine(float x) {
        return (float) (1 - cos((x * PI) / 2));
    }

    /**
     * RPT(1 - pow(1 - x, 3))
     */
    @Override
    public float easeOutCubic(float x) {
        // x=0.5 gives 0.875.
        return (float) (1 - pow(1 - x, 3));
    }

    @Override
    public float easeOutQuint(float x) {
        // Steeper start than easeOutCubic: x=0.5 gives 0.96875.
        return (float) (1 - pow(1 - x, 5));
    }

    /**
     * RPT(sin((x ×  π) / 2))
     */
    public float easeOutSine(float x) {
        return (float) sin((x * PI) / 2);
    }


    @Override
    public float easeOutQuad(float x) {
        // x=0.5 gives 0.75.
        return 1 - (1 - x) * (1 - x);
    }


    @Override
    public float mix(float start, float end, float progress) {
        // Linear blend, e.g. mix(10, 20, 0.25) = 12.5; progress outside 0..1 extrapolates.
        return (start * (1 - progress) + end * progress);
    }


    @Override
    protected void onDrawText(Canvas canvas) {
        if (textBounds == null) {
            return;
        }


        //文字按左右移动值处理方式两边不同
        if (curStamp >= TEXT_MOVE_STAMP[0] && curStamp <= TEXT_MOVE_STAMP[1]) {
            //裁掉背景矩形的形状
            float currentBgHalfWidth = bgRect.width() / 2f;
            // Once the block's right ratio is 1, its right edge sits at centerX+radius, so
            // clipLeft equals the block's left edge. The clip band then runs from there to the
            // view's right side at the block's height.
            float currentBgHalfHeight = bgRect.height() / 2f;
            float viewCenterX = textStickView.getWidth() / 2f;
            float viewCenterY = textStickView.getHeight() / 2f;

            //背景左边距到右边画布处的距离
            float clipLeft = viewCenterX + radius - currentBgHalfWidth * 2;
            float clipRight = textStickView.getWidth();
            float clipTop = viewCenterY - currentBgHalfHeight;
            float clipBottom = viewCenterY + currentBgHalfHeight;
            // DIFFERENCE removes that band from the drawable area, so text is visible only after
            // it slides left past the block's left edge.
            canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom, Region.Op.DIFFERENCE);
        }

        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            String text = line.chars.toString();

            float textMoveValue = textMoveMapper.getCurrentValue(curStamp);
            // Text 200 px wide starts 260 px right of its spot at value 0, is 130 px right at 0.5
            // and settles at 1; every line gets the same value, so all lines move together.
            float textMove = (1 - textMoveValue) * 1.3f * textBounds.width();

            // Opacity follows the same value, so the text fades in as it slides.
            textPaint.setAlpha((int) (textMoveValue * 255));

            canvas.drawText(text, line.charX[0] + textMove, line.baseline, textPaint);
        }

    }


    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // The flag is on only for this single draw call.
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();

        int textStartStamp = TEXT_MOVE_STAMP[0];

        for (int i = 0; i < layout.getLineCount(); i++) {
            // Lines whose start equals their end hold no characters and are skipped; DisplayLine
            // needs this because it reads the line's last character.
            if (layout.getLineStart(i) == layout.getLineEnd(i)) {
                continue;
            }
            // Every line gets the same begin frame, 19.
            lines.add(new DisplayLine(layout, i, textOrigin, textStartStamp));
        }

        // Until the first update, draws show the finished pose.
        curStamp = stillStamp;
        updateValueMapper();
    }

    private void updateValueMapper() {
    }


    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // An elapsed value of 500000 gives 0.5 × 24 = frame 12, inside the bar windows.
        curStamp = (int) ((curTime / TIME_UNIT) * FRAME_RATE);

        lineRotateAngle = lineRotateMapper.getCurrentValue(curStamp);
        lineScaleRatio = lineScaleMapper.getCurrentValue(curStamp);

        rectLeftRatio = rectLeftMapper.getCurrentValue(curStamp);
        rectRightRatio = rectRightMapper.getCurrentValue(curStamp);

        // Invalidating both views makes onDrawText and the background lambda run with the new
        // values.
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
        // Restores the bar's resting angle and scale. The block ratios need no reset, because the
        // block is not drawn past frame 33.
        curStamp = stillStamp;

        lineRotateAngle = 0;
        lineScaleRatio = 1;


        textStickView.invalidate();
        textBgView.invalidate();
    }

    private float getProgress(float start, float end, float curStamp) {
        float progress;
        if (curStamp <= start) {
            progress = 0;
        } else if (curStamp >= end) {
            progress = 1;
        } else {
            progress = (curStamp - start) / (end - start);
        }
        return progress;
    }

    /**
     * A laid-out line with one string per character, a begin frame and its pixel width.
     */
    public class DisplayLine extends Line {
        public String[] words;
        public int lineBeginStamp;
        public float lineWidth;

        public DisplayLine(Layout layout, int lineIndex, PointF textOrigin, int lineBeginStamp) {
            super(layout, lineIndex, textOrigin);
            this.lineBeginStamp = lineBeginStamp;
            // Width runs from the first character's left edge to the last character's right edge;
            // charX 10 and 150 with a last width of 20 gives 160.
            lineWidth = (charX[chars.length() - 1] + charWidth[chars.length() - 1]) - charX[0];

            words = new String[chars.length()];
            for (int i = 0; i < chars.length(); i++) {
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }
}
