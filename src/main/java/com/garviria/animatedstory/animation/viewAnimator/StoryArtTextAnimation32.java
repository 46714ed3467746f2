/*
 * Scales a text sticker and its background up from nothing, with an asset bitmap painted behind
 * the text. The constructor finds the TextStickView, builds the scale curve, loads the bitmap and
 * installs two draw callbacks. One callback paints the bitmap centre-cropped inside the background
 * view, and the other draws the text inside a saved layer. Each onUpdate turns elapsed play time
 * into a 24 fps frame, samples the curve there and gives the same scale to both views. reset()
 * records the background's horizontal translation, and resetInitial() restores it with a scale of
 * 1.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class StoryArtTextAnimation32 extends ViewAnimator {
    // basic info
    private final float TIME_UNIT = 1000000f;     //每秒的微秒数
    /**
     * Frames are counted at a fixed 24 per second here, whatever frameRate the constructor hands
     * to the superclass.
     */
    private float FRAME_RATE = 24f;             //视频每秒播放帧数
    private float curTime;              //当前播放时间，以微秒为单位
    private float bmWidth;     // 图片宽
    private float bmHeight;    // 图片高
    private int curStamp;

    private TextStickView textStickView;
    private TextBgView textBgView;
    private float initialBgX;

    private Matrix matrix = new Matrix();

    // anim asset
    private final String ASSETS_FOLDER = "anim/";
    private final String IMAGE = "story_art_32.png";
    private Bitmap chatBm;            //图片
    private float bmAspectRatio = 1.81875f;       // 图片长宽比
    private float bmVMargin = 10f;                      // 图片垂直padding
    private float bmHMargin = bmVMargin * bmAspectRatio;      // 图片水平padding
    private Paint bmPaint;

    // scale
    private FrameValueMapper scaleMapper = new FrameValueMapper();
    private float scaleRatio = 0;
    /**
     * Phase boundaries in seconds; at 24 fps they become frames 0, 9 (0.4 × 24 = 9.6, truncated)
     * and 12.
     */
    private float[] SCALE_STAMP = {0.00f, 0.4f, 0.5f};

    public StoryArtTextAnimation32(View view, long duration, float frameRate) {
        super(view, null, duration, frameRate);
        // The view must be an OKStickerView or a TextStickView, because textStickView is used a
        // few lines below without a null check.
        if (view instanceof OKStickerView) {
            this.textStickView = ((OKStickerView)view).getContentView();
        }
        else if (view instanceof TextStickView) {
            this.textStickView = (TextStickView) view;
        }
        initValueMapper(); //init difference mapper
        initPaint();       //init paint
        initBitmap();      //init bitmap

        this.textBgView = textStickView.getTextBgView();
        this.initialBgX = textBgView.getTranslationX();
        // rewrite the canvas draw method
        textBgView.setCustomBgDraw((canvas) -> {
            if(chatBm != null && !chatBm.isRecycled()) {
                final float viewWidth = textBgView.getWidth();
                final float viewHeight = textBgView.getHeight();
                final float centerX = viewWidth / 2;
                final float centerY = viewHeight / 2;
                // These are the bounds the bitmap must cover, e.g. 263.625 × 80 for a 300 × 100
                // view with the 18.1875 and 10 margins.
                bmWidth = viewWidth - bmHMargin * 2;
                bmHeight = viewHeight - bmVMargin * 2;

                // centerCrop
                final float scale = Math.max(bmWidth / chatBm.getWidth(), bmHeight / chatBm.getHeight());

                matrix.reset();
                // Centring first and then scaling about the view's centre keeps the bitmap
                // centred; with the steps swapped, the offset, computed from the unscaled size,
                // would no longer centre it.
                matrix.postTranslate(centerX - chatBm.getWidth()/2f, centerY - chatBm.getHeight()/2f);
                matrix.postScale(scale, scale, centerX, centerY);

                canvas.drawBitmap(chatBm, matrix, bmPaint);
            }
        });
        textStickView.setCustomeTextDraw(new TextStickView.SimpleCustomeTextDraw(){
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                // superDraw
                textStickView.setOnSuperDraw(true);
                // The nested draw goes into an offscreen layer the size of the view, and the flag
                // is raised only while that draw runs.
                final int saveCount = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                textStickView.draw(canvas); // draw text
                canvas.restoreToCount(saveCount);
                textStickView.setOnSuperDraw(false);
            }
        });
    }

    private float adjust(float v) {
        return Math.min(1, Math.max(0, v));
    }

    private void initBitmap() {
        chatBm = BitmapUtils3.loadAssetBitmap(ASSETS_FOLDER + IMAGE);
    }

    private void initPaint() {
        bmPaint = new Paint();
        bmPaint.setAntiAlias(true);
    }

    private void initValueMapper() {
        // Frames 0–9: scale rises from 0 to 1 along easeOutCirc, fast at first and slowing near
        // full size.
        scaleMapper.addTransformation(
                (int)(SCALE_STAMP[0] * FRAME_RATE),
                (int)(SCALE_STAMP[1] * FRAME_RATE),
                0f, 1f, this::easeOutCirc);

        // Frames 9–12: a slight settle from 1 down to 0.98.
        scaleMapper.addTransformation(
                (int)(SCALE_STAMP[1] * FRAME_RATE),
                (int)(SCALE_STAMP[2] * FRAME_RATE),
                1f, 0.98f, this::easeOutCirc);
    }

    public float easeInExpo(float x) {
        // y = 2 ^ (10x - 10)
        return x == 0 ? 0 : (float) Math.pow(2, 10 * x - 10);
    }
    @Override
    public float easeInOutCubic(float x) {
        return x < 0.5f ? 4 * x * x * x
                : (float) (1 - Math.pow(-2 * x + 2, 3) / 2);
    }
    @Override
    public float easeOutCirc(float x) {
        return (float) Math.sqrt(1 - Math.pow(x - 1, 2));
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // Elapsed time is in microseconds; 500000 µs becomes 0.5 × 24 = frame 12, the end of the
        // curve.
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);

        scaleRatio = scaleMapper.getCurrentValue(curStamp);
        final float viewWidth = textStickView.getWidth();
        final float viewHeight = textStickView.getHeight();
        final float textViewWidth = textBgView.getWidth();
        final float textViewHeight = textBgView.getHeight();
        float halfWidth = ( ( textViewWidth/2f ) + ( viewWidth/2f ) );
        float halfHeight = ( ( textViewHeight/2f ) + ( viewHeight/2f ) );
        // The sticker's pivot is half the background's size plus half the sticker's own, moved 30
        // further along x.
        textStickView.setPivotX(halfWidth + 30f);
        textStickView.setPivotY(halfHeight);
        textStickView.setScaleX(scaleRatio);
        textStickView.setScaleY(scaleRatio);
        // The background scales about its bottom-right corner.
        textBgView.setPivotX(textViewWidth);
        textBgView.setPivotY(textViewHeight);
        textBgView.setScaleX(scaleRatio);
        textBgView.setScaleY(scaleRatio);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        // Read after super.reset(), so resetInitial() later brings back the translation the
        // background had at this point.
        this.initialBgX = textBgView.getTranslationX();
    }

    @Override
    public void resetInitial() {
        textBgView.setTranslationX(initialBgX);
        // Both views return to full size, not to the curve's starting value of 0.
        scaleRatio = 1f;
        textBgView.setScaleY(scaleRatio);
        textBgView.setScaleX(scaleRatio);
        textStickView.setScaleY(scaleRatio);
        textStickView.setScaleX(scaleRatio);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void setColor(int newColor) {
        // reset
        textBgView.invalidate();
        textStickView.invalidate();
    }

    private float getProgress(float startTime, float endTime, float curTime) {
        if (curTime <= startTime)
            return 0;
        if (curTime >= endTime)
            return 1;
        return (curTime - startTime)/(endTime - startTime);
    }
}
