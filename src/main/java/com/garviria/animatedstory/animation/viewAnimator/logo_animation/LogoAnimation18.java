/*
 * Animates a text sticker's background as a logo reveal. Four line segments crossing at the centre
 * of the TextBgView grow outward and are then hollowed out from the middle by an erasing circle.
 * Meanwhile a social icon fades and scales in as a round cut-out and moves its centre from
 * mid-height to the text line height, and then the sticker text slides up into view. Each
 * FrameValueMapper maps a 30 fps frame index to one value, and onUpdate stores the six current
 * values in fields that the two draw callbacks read. Outside playback, initAnimationValue writes
 * the last-frame values, so the callbacks draw the finished picture.
 */
package com.garviria.animatedstory.animation.viewAnimator.logo_animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.ViewAnimator;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.util.LayoutUtils;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 旋转线条裁剪图片（自备社交图标）
 */
public class LogoAnimation18 extends ViewAnimator {
    private TextBgView textBgView;
    private TextStickView textStickView;

    //涉及到对画笔的一些操作
    private Paint paintLine; //线的画笔
    private Paint paintLogo; //logo图的画笔
    private Paint paintCut; //用去裁剪的画笔
    private Paint paintCutLine; //用去裁剪线的画笔
    private Path lineTop = new Path();
    private Path lineBottom = new Path();
    private Path lineRight = new Path();
    private Path lineLeft = new Path();
    private Rect rectBitmap = new Rect(0, 0, 0, 0); //用来表示原图大小
    private Rect rectBitmapDest = new Rect(0, 0, 0, 0);//用来表示要将原图画到大小地方

    private Bitmap logoBm;//图片
    private String imageName;

    //记录其在某一时刻改变值的记录器
    private FrameValueMapper lineScalePointMapper = new FrameValueMapper(); //线条变化
    private FrameValueMapper lineCutPointMapper = new FrameValueMapper(); //线条裁剪
    private FrameValueMapper imageShowScaleMapper = new FrameValueMapper(); //缩放
    private FrameValueMapper imageShowAlphaMapper = new FrameValueMapper(); //透明度
    private FrameValueMapper imageMoveMapper = new FrameValueMapper(); //图片移动
    private FrameValueMapper textMoveMapper = new FrameValueMapper(); //在线条划过后文字移动

    //记录动画中途变化的对应值
    private float lineScalePointValue;
    private float lineCutPointValue;
    private float imageShowScaleValue;
    private float imageShowAlphaValue;
    private float imageMoveValue;
    private float textMoveValue;

    private float initialBgX; //初始X位置
    private float initialBgY; //初始Y位置
    private float initialX; //初始X位置
    private float initialY; //初始Y位置
    /**
     * Zero also marks that textBgView was not laid out when the mappers were built; onUpdate
     * rebuilds them while it stays zero, because imageMoveMapper's start and end depend on it.
     */
    private float textBgViewHeight = 0;

    /**
     * Colours only the line strokes; setColor maps 0 to opaque black.
     */
    private int bgColor = 0xff000000;

    /**
     * Microseconds per second; with FRAME_RATE it turns elapsed play time into a frame index in
     * onUpdate.
     */
    private final long SECOND = 1000 * 1000L;//秒 单位 微秒
    private final int FRAME_RATE = 30;

    /**
     * 注意需要传 所要显示的自备社交图标
     */
    public LogoAnimation18(View targetView, long duration, float duration_lv, String imageName) {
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
        // textBgView must be set before initData reads its translation, and the bitmap and paints
        // must exist before the draw callbacks can run.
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
        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(5);
        paintLine.setColor(bgColor);
        paintLine.setAntiAlias(true);

        paintLogo = new Paint();
        paintLogo.setAntiAlias(true);
        // SRC_IN keeps the bitmap only where the canvas already has pixels, which makes the filled
        // paintCut circle act as a mask.
        paintLogo.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        paintCut = new Paint();
        paintCut.setStyle(Paint.Style.FILL);
        paintCut.setAntiAlias(true);

        paintCutLine = new Paint();
        paintCutLine.setStyle(Paint.Style.FILL);
        paintCutLine.setAntiAlias(true);
        // DST_OUT erases existing pixels under whatever shape is drawn, whatever the paint's
        // colour.
        paintCutLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * 通过mapper记录每个阶段所需的值
     */
    private void initMapper() {
        // Sizes are read at call time, so mappers built before layout carry zeros; reset and
        // onUpdate call this again.
        int textViewHeight = textStickView.getHeight();
        int lineHeight = textStickView.getTextLineHeight();

        //textBgView尚未布局时高度为0，onUpdate中会重新初始化
        textBgViewHeight = textBgView.getHeight(); //获取实际高度

        lineScalePointMapper.clearAllTransformation(); //线条单向变化
        lineScalePointMapper.addTransformation(0, 16, 0f, 1f, this::easeInOutCubic);

        // The hole starts two frames after the lines and ends four frames later, so the lines grow
        // first and are then eaten from the centre; at value 1 its radius equals the line
        // half-length and no line is left.
        lineCutPointMapper.clearAllTransformation(); //线条裁剪
        lineCutPointMapper.addTransformation(2, 20, 0f, 1f, this::easeInOutCubic);

        // Icon diameter as a fraction of background width: it rises to 0.5 by frame 18, dips to
        // 0.4 at 24, rebounds to 0.46 at 28, holds to 33 and ends at 0.6 at 48, so on a 200 px
        // view that is 100, 80, 92 and 120 px.
        imageShowScaleMapper.clearAllTransformation(); //图片缩放变化
        imageShowScaleMapper.addTransformation(0, 18, 0f, 0.5f, this::easeInOutCubic);
        imageShowScaleMapper.addTransformation(18, 24, 0.5f, 0.4f, this::easeInOutCubic);
        imageShowScaleMapper.addTransformation(24, 28, 0.4f, 0.46f, this::easeInOutCubic);
        imageShowScaleMapper.addTransformation(28, 33, 0.46f, 0.46f);
        imageShowScaleMapper.addTransformation(33, 48, 0.46f, 0.6f, this::easeInOutCubic);

        imageShowAlphaMapper.clearAllTransformation(); //图片透明度变化
        imageShowAlphaMapper.addTransformation(0, 18, 0f, 1f, this::easeInOutCubic);

        imageMoveMapper.clearAllTransformation(); //图片移动变化
        // The icon's centre y holds at mid-height until frame 39, then eases to the text line
        // height by frame 48.
        imageMoveMapper.addTransformation(0, 39, textBgViewHeight / 2, textBgViewHeight / 2);
        imageMoveMapper.addTransformation(39, 48, textBgViewHeight / 2, lineHeight, this::easeInOutCubic);

        textMoveMapper.clearAllTransformation(); //文字移动变化
        // The text offset stays at the full view height until frame 48, which puts it past the
        // saveLayer bounds and out of sight, then eases to 0 by frame 56.
        textMoveMapper.addTransformation(0, 48, textViewHeight, textViewHeight);
        textMoveMapper.addTransformation(48, 56, textViewHeight, 0, this::easeInOutQuint);

        // Leaves the rest values in place; onUpdate overwrites them on its next call.
        initAnimationValue();

    }

    /**
     * 自定义textView绘制，按textMoveValue平移文字
     */
    private void initTextViewDraw() {
        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                // The flag is raised only around the nested draw call and cleared straight after
                // it.
                textStickView.setOnSuperDraw(true);
                // The layer is bounded to the view, so text shifted by textMoveValue is cut off at
                // the view's bottom edge.
                int saveCount = canvas.saveLayer(0, 0, LogoAnimation18.this.textStickView.getWidth(), LogoAnimation18.this.textStickView.getHeight(), null);
                canvas.translate(0, textMoveValue);
                textStickView.draw(canvas);
                canvas.restoreToCount(saveCount);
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
        // A software layer gives the view its own offscreen pixels, so the DST_OUT and SRC_IN
        // paints below composite only against what this callback draws.
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textBgView.setCustomBgDraw(canvas -> {
            float centerX = textBgView.getWidth() / 2f;
            float centerY = textBgView.getHeight() / 2f;
            // Length comes from the view width, not its height: width 200 and value 0.5 give a
            // segment from centreY - 50 to centreY + 50.
            float altitude = textBgView.getWidth() * lineScalePointValue;
            float startY = centerY - altitude / 2;
            float endY = centerY + altitude / 2;

            lineTop.reset();
            lineTop.moveTo(centerX, startY);
            lineTop.lineTo(centerX, endY);
            canvas.drawPath(lineTop, paintLine);

            // The vertical segment's endpoints are passed to LayoutUtils.rotatePoint about the
            // centre with 45, 90 and 135 to build the other three segments.
            PointF rotateStartPointF = LayoutUtils.rotatePoint(centerX, centerY, centerX, startY, 45);
            PointF rotateEndPointF = LayoutUtils.rotatePoint(centerX, centerY, centerX, endY, 45);
            lineBottom.reset();
            lineBottom.moveTo(rotateStartPointF.x, rotateStartPointF.y);
            lineBottom.lineTo(rotateEndPointF.x, rotateEndPointF.y);
            canvas.drawPath(lineBottom, paintLine);

            PointF rotateStartPointF1 = LayoutUtils.rotatePoint(centerX, centerY, centerX, startY, 90);
            PointF rotateEndPointF1 = LayoutUtils.rotatePoint(centerX, centerY, centerX, endY, 90);
            lineLeft.reset();
            lineLeft.moveTo(rotateStartPointF1.x, rotateStartPointF1.y);
            lineLeft.lineTo(rotateEndPointF1.x, rotateEndPointF1.y);
            canvas.drawPath(lineLeft, paintLine);

            PointF rotateStartPointF2 = LayoutUtils.rotatePoint(centerX, centerY, centerX, startY, 135);
            PointF rotateEndPointF2 = LayoutUtils.rotatePoint(centerX, centerY, centerX, endY, 135);
            lineRight.reset();
            lineRight.moveTo(rotateStartPointF2.x, rotateStartPointF2.y);
            lineRight.lineTo(rotateEndPointF2.x, rotateEndPointF2.y);
            canvas.drawPath(lineRight, paintLine);

            // Erases a centred disc from the lines already drawn; its radius grows with
            // lineCutPointValue, so the spokes vanish from the middle outward.
            canvas.drawCircle(centerX, centerY, altitude * lineCutPointValue / 2, paintCutLine);

            canvas.save();
            rectBitmap.set(0, 0, logoBm.getWidth(), logoBm.getHeight());
            // The mask circle and the bitmap share one alpha: a value of 0.5 gives (int) 127.5 =
            // 127.
            paintLogo.setAlpha((int) (imageShowAlphaValue * 255));
            paintCut.setAlpha((int) (imageShowAlphaValue * 255));

            //移动
            float rect_translate_y = imageMoveValue;
            //放大缩小
            int rect_width = (int) (textBgView.getWidth() * imageShowScaleValue);
            int rect_height = (int) (textBgView.getWidth() * imageShowScaleValue);
            int rect_start_x = (int) ((textBgView.getWidth() / 2f) - rect_width / 2f);
            // Centred horizontally and on imageMoveValue vertically: width 200, scale 0.5 and
            // imageMoveValue 50 give the destination (50,0)-(150,100).
            int rect_start_y = (int) (rect_translate_y - rect_height / 2f);
            rectBitmapDest.set(rect_start_x, rect_start_y, rect_start_x + rect_width, rect_start_y + rect_height);
            // The disc is first cleared so lines under the icon disappear, then filled with
            // paintCut; the SRC_IN bitmap draw keeps pixels only where that fill exists, so the
            // icon appears round.
            canvas.drawCircle(rect_start_x + rect_width / 2f, rect_start_y + rect_height / 2f, rect_width / 2f, paintCutLine);
            canvas.drawCircle(rect_start_x + rect_width / 2f, rect_start_y + rect_height / 2f, rect_width / 2f, paintCut);
            canvas.drawBitmap(logoBm, rectBitmap, rectBitmapDest, paintLogo);
            canvas.restore();
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        initialLocation();
        bgColor = 0xff000000; //默认黑色
        logoBm = getSocialPic(imageName);
    }

    /**
     * 初始化数值
     */
    public void initAnimationValue() {
        // Each value equals its mapper's final keyframe, so the picture at rest matches the last
        // animation frame.
        int lineHeight = textStickView.getTextLineHeight();
        lineScalePointValue = 1f;
        lineCutPointValue = 1f;
        imageShowScaleValue = 0.6f;
        imageShowAlphaValue = 1f;
        imageMoveValue = lineHeight;
        textMoveValue = 0f;
    }

    /**
     * 得到初始位置
     */
    public void initialLocation() {
        // Captured translations are what resetBaseInitialMessage restores.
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
        if (textBgViewHeight == 0) {
            initMapper();
        }
        // Elapsed time in microseconds times 30 over one million gives the frame: 500000 elapsed
        // gives 15, and the int cast drops any fraction.
        float rate = (playTime - startTime) * FRAME_RATE / SECOND; //计算现在进行到哪一帧
        int index = (int) rate; //为第几帧

        lineScalePointValue = lineScalePointMapper.getCurrentValue(index); //线条单向变化
        lineCutPointValue = lineCutPointMapper.getCurrentValue(index); //线条裁剪
        imageShowScaleValue = imageShowScaleMapper.getCurrentValue(index); //图片缩放变化
        imageShowAlphaValue = imageShowAlphaMapper.getCurrentValue(index); //图片透明度变化
        imageMoveValue = imageMoveMapper.getCurrentValue(index); //图片移动变化
        textMoveValue = textMoveMapper.getCurrentValue(index); //文字移动移动变化
        // Invalidating both views runs the background and text callbacks with the values just
        // stored.
        textBgView.invalidate();
        textStickView.invalidate();
    }


    /**
     * 重置
     */
    @Override
    public void reset() {
        // The current translations become the new initial position, and the mappers are rebuilt
        // with the sizes the views have now.
        super.reset();
        initialLocation();
        initMapper();
        initAnimationValue();
    }

    /**
     * Returns both views to unit scale, full opacity and the translations last captured by
     * initialLocation.
     */
    public void resetBaseInitialMessage() {
        textBgView.setScaleX(1f);
        textBgView.setScaleY(1f);
        textBgView.setAlpha(1f);
        textBgView.setTranslationX(initialBgX);
        textBgView.setTranslationY(initialBgY);
        textStickView.setScaleX(1f);
        textStickView.setScaleY(1f);
        textStickView.setAlpha(1f);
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


    @Override
    public void setColor(int color) {
        // Only paintLine takes the colour; the icon mask and bitmap are unaffected.
        if (color == 0) {
            bgColor = 0xff000000;
        } else {
            bgColor = color;
        }
        paintLine.setColor(bgColor);
        textBgView.invalidate();
    }
}
