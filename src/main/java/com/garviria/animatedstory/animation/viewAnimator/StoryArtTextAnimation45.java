/*
 * Animates a text sticker in three overlapping phases timed in microseconds from startTime: a
 * white circle grows on the text background, then a colored circle grows over it, then the text is
 * revealed left to right. The constructor installs a background draw callback and a text draw
 * callback that read the shared fields bigCircleRadius, radius and rect. onUpdate recomputes those
 * fields for the current play time and invalidates both views so the callbacks repaint with them.
 * reset and resetInitial restore the finished look, and setColor changes only the colored circle.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class StoryArtTextAnimation45 extends ViewAnimator {
    private static final int DEFAULT_BIG_CIRCLE_COLOR = Color.WHITE;
    private static final int DEFAULT_BG_CIRCLE_COLOR = Color.parseColor("#9D1128");

    private static final int TIME_UNIT = 1000000;

    /**
     * Start and end, in microseconds after startTime, of the white circle growing from nothing to
     * its full radius.
     */
    private static final float[] BIG_CIRCLE_SCALE_TIME = new float[]{0f, 208333f};
    private static final float[] BIG_CIRCLE_SCALE = new float[]{0f, 1.0f};//放大到铺满

    /**
     * The colored circle starts growing before the white one finishes, so the two phases overlap
     * between 166666 and 208333.
     */
    private static final float[] SCALE_TIME = new float[]{166666f, 375000f};
    private static final float[] SCALE = new float[]{0, 1.0f};//从0放大

    /**
     * Window in which the text is uncovered; before it the text is fully erased, after it fully
     * shown.
     */
    private static final float[] TEXT_TIME = new float[]{333333f, 500000f};
    ////////////////////////////////////////////////////////////
    private TextStickView textStickView;
    private TextBgView textBgView;

    /**
     * White circle, drawn first so the colored circle paints over its middle.
     */
    private Paint bigCirclePaint;
    private Paint bgCirclePaint;
    /**
     * DST_OUT removes destination pixels wherever this paint draws, which is how rect erases part
     * of the text.
     */
    private Paint xfermodePaint;

    /**
     * Region of the text that is erased on the next draw; set by onUpdate and reset.
     */
    private RectF rect;

    private float bigCircleRadius;
    private float radius;

    public StoryArtTextAnimation45(View playerView, long startTime, float duration) {
        super(playerView, null, startTime, duration);

        // textStickView stays null for any other view type, and the call on the next statement
        // then throws.
        if (playerView instanceof OKStickerView) {
            textStickView = ((OKStickerView) playerView).getContentView();
        } else if (playerView instanceof TextStickView) {
            textStickView = (TextStickView) playerView;
        }

        textBgView = textStickView.getTextBgView();

        bgCirclePaint = new Paint();
        bgCirclePaint.setColor(DEFAULT_BG_CIRCLE_COLOR);

        bigCirclePaint = new Paint();
        bigCirclePaint.setColor(DEFAULT_BIG_CIRCLE_COLOR);

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        rect = new RectF();

        // Draw order matters: the colored circle is drawn after the white one and shares its
        // center, so while radius is smaller than bigCircleRadius a white ring shows around it.
        textBgView.setCustomBgDraw((canvas -> {
            //画大圆
            canvas.drawCircle(textBgView.getWidth() / 2f, textBgView.getHeight() / 2f, bigCircleRadius, bigCirclePaint);
            //再画小圆
            canvas.drawCircle(textBgView.getWidth() / 2f, textBgView.getHeight() / 2f, radius, bgCirclePaint);
        }));

        textStickView.setCustomeTextDraw(new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textView) {
                //把文字挖去一块
                textView.setOnSuperDraw(true);

                // The offscreen layer confines the DST_OUT erase to the text just drawn into it;
                // without it the rect would also cut through whatever lies under the text view.
                int saveCount = canvas.saveLayer(0, 0, textView.getWidth(), textView.getHeight(), null);

                textView.draw(canvas);
                //文字滑动过程
                canvas.drawRect(rect, xfermodePaint);

                canvas.restoreToCount(saveCount);

                // The flag is switched on only for the nested textView.draw call and off again
                // once the layer is restored.
                textView.setOnSuperDraw(false);
            }
        });
    }

    /**
     * Both ends are inclusive, so a time exactly on a boundary counts as inside.
     */
    private boolean inInterval(float playTime, float[] interval) {
        return playTime >= interval[0] && playTime <= interval[1];
    }

    @Override
    protected void onUpdate() {
        // The circles are sized to the shorter side, so they always fit inside the view; a 200x100
        // view gives 50.
        float halfWidth = Math.min(textBgView.getWidth() / 2f, textBgView.getHeight() / 2f);

        // Both radii default to full size and are shrunk below only while their phase is running
        // or pending.
        bigCircleRadius = halfWidth;
        radius = halfWidth;

        float playTime = this.playTime - startTime;

        // For example, at 104166 the progress is 104166 / 208333, about 0.5.
        if (inInterval(playTime, BIG_CIRCLE_SCALE_TIME)){
            //放大
            float progress = getProgress(playTime - BIG_CIRCLE_SCALE_TIME[0], BIG_CIRCLE_SCALE_TIME[1] - BIG_CIRCLE_SCALE_TIME[0]);
            bigCircleRadius = (halfWidth * linear(BIG_CIRCLE_SCALE[0], BIG_CIRCLE_SCALE[1], progress));
        }

        if (playTime < SCALE_TIME[0]){
            //文字该不显示的时候
            radius = 0;
        }else if (inInterval(playTime, SCALE_TIME)){
            //缩放
            float progress = getProgress(playTime - SCALE_TIME[0], SCALE_TIME[1] - SCALE_TIME[0]);
            radius = (halfWidth * linear(SCALE[0], SCALE[1], progress));
        }

        // Before the window the whole view is erased; inside it the erased rect starts at progress
        // times the width, e.g. at 416666 progress is 0.5, so only the right half stays hidden.
        if (playTime < TEXT_TIME[0]){
            //不显示
            rect.set(0, 0, textStickView.getWidth(), textStickView.getHeight());
        }else if (inInterval(playTime, TEXT_TIME)){
            //变宽方式显示
            float progress = getProgress(playTime - TEXT_TIME[0], TEXT_TIME[1] - TEXT_TIME[0]);
            rect.set(progress * textStickView.getWidth(),0, textStickView.getWidth(), textStickView.getHeight());
        }else {
            //全部显示
            rect.set(0, 0, 0, 0);
        }

        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        // Sizes are taken from the layout params, not the measured width and height, and the
        // result is the end state: both circles full and nothing erased.
        float halfWidth = Math.min(textBgView.getLayoutParams().width / 2f, textBgView.getLayoutParams().height / 2f);

        bigCircleRadius = halfWidth;
        radius = halfWidth;

        rect.set(0, 0, 0, 0);

        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        reset();
    }

    @Override
    public void setColor(int color) {
        // A color of 0 falls back to the default, so fully transparent black cannot be chosen.
        if (color == 0) {
            color = DEFAULT_BG_CIRCLE_COLOR;
        }
        bgCirclePaint.setColor(color);

        textBgView.invalidate();
        textStickView.invalidate();
    }

    /**
     * Not clamped; callers only pass times inside the interval, giving a value from 0 to 1.
     */
    private float getProgress(float time ,float duration){
        return time / duration;
    }
}
