/*
 * Draws text over a dotted rectangle centred in the view. The rectangle is filled with a repeating
 * 16×16 tile that holds one small circle in the text colour. It first swings from −45° back to
 * level during rotateTime, then slowly grows while the characters appear one at a time, each
 * growing from half size as it fades in. onInitLayout must run before onDrawText, because it
 * builds the character and line lists, the paint with its shader, and the per-character interval
 * charTime. During the last lastFrameTime of the duration, the rectangle and the whole lines are
 * drawn static.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SpotTextAnimation extends BaseAnimTextAnimation {

    /**
     * Shared by every phase and reset after each draw, so each frame starts from identity.
     */
    private Matrix matrix = new Matrix();
    private Matrix matrixText = new Matrix();
    private Paint paint;
    private BitmapShader shader;
    private Bitmap bitmap;
    private List<MyChar> chars;
    private List<Line> lines;
    /**
     * Running start time handed to each character in onInitLayout; it starts at rotateTime so no
     * character appears before the rotation ends.
     */
    private long beginTime;//文字开始出现时间
    private long charTime;//每个字符出现时间
    private long rotateTime = 100;//旋转时间
    private long lastFrameTime = 1000;//最后静止显示阶段的时长
    private float spotHeight;
    private float spotWidth;
    private float layoutHeight;
    private float layoutWidth;
    private float textSize;
    private int spotColor;

    public SpotTextAnimation(View view, long playLength) {
        super(view, playLength);
    }

    /**
     * Builds the rectangle's fill: a circle of radius 2 at the centre of a 16×16 bitmap, tiled
     * with REPEAT both ways, gives one dot every 16 pixels. The bitmap is reused unless it is
     * missing or recycled, and spotColor must already be set, as onInitLayout does just before
     * calling this.
     */
    private void resetCircleShader() {
        Paint mBitmapPaint = new Paint();//初始化画笔
        mBitmapPaint.setStyle(Paint.Style.FILL);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        }
        Canvas bitmapCanvas = new Canvas(bitmap);
        mBitmapPaint.setColor(spotColor);
        bitmapCanvas.drawCircle(8, 8, 2, mBitmapPaint);

        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long time = getLocalTime();

        // Adds a glow of radius 10 in the text colour, with no offset, to every glyph drawn this
        // frame.
        textPaint.setShadowLayer(10, 0, 0, textPaint.getColor());
        // Final still phase: the matrix is identity here, so the two translations cancel and the
        // rectangle is drawn unrotated and unscaled, followed by each line drawn whole from its
        // first character's x.
        if (time >= getDuration() - lastFrameTime) {
            canvas.save();
            matrix.preTranslate(-width / 2, -height / 2);//把图片中心移动到原点
            matrix.postTranslate(width / 2, height / 2);
            canvas.concat(matrix);//按matrix的属性，设置画布
            canvas.drawRect(width / 2 - spotWidth / 2f, height / 2 - spotHeight / 2f, width / 2 + spotWidth / 2f, height / 2 + spotHeight / 2f, paint);
            matrix.reset();
            canvas.restore();

            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
            return;
        }

        if (time < rotateTime) {//开始的旋转阶段
            canvas.save();
            // Angle goes from −45° at time 0 to 0° at rotateTime, e.g. time 50 gives −(1 − 0.5) ×
            // 45 = −22.5°; the translations around it pivot the rotation on the view centre.
            matrix.setRotate(- (1 - time * 1.0f / rotateTime) * 45);
            matrix.preTranslate(-width / 2, -height / 2);//把图片中心移动到原点
            matrix.postTranslate(width / 2, height / 2);
            canvas.concat(matrix);//按matrix的属性，设置画布
            canvas.drawRect(width / 2 - spotWidth / 2f, height / 2 - spotHeight / 2f, width / 2 + spotWidth / 2f, height / 2 + spotHeight / 2f, paint);
            canvas.restore();
            matrix.reset();
        } else {
            canvas.save();
            // This branch only runs before duration − lastFrameTime, so the scale stays under 1.05
            // and the cap of 2 is never reached; e.g. duration 3000 and time 1600 give 1 +
            // 1500/3000 × 0.05 = 1.025.
            float s = Math.min(2, 1 + (time - rotateTime) * 1.0f / getDuration() * 0.05f);
            float sy = Math.min(2, 1 + (time - rotateTime) * 1.0f / getDuration() * 0.05f);
            matrix.setScale(s, sy);
            matrix.preTranslate(-width / 2, -height / 2);//把图片中心移动到原点
            matrix.postTranslate(width / 2, height / 2);
            canvas.concat(matrix);//按matrix的属性，设置画布
            canvas.drawRect(width / 2 - spotWidth / 2f, height / 2 - spotHeight / 2f, width / 2 + spotWidth / 2f, height / 2 + spotHeight / 2f, paint);
            // Characters are drawn inside the scaled canvas, so they grow with the rectangle; one
            // before its beginTime is skipped, one inside its charTime window is animated, and one
            // past it is drawn plainly on its baseline.
            for (MyChar myChar : chars) {
                if (time > myChar.beginTime && time < myChar.beginTime + charTime) {
                    long t = time - myChar.beginTime;
                    canvas.save();
                    long interval = 200;
                    // Alpha reaches 255 after 200 time units and is clamped there, so it stays
                    // at 255 when charTime is longer than 200.
                    textPaint.setAlpha((int) (Math.min(1f, 0 + t / (float) interval * 1) * 255));
                    textPaint.setTextSize(textSize * (0.5f + accelerate(t * 1f / charTime, 1f) * 0.5f));
                    // Since center = baseline + ascent/2, a size factor of 1 puts the glyph
                    // exactly on its baseline, where the plain draw later places it.
                    canvas.drawText(myChar.mChar + "", myChar.left, myChar.center - myChar.ascent / 2f * (0.5f + accelerate(t * 1f / charTime, 1f) * 0.5f), textPaint);
                    canvas.restore();
                    matrixText.reset();
                    // Restores alpha and size so later characters and lines use the base paint.
                    textPaint.setAlpha(255);
                    textPaint.setTextSize(textSize);
                } else if (time >= myChar.beginTime + charTime) {
                    canvas.drawText(myChar.mChar + "", myChar.left, myChar.baseline, textPaint);
                }
            }
            canvas.restore();
            matrix.reset();
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        float x = width;
        lines = new ArrayList<>();
        chars = new ArrayList<>();
        beginTime = rotateTime;
        String string = textStickView.getText().toString();
        if (!TextUtils.isEmpty(string)) {
            // Spreads the time left after rotation and the still phase evenly over the characters,
            // e.g. duration 3100 and 10 characters give (3100 − 100 − 1000) / 10 = 200; with empty
            // text charTime keeps its previous value.
            charTime = (long) (((getDuration() - rotateTime - lastFrameTime) * 1.0f) / string.length());
        }
        for (int i = 0; i < layout.getLineCount(); i++) {
            int startIndex = layout.getLineStart(i);
            int endIndex = layout.getLineEnd(i);
            if (startIndex != endIndex) {
                Line line = new Line(layout, i, textOrigin);
                lines.add(line);
                for (int j = 0; j < line.endIndex - line.startIndex; j++) {
                    char mChar = line.chars.charAt(j);

                    MyChar myChar = new MyChar(mChar, line.charX[j], line.top, line.charX[j] + line.charWidth[j], line.bottom, line.baseline, line.ascent);
                    myChar.setBeginTime(beginTime);
                    beginTime += charTime;
                    chars.add(myChar);
                }
            }
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        // Must be set before resetCircleShader, which paints the dots in this colour.
        spotColor = textPaint.getColor();
        paint.setColor(textPaint.getColor());
        resetCircleShader();
        paint.setShader(shader);
        layoutHeight = layout.getHeight();
        layoutWidth = layout.getWidth();

        // Starts at a third of the layout height; when that is not a multiple of 16 the step below
        // adds one tile height of 16.
        spotHeight = layoutHeight / 3f;
        if (spotHeight % 16 != 0) {
            spotHeight = (spotHeight / 16f + 1) * 16;
        }
        spotWidth = this.width - x * 2 + 100;
        if (spotWidth > this.width) {
            spotWidth = this.width;
        }
        if (spotWidth % 16 != 0) {
            spotWidth = spotWidth / 16 * 16;
        }
        textSize = textPaint.getTextSize();
    }

    /**
     * One glyph's box, baseline and ascent plus its start time; center lies half the ascent away
     * from the baseline and anchors the glyph while it grows.
     */
    public static class MyChar {
        private char mChar;
        private float left;
        private float top;
        private float right;
        private float bottom;
        private float baseline;
        private float center;
        private float ascent;
        private long beginTime;

        public MyChar(char mChar, float left, float top, float right, float bottom, float baseline, float ascent) {
            this.mChar = mChar;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.baseline = baseline;
            this.ascent = ascent;
            this.center = baseline + ascent / 2f;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }
    }
}
