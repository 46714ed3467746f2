/*
 * Animates a social icon spinning into the centre of a text sticker's background. Over frames 0 to
 * 30, one second at 30 fps, the icon fades from transparent to opaque, grows from nothing to full
 * size and turns twelve full revolutions, all linearly. onUpdate turns elapsed play time into a
 * frame index, stores the three mapper values in fields and invalidates both views. The background
 * callback reads those fields to rotate the canvas and draw the icon masked to a circle. The
 * sticker text stays transparent during playback and while the background is shown.
 */
package com.garviria.animatedstory.animation.viewAnimator.logo_animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.ViewAnimator;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 图片旋转
 */
public class LogoAnimation19 extends ViewAnimator {
    private TextBgView textBgView;
    private TextStickView textStickView;

    //涉及到对画笔的一些操作
    private Paint paintLogo1; //logo图的画笔
    /**
     * Has no alpha or transfer mode set, so it lays down an opaque filled circle that serves as
     * the mask for paintLogo1.
     */
    private Paint paintCut; //用去裁剪的画笔
    private Rect rectBitmap = new Rect(0, 0, 0, 0); //用来表示原图大小
    private Rect rectBitmapDest1 = new Rect(0, 0, 0, 0);//用来表示要将原图画到大小地方

    private Bitmap logoBm1;//图片
    private String imageName;

    //记录其在某一时刻改变值的记录器
    private FrameValueMapper bitmapAlphaMapper = new FrameValueMapper(); //透明度变化
    private FrameValueMapper bitmapScaleMapper = new FrameValueMapper(); //放大缩小
    private FrameValueMapper bitmapRotateMapper = new FrameValueMapper(); //旋转

    //记录动画中途变化的对应值
    private float bitmapAlphaValue;
    private float bitmapScaleValue;
    private float bitmapRotateValue;

    private float initialBgX; //初始X位置
    private float initialBgY; //初始Y位置
    private float initialX; //初始X位置
    private float initialY; //初始Y位置

    private final long SECOND = 1000 * 1000L;//秒 单位 微秒
    private final int FRAME_RATE = 30;

    /**
     * 注意需要传 所要显示的自备社交图标
     */
    public LogoAnimation19(View targetView, long duration, float duration_lv, String imageName) {
        super(targetView, null, duration, duration_lv);
        // targetView must be one of these two types, since textStickView is dereferenced right
        // below.
        if (targetView instanceof OKStickerView) {
            this.textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            this.textStickView = (TextStickView) targetView;
        }

        this.imageName = imageName;
        textBgView = textStickView.getTextBgView();
        initData();
        initDrawTool();
        initMapper();
        initTextViewDraw();
        initBackGroundDraw(); //初始化贴纸背景绘制
        // Views may not be laid out during construction, so restoring the captured translations
        // and the rest values is deferred until the posted task runs.
        textStickView.post(this::resetInitial); //布局后重置初始状态
    }


    /**
     * 初始化笔刷属性
     */
    private void initDrawTool() {
        paintLogo1 = new Paint();
        paintLogo1.setAntiAlias(true);
        // SRC_IN keeps the bitmap only where the canvas already has pixels, here the circle drawn
        // with paintCut.
        paintLogo1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        paintCut = new Paint();
        paintCut.setStyle(Paint.Style.FILL);
        paintCut.setAntiAlias(true);
    }

    /**
     * 通过mapper记录每个阶段所需的值
     */
    private void initMapper() {

        bitmapAlphaMapper.clearAllTransformation(); //透明度变化
        // No easing is passed, so at frame 15 alpha and scale are both 0.5 and the rotation is
        // 2160 degrees.
        bitmapAlphaMapper.addTransformation(0, 30, 0f, 1f);

        bitmapScaleMapper.clearAllTransformation(); //放大缩小
        bitmapScaleMapper.addTransformation(0, 30, 0f, 1f);

        bitmapRotateMapper.clearAllTransformation(); //旋转
        // 4320 degrees is a whole multiple of 360, so the last frame has the same orientation as
        // the rest value 0.
        bitmapRotateMapper.addTransformation(0, 30, 0f, 360f * 12f);

        initAnimationValue();

    }

    /**
     * 自定义textView绘制，根据播放状态切换透明度
     */
    private void initTextViewDraw() {
        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                //播放或显示背景时隐藏textView
                if (isPlaying || showBg) {
                    LogoAnimation19.this.textStickView.setAlpha(0f);
                    LogoAnimation19.this.textBgView.setAlpha(1f);
                } else {
                    //未播放且不显示背景时textView可见
                    LogoAnimation19.this.textStickView.setAlpha(1f);
                    LogoAnimation19.this.textBgView.setAlpha(0f);
                }
                // The flag is raised only around the nested draw call and cleared straight after
                // it.
                textStickView.setOnSuperDraw(true);
                textStickView.draw(canvas);
                textStickView.setOnSuperDraw(false);
            }
        };

        if (textStickView != null) {
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }
    }


    /**
     * textBgView的背景绘制
     */
    private void initBackGroundDraw() {
        // A software layer gives the view its own offscreen pixels, so the SRC_IN bitmap
        // composites only against the circle this callback draws.
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textBgView.setCustomBgDraw(canvas -> {
            //图片
            rectBitmap.set(0, 0, logoBm1.getWidth(), logoBm1.getHeight());
            paintLogo1.setAlpha((int) (bitmapAlphaValue * 255));

            // The base size is the view divided by 1.2: a 240 by 180 view gives 200 by 150 before
            // scaling.
            int rect_width = (int) (textBgView.getWidth() / 1.2f);
            int rect_height = (int) (textBgView.getHeight() / 1.2f);
            canvas.save();
            //旋转
            canvas.rotate(bitmapRotateValue, textBgView.getWidth() / 2f, textBgView.getHeight() / 2f);
            //缩放
            rect_width = (int) (rect_width * bitmapScaleValue);
            rect_height = (int) (rect_height * bitmapScaleValue);
            int rect_start_x = (int) ((textBgView.getWidth() / 2f) - (rect_width / 2f));
            int rect_start_y = (int) ((textBgView.getHeight() / 2f) - (rect_height / 2f));
            rectBitmapDest1.set(rect_start_x, rect_start_y, rect_start_x + rect_width, rect_start_y + rect_height);
            // The circle's radius is half the scaled width, so at scale 0 nothing is drawn.
            canvas.drawCircle(rect_start_x + rect_width / 2f, rect_start_y + rect_height / 2f, rect_width / 2f, paintCut);
            canvas.drawBitmap(logoBm1, rectBitmap, rectBitmapDest1, paintLogo1);
            canvas.restore();
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        initialLocation();
        logoBm1 = getSocialPic(imageName);
    }

    /**
     * 初始化数值
     */
    public void initAnimationValue() {
        // Rest values show the icon opaque, full size and unrotated.
        bitmapAlphaValue = 1f;
        bitmapScaleValue = 1f;
        bitmapRotateValue = 0f;
    }

    /**
     * 得到初始位置
     */
    public void initialLocation() {
        initialBgX = textBgView.getTranslationX();
        initialBgY = textBgView.getTranslationY();
        initialX = textStickView.getTranslationX();
        initialY = textStickView.getTranslationY();
    }


    /**
     * 更新，重新绘制textView和textBgView
     */
    @Override
    protected void onUpdate() {
        // Elapsed time in microseconds times 30 over one million gives the frame: 500000 elapsed
        // gives 15.
        float rate = (playTime - startTime) * FRAME_RATE / SECOND; //计算现在进行到哪一帧
        int index = (int) rate; //为第几帧
        bitmapAlphaValue = bitmapAlphaMapper.getCurrentValue(index); //透明度变化
        bitmapScaleValue = bitmapScaleMapper.getCurrentValue(index);
        bitmapRotateValue = bitmapRotateMapper.getCurrentValue(index);

        // The text is hidden on every update, whatever the draw callback set earlier.
        textStickView.setAlpha(0f);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    /**
     * 重置
     */
    @Override
    public void reset() {
        // The current translations become the new initial position and the mappers are rebuilt.
        super.reset();
        initialLocation();
        initMapper();
        initAnimationValue();
    }

    public void resetBaseInitialMessage() {
        textBgView.setScaleX(1f);
        textBgView.setScaleY(1f);
        textBgView.setAlpha(1f);
        textBgView.setTranslationX(initialBgX);
        textBgView.setTranslationY(initialBgY);
        textStickView.setScaleX(1f);
        textStickView.setScaleY(1f);
        // The text stays hidden after a reset; only the draw callback makes it visible, and only
        // while not playing and not showing the background.
        textStickView.setAlpha(0f);
        textStickView.setTranslationX(initialX);
        textStickView.setTranslationY(initialY);
    }

    @Override
    public void resetInitial() {
        resetBaseInitialMessage();
        initAnimationValue();
        textStickView.invalidate();
        textBgView.invalidate();
    }


}
