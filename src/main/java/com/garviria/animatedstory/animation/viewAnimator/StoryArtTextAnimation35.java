/*
 * Types a text sticker out one character at a time over an asset bitmap that fades in behind it.
 * The constructor loads the bitmap, builds a background-alpha curve and installs a callback that
 * paints the bitmap centre-cropped into the background view. onInitLayout gives each non-empty
 * line a start time, so lines type one after another from 0.3 s, with each character taking 0.1 s.
 * onUpdate stores the elapsed time and sets the background's alpha from the 24 fps curve.
 * onDrawText then uses that stored time to choose which characters to draw.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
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

/**
 *  逐字显示效果（仿打字机）
 */
public class StoryArtTextAnimation35 extends BaseAnimTextAnimation {
    // basic info
    private final float TIME_UNIT = 1000000f;     //每秒的微秒数
    private float FRAME_RATE = 24f;             //视频每秒播放帧数
    private float curTime;              //当前播放时间，以微秒为单位
    private int curStamp;

    private TextBgView textBgView;

    private Matrix matrix = new Matrix();

    // anim asset
    private Bitmap bitmap;            //图片
    private Paint bmPaint;            //画笔
    private float bmAspect = 3.7923076f;       // 图片长宽比
    private float vMargin = 10f;                      // 图片垂直padding
    /**
     * 10 × 3.7923076 ≈ 37.92 per side, matching the bitmap's aspect.
     */
    private float hMargin = vMargin * bmAspect;      // 图片水平padding

    // background alpha
    private FrameValueMapper bgAlphaMapper = new FrameValueMapper();
    /**
     * 0.1 s per character, in microseconds: 100000.
     */
    private float charDuration = 0.100000f * TIME_UNIT;

    private float bgAlphaRatio = 1.f;
    /**
     * The background fades in over frames 0–7 (0.30 × 24 = 7.2, truncated).
     */
    private float[] BG_ALPHA_STAMP = {0.00f, 0.30f};

    /**
     * Typing begins 0.30 s into playback.
     */
    private float[] TEXT_STAMP = {0.30f, 1.60f};

    public StoryArtTextAnimation35(View view, long duration) {
        super(view, duration);
        initBitmap();      //init bitmap
        initValueMapper(); //init difference mapper

        textBgView = textStickView.getTextBgView();
        // rewrite the canvas draw method
        textBgView.setCustomBgDraw((canvas) -> {
            if(bitmap != null && !bitmap.isRecycled()) {
                final float viewWidth = textBgView.getWidth();
                final float viewHeight = textBgView.getHeight();
                final float centerX = viewWidth / 2;
                final float centerY = viewHeight / 2;
                float bmWidth = viewWidth - hMargin * 2;
                float bmHeight = viewHeight - vMargin * 2;

                // centerCrop
                final float scale = Math.max(bmWidth / bitmap.getWidth(), bmHeight / bitmap.getHeight());
                matrix.reset();
                matrix.postTranslate(centerX - bitmap.getWidth()/2f, centerY - bitmap.getHeight()/2f);
                matrix.postScale(scale, scale, centerX, centerY);

                canvas.drawBitmap(bitmap, matrix, bmPaint);
            }
        });
    }

    private void initBitmap() {
        bitmap = BitmapUtils3.loadAssetBitmap("anim/story_art_35.png");
        bmPaint = new Paint();
        bmPaint.setAntiAlias(true);
    }

    private void initValueMapper() {
        bgAlphaMapper.addTransformation(
                (int)(BG_ALPHA_STAMP[0] * FRAME_RATE),
                (int)(BG_ALPHA_STAMP[1] * FRAME_RATE),
                0f, 1f);
    }

    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - Math.pow(1 - x, 5));
    }

    /**
     * Reads curTime as last set by onUpdate rather than computing it, so characters appear as of
     * the most recent update.
     */
    @Override
    protected void onDrawText(Canvas canvas) {
        // 逐字输出
        for (int j = 0; j < lines.size(); j++) {
            final DisplayLine line = lines.get(j);
            // For example, a 5-character line starting at 300000 µs types until 800000 µs.
            final float duration = charDuration * (line.chars.length());
            // A line is drawn whole once its typing is over. A line not yet started ends the loop,
            // because every later line starts later still. At exactly lineBeginTime nothing of the
            // line is drawn.
            if (curTime <= line.lineBeginTime || curTime >= (line.lineBeginTime + duration))  {
                // skip处理
                if (curTime >= line.lineBeginTime + duration) {
                    canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
                    continue;
                }
                break;
            }

            // 逐字显示处理
            for (int i = 0; i < line.wordBeginTimes.length; i++) {
                if (this.curTime >= line.wordBeginTimes[i]) {
                    canvas.drawText(line.words[i], line.charX[i], line.baseline, textPaint);
                }
            }
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas); // draw text
        textStickView.setOnSuperDraw(false);
    }

    private List<DisplayLine> lines;
    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        // start
        float startTime = this.TEXT_STAMP[0] * TIME_UNIT;
        // totalLineCount
        final int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            // 逐行初始化
            final int lineStart = layout.getLineStart(i);
            final int lineEnd = layout.getLineEnd(i);
            if (lineStart != lineEnd) {
                // 过滤不能显示字的行
                final DisplayLine mLine = new DisplayLine(layout, i, this.textOrigin, startTime);
                lines.add(mLine);
                // The next line starts once each character of this one has had its 0.1 s; e.g. 5
                // characters push the start back by 500000 µs.
                startTime += charDuration * (lineEnd - lineStart);
            }
        }
    }

    /** override文本处理，实现逐字显示**/
    public class DisplayLine extends Line {
        // 逐字显示相关参数
        public float lineWidth;
        public float lineBeginTime;
        public float[] wordBeginTimes;
        public float[] wordDurations;
        public String[] words;

        public DisplayLine(Layout layout, int lineNo, PointF pointXY, float startLineTime) {
            super(layout, lineNo, pointXY);
            this.lineBeginTime = startLineTime;
            // Span from the first character's left edge to the last character's right edge; it
            // needs at least one character, since index length − 1 is read.
            this.lineWidth = this.charX[this.chars.length() - 1] + this.charWidth[this.chars.length() - 1] - this.charX[0];
            //复合功能初始化
            this.words = new String[this.chars.length()];
            this.wordBeginTimes = new float[this.chars.length()];
            this.wordDurations = new float[this.chars.length()];
            // 复合功能初始化
            for (int i = 0; i < this.chars.length(); i++) {
                // Character i starts i × 0.1 s after the line does.
                this.wordBeginTimes[i] = StoryArtTextAnimation35.this.charDuration * i + startLineTime;
                this.wordDurations[i] = StoryArtTextAnimation35.this.charDuration;
                // Each entry is a single UTF-16 char, drawn at its own charX position.
                this.words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);

        if (textBgView != null) {
            // Alpha follows the curve, from 0 at frame 0 to 1 by frame 7.
            bgAlphaRatio = bgAlphaMapper.getCurrentValue(curStamp);
            textBgView.setAlpha(bgAlphaRatio);
            textBgView.invalidate();
        }

        if (textStickView != null) {
            textStickView.invalidate();
        }
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        //reset
        if (textBgView != null) {
            // The background returns to full opacity after the base reset.
            textBgView.setAlpha(1.f);
            textBgView.invalidate();
        }

        if (textStickView != null) {
            textStickView.invalidate();
        }
    }
}
