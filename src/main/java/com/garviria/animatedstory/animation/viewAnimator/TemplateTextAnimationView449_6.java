/*
 * Reveals the text line by line. Each line rises into its own band and fades in, over a background
 * bitmap clipped to a strip that widens from the center. A separate background image view bounces
 * up and down. onInitLayout works out each line's start time and totalShowTime. onDrawText
 * combines those with the local time and QuadraticEaseInOut to give each line a progress from 0 to
 * 1, draws every line fully near the end, and drives the image view's translation from the same
 * clock.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.view.TextImageBgView;

import java.util.ArrayList;
import java.util.List;

public class TemplateTextAnimationView449_6 extends BaseAnimTextAnimation {
    private List<PointBlankLine> lines; // 行数List
    private long totalShowTime;         // 显示时间
    private long lineDuration;          // 每行出来的时间
    private long delay;                 // 每行行间间隔时间

    private float disappearSpeed = 1.6f; // 消失时的加速倍数
    private float ratio;
    private Paint backgroudPaint;  // 背景图画笔
    private Bitmap backgroupBitmap;
    private TextImageBgView imageView;

    // 背景图片视图
    private float imageInitY;       // 图片初始位置
    private long imageShowTime = 750; // 第一次展示时间
    private float moveY = 25f;

    private static final String TAG = "TemplateTextAnimationView449_6";

    public TemplateTextAnimationView449_6(final View textStickView, long duration, float ratio) {
        super(textStickView, duration);

        this.ratio = ratio;

        // The bounce distance scales with ratio.
        moveY = moveY * ratio;
        backgroudPaint = new Paint();

        backgroupBitmap = BitmapUtils3.loadAssetBitmap("anim/44902.jpg");

        imageView = (TextImageBgView) this.textStickView.getTextBgView();
        imageView.setVisibility(View.INVISIBLE);
    }

    /**
     * At progress 0 the baseline sits one line height below its final place and the text is
     * transparent. At 1 it rests on line.baseline at full opacity. The last clip, to the line's
     * own band, hides whatever is still below it.
     */
    private void drawLine(Canvas canvas, PointBlankLine line, float progress) {
        // 动画 移动 + 消失、显现
        float baseline = line.bottom + (line.top - line.bottom) * progress + line.baseline - line.top;
        textPaint.setAlpha((int) (255 * progress));

        canvas.save();
        // The bitmap strip is inset from each side by half the view width times (1 - progress). At
        // 0.5 on a 1000 px wide view it spans 250 to 750.
        float offset = (textStickView.getWidth() / 2f) * (1 - progress);
        canvas.clipRect(0 + offset, line.top, textStickView.getWidth() - offset, line.bottom);
        // drawLine skips the bitmap when it is null.
        if (backgroupBitmap != null) {
            canvas.drawBitmap(backgroupBitmap, 0, 0, backgroudPaint);
        }
        canvas.restore();

        canvas.save();
        canvas.clipRect(0, line.top, textStickView.getWidth(), line.bottom);
        canvas.drawText(line.chars.toString(), line.charX[0], baseline, textPaint);
        canvas.restore();
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        // Drawing of the image view is switched off at the start of each frame. The bounce step
        // below switches it on again after 750 ms.
        imageView.setNotDraw(true);

        long time = getLocalTime();
        // The closing window is totalShowTime / 1.6 long. With totalShowTime 1500 ms it covers the
        // last 937.5 ms, and every line is drawn at full progress during it.
        if (time > getDuration() - totalShowTime / (disappearSpeed)) {
            // 结束时给全部显示
            time = time - getDuration() + (long) (totalShowTime / (disappearSpeed));
            for (PointBlankLine line : lines) {
                drawLine(canvas, line, 1f);
            }
        } else {
            for (PointBlankLine line : lines) {
                if (time < line.beginTime) {
                    // 未出现行数，跳过
                    continue;
                }

                float progress = 1f * (time - line.beginTime) / lineDuration;
                if (progress > 1) {
                    progress = 1;
                }
                // 使用加速器
                progress = QuadraticEaseInOut(progress);
                drawLine(canvas, line, progress);
            }
        }

        // 图片上下跳动
        time = getLocalTime();
        // The image stays hidden for 750 ms and then bounces on a 500 ms cycle. It rises to moveY
        // above imageInitY over 250 ms and returns over the next 250 ms. At 875 ms the phase is
        // 125, so it sits moveY / 2 up. At 1000 ms it is at the top.
        if (time < imageShowTime) {
            imageView.setNotDraw(true);
        } else {
            imageView.setNotDraw(false);
            time = (time - imageShowTime) % 500;
            if (time < 250) {
                imageView.setTranslationY(imageInitY + (-moveY * time * 1.0f / 250));
            } else if (time >= 250) {
                imageView.setTranslationY(imageInitY + (-moveY * (1 - (time - 250) * 1.0f / 250)));
            }
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        // Both timings shrink with the square root of the line count above 5. Up to 5 lines they
        // are 200 ms and 500 ms, and with 20 lines they are 100 ms and 250 ms.
        delay = (long) (200 * Math.sqrt(5.0 / Math.max(layout.getLineCount(), 5)));
        lineDuration = (long) (500 * Math.sqrt(5.0 / Math.max(layout.getLineCount(), 5)));

        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); ++i) {
            if (layout.getLineStart(i) == layout.getLineEnd(i)) {
                continue;
            }
            long shouldBeginTime = 0;
            if (i > 1) {
                // 第三行（序号2）开始需要等隔一行的那行出来
                shouldBeginTime = lines.get(i - 2).beginTime + lineDuration;
            }

            PointBlankLine line = new PointBlankLine(layout, i, textOrigin);
            lines.add(line);

            // 初始化每行信息
            line.beginTime = i * delay;
            // With five lines, delay 200 and lineDuration 500, the start times come out as 0, 200,
            // 500, 700 and 1000.
            if (line.beginTime < shouldBeginTime) {
                // 有可能无法展现全, 所以动态调整延迟时间
                line.beginTime = shouldBeginTime;
            }
            // totalShowTime ends up as the latest start plus lineDuration, which is 1500 in the
            // five-line case. That value sets the closing window in onDrawText.
            if (line.beginTime + lineDuration > totalShowTime) {
                totalShowTime = line.beginTime + lineDuration;
            }
        }

        // The bounce offsets in onDrawText are added to this starting translation.
        imageInitY = imageView.getTranslationY();
    }

    /**
     * Quadratic ease: 2p² below 0.5, and -2p² + 4p - 1 from 0.5 on. The two parts meet at 0.5 and
     * the curve reaches 1 at 1. For example, 0.25 gives 0.125 and 0.75 gives 0.875.
     */
    float QuadraticEaseInOut(float p) {
        if (p < 0.5) {
            return 2 * p * p;
        } else {
            return (-2 * p * p) + (4 * p) - 1;
        }
    }


    /**
     * A Line that also carries the start time onInitLayout gives it.
     */
    public static class PointBlankLine extends Line {
        public PointBlankLine(Layout layout, int line, PointF textOrigin) {
            super(layout, line, textOrigin);
        }

        public long beginTime;               // 出现时间
    }
}
