/*
 * Plays a logo reveal on a text sticker by drawing on its background view and text view through
 * custom draw callbacks. The constructor finds the TextStickView, either directly or inside an
 * OKStickerView, and builds paints, keyframe mappers and the callbacks. onUpdate turns elapsed
 * playback time into a 30 fps frame index, samples each mapper into a field, and invalidates both
 * views. The draw lambdas only read those fields, so they show whatever the last update or reset
 * stored.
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
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.ViewAnimator;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.util.LayoutUtils;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * LOGO动画
 * <p>
 * 具体动画分解：
 * ---->texView 位移
 * <p>
 * ---->logo View 位移
 */
public class LogoAnimation17 extends ViewAnimator {

    private Bitmap logoBm;
    /**
     * Microseconds per second, matching the constructor's durationUs and the playTime and
     * startTime units used in onUpdate.
     */
    private final long SECOND = 1000 * 1000;
    private Paint paintCut;
    private Paint paintLine;
    private Paint paintDot;
    private Paint paintLogo;
    /**
     * Frames per second used to turn elapsed time into a mapper frame index; the last keyframe is
     * frame 68, about 2.3 seconds of animation.
     */
    private final int FRAME_RATE = 30;
    /**
     * Dot radius in pixels; it also offsets mapper endpoints so the dots stay inside the
     * background view.
     */
    private final int dotRadius = 8;

    private int bgColor = 0xFF000000;
    private float initialBgX;
    private float initialBgY;
    private float initialX;
    private float initialY;
    private float dotMoveYValue;
    private float dotScaleValue;
    private float dotMoveXValue;
    private float dotRotateValue;
    private float imageShowScaleValue;
    private float imageMoveValue;
    private float textMoveValue;
    private TextBgView textBgView;
    private TextStickView textStickView;
    /**
     * Path and rects are reset and reused on every background draw rather than allocated per
     * frame.
     */
    private Path line = new Path();
    private Rect rectBitmap = new Rect(0, 0, 0, 0);
    private Rect rectBitmapDest = new Rect(0, 0, 0, 0);
    private RectF oval = new RectF();

    private int textBgViewWidth;
    private int textBgViewHeight;
    private FrameValueMapper dotMoveYMapper = new FrameValueMapper();
    private FrameValueMapper dotScaleMapper = new FrameValueMapper();
    private FrameValueMapper dotMoveXMapper = new FrameValueMapper();
    private FrameValueMapper dotRotateMapper = new FrameValueMapper();
    private FrameValueMapper imageShowScaleMapper = new FrameValueMapper();
    private FrameValueMapper imageMoveMapper = new FrameValueMapper();
    private FrameValueMapper textMoveMapper = new FrameValueMapper();
    private String imageName;

    public LogoAnimation17(View targetView, long durationUs, float scale, String imageName) {
        super(targetView, null, durationUs, scale);
        // targetView must be one of these two types, because textStickView is dereferenced just
        // below.
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }
        this.imageName = imageName;
        textBgView = textStickView.getTextBgView();
        // initData sets bgColor before initDrawTool copies it into the paints; initMapper reads
        // view sizes, which are zero before layout, so onUpdate rebuilds the mappers later if
        // needed.
        initData();
        initDrawTool();
        initMapper();
        initTextViewDraw();

        initBackGroundDraw();
        // Posted so the views are reset after the current message queue work, typically once
        // layout has run.
        textStickView.post(this::resetInitial);
    }


    private void initBackGroundDraw() {
        // paintLogo uses SRC_IN, which keeps logo pixels only where the arcs were just drawn; the
        // software layer makes that blend work against this view's own pixels.
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textBgView.setCustomBgDraw(canvas -> {
            int bgWidth = textBgView.getWidth();
            rectBitmap.set(0, 0, logoBm.getWidth(), logoBm.getHeight());
            // The logo is a square whose side is width times imageShowScaleValue, centred
            // horizontally. For example, width 400 at scale 0.4 gives a 160 px square with left
            // edge 120.
            float logoCenterY = dotRadius + imageMoveValue;
            int logoDrawWidth = (int) (textBgView.getWidth() * imageShowScaleValue);
            int logoDrawHeight = (int) (textBgView.getWidth() * imageShowScaleValue);
            int left = (int) (textBgView.getWidth() / 2f - logoDrawWidth / 2f);
            int top = (int) (logoCenterY - logoDrawHeight / 2f);
            rectBitmapDest.set(left, top, left + logoDrawWidth, top + logoDrawHeight);
            oval.set(left, top, left + logoDrawWidth, top + logoDrawHeight);
            // Two pie wedges, starting at 0° and -180°, each sweep dotRotateValue degrees. At 0
            // the mask is empty and the logo is hidden; at 180 they cover the whole oval. paintCut
            // keeps Paint's default opaque black, and only its coverage matters here.
            canvas.drawArc(oval, 0, 0 + dotRotateValue, true, paintCut);
            canvas.drawArc(oval, -180, 0 + dotRotateValue, true, paintCut);
            canvas.drawBitmap(logoBm, rectBitmap, rectBitmapDest, paintLogo);
            // Once the dot has split, two dots at ±dotMoveXValue from the centre are joined by a
            // line, and both ends go through LayoutUtils.rotatePoint about (centerX, lineY) with
            // dotRotateValue.
            if (dotMoveXValue != 0) {
                line.reset();
                float centerX = bgWidth / 2f;
                float lineY = dotMoveYValue + dotRadius;
                PointF point1 = LayoutUtils.rotatePoint(centerX, lineY, centerX - dotMoveXValue, lineY, dotRotateValue);
                PointF point2 = LayoutUtils.rotatePoint(centerX, lineY, centerX + dotMoveXValue, lineY, dotRotateValue);
                line.moveTo(point1.x, point1.y);
                line.lineTo(point2.x, point2.y);
                canvas.drawCircle(point1.x, point1.y, dotRadius * dotScaleValue, paintDot);
                canvas.drawCircle(point2.x, point2.y, dotRadius * dotScaleValue, paintDot);
                canvas.drawPath(line, paintLine);
            } else {
                // Before the split, a single dot sits at the horizontal centre.
                canvas.drawCircle(bgWidth / 2f, dotMoveYValue + dotRadius, dotRadius * dotScaleValue, paintDot);
            }
        });
    }

    private void initData() {
        initialLocation();
        bgColor = 0xff000000;
        // getSocialPic supplies the logo, which the background callback draws without a null
        // check.
        logoBm = getSocialPic(imageName);
    }

    private void initDrawTool() {
        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(5);
        paintLine.setColor(bgColor);
        paintLine.setAntiAlias(true);

        paintDot = new Paint();
        paintDot.setStyle(Paint.Style.FILL);
        paintDot.setColor(bgColor);
        paintDot.setAntiAlias(true);


        paintLogo = new Paint();
        paintLogo.setAntiAlias(true);
        paintLogo.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        paintCut = new Paint();
        paintCut.setStyle(Paint.Style.FILL);
        paintCut.setAntiAlias(true);
    }

    /**
     * Frame timeline: 0–4 the dot grows; 4–17 the dot and logo drop together; 17–25 the dot splits
     * sideways; 25–35 the rotation reveals the logo; 35–58 the logo grows and rises while the dots
     * fall and narrow; 48–56 the text slides up.
     */
    private void initMapper() {
        textBgViewHeight = textBgView.getHeight();
        textBgViewWidth = textBgView.getWidth();
        int textLineHeight = textStickView.getTextLineHeight();
        int textStickViewHeight = textStickView.getHeight();
        // 竖直方向小圆点的移动
        dotMoveYMapper.clearAllTransformation();
        dotMoveYMapper.addTransformation(0, 4, 0, 0);
        // Drops to one text line plus half the sticker height; the logo mapper uses the same path,
        // so the logo follows the dot.
        dotMoveYMapper.addTransformation(4, 17, 0, textLineHeight + textStickViewHeight / 2f, this::easeInOutCubic);
        dotMoveYMapper.addTransformation(17, 35, textLineHeight + textStickViewHeight / 2f, textLineHeight + textStickViewHeight / 2f);
        // The dots end at the bottom edge, one diameter above the view height.
        dotMoveYMapper.addTransformation(35, 58, textLineHeight + textStickViewHeight / 2f, textBgViewHeight - dotRadius * 2f, this::easeInOutQuint);

        // 小圆点的缩放
        dotScaleMapper.clearAllTransformation();
        dotScaleMapper.addTransformation(0, 4, 0, 1f, this::easeInOutQuint);
        dotScaleMapper.addTransformation(4, 25, 1f, 1f);
        dotScaleMapper.addTransformation(25, 45, 1f, 0f);

        // 左右移动
        dotMoveXMapper.clearAllTransformation();
        dotMoveXMapper.addTransformation(0, 17, 0, 0);
        // Each dot travels half the width minus its radius. Width 400 gives 192, which puts the
        // dot centres one radius inside each edge.
        dotMoveXMapper.addTransformation(17, 25, 0, textBgViewWidth / 2f - dotRadius, this::easeInOutQuint);
        dotMoveXMapper.addTransformation(25, 35, textBgViewWidth / 2f - dotRadius, textBgViewWidth / 2f - dotRadius);
        dotMoveXMapper.addTransformation(35, 58, textBgViewWidth / 2f - dotRadius, (textBgViewWidth / 2f - dotRadius) * 0.8f);
        dotMoveXMapper.addTransformation(35, 58, textBgViewWidth / 2f - dotRadius, (textBgViewWidth / 2f - dotRadius) * 0.8f);
        // The dots close back to the centre, and the line branch stops drawing once the value
        // reaches 0.
        dotMoveXMapper.addTransformation(58, 68, (textBgViewWidth / 2f - dotRadius) * 0.8f, 0, this::easeInOutQuint);

        // 转圈
        dotRotateMapper.clearAllTransformation();
        dotRotateMapper.addTransformation(0, 25, 0, 0);
        dotRotateMapper.addTransformation(25, 35, 0, 180, this::easeInOutQuint);

        // logo放大
        imageShowScaleMapper.clearAllTransformation();
        imageShowScaleMapper.addTransformation(0, 35, 0.4f, 0.4f);
        imageShowScaleMapper.addTransformation(35, 58, 0.4f, 0.6f, this::easeInOutQuint);

        // logo位移
        imageMoveMapper.clearAllTransformation();
        imageMoveMapper.addTransformation(0, 4, 0, 0);
        imageMoveMapper.addTransformation(4, 17, 0, textLineHeight + textStickViewHeight / 2f, this::easeInOutCubic);
        imageMoveMapper.addTransformation(17, 35, textLineHeight + textStickViewHeight / 2f, textLineHeight + textStickViewHeight / 2f);
        // The logo settles one text line below the top, the same value initAnimationValue uses.
        imageMoveMapper.addTransformation(35, 58, textLineHeight + textStickViewHeight / 2f, textLineHeight, this::easeInOutQuint);

        // text 上移
        textMoveMapper.clearAllTransformation();
        textMoveMapper.addTransformation(0, 48, textStickViewHeight, textStickViewHeight);
        // The text starts pushed down by its full height, so it is hidden by the layer bounds,
        // then slides to 0.
        textMoveMapper.addTransformation(48, 56, textStickViewHeight, 0, this::easeInOutQuint);
        // Leaves the fields at the finished look until the first update overwrites them.
        initAnimationValue();
    }

    private void initTextViewDraw() {
        TextStickView.SimpleCustomeTextDraw CustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                // The layer is bounded to the sticker's size, so text translated below it is
                // clipped. The super-draw flag is set only around the nested draw call.
                int sc = canvas.saveLayer(0, 0, LogoAnimation17.this.textStickView.getWidth(), LogoAnimation17.this.textStickView.getHeight(), null);
                canvas.translate(0, textMoveValue);
                textStickView.draw(canvas);
                canvas.restoreToCount(sc);
                textStickView.setOnSuperDraw(false);
            }
        };

        if (textStickView != null) {
            textStickView.setCustomeTextDraw(CustomeTextDraw);
        }
    }

    public void initAnimationValue() {
        int textLineHeight = textStickView.getTextLineHeight();
        dotMoveYValue = 0;
        dotMoveXValue = 0;
        dotScaleValue = 0;
        // These match the mapper values after frame 58: rotation 180, scale 0.6, logo at
        // textLineHeight, dot scale 0 and text offset 0, so the idle state shows the end frame.
        dotRotateValue = 180;
        imageShowScaleValue = 0.6f;
        imageMoveValue = textLineHeight;
        textMoveValue = 0;
    }

    public void initialLocation() {
        initialBgX = textBgView.getTranslationX();
        initialBgY = textBgView.getTranslationY();
        initialX = textStickView.getTranslationX();
        initialY = textStickView.getTranslationY();
    }

    @Override
    protected void onUpdate() {
        // Zero sizes mean the mappers were built before layout and every endpoint depending on
        // width or height would be zero.
        if (textBgViewHeight == 0 || textBgViewWidth == 0) {
            initMapper();
        }
        // Elapsed microseconds times 30 divided by 1,000,000, truncated. For example, 500,000 µs
        // gives frame 15.
        int offsetIndex = (int) (((playTime - startTime) * (float) FRAME_RATE) / (float) SECOND);
        dotMoveYValue = dotMoveYMapper.getCurrentValue(offsetIndex);
        dotScaleValue = dotScaleMapper.getCurrentValue(offsetIndex);
        dotMoveXValue = dotMoveXMapper.getCurrentValue(offsetIndex);
        dotRotateValue = dotRotateMapper.getCurrentValue(offsetIndex);
        imageShowScaleValue = imageShowScaleMapper.getCurrentValue(offsetIndex);
        imageMoveValue = imageMoveMapper.getCurrentValue(offsetIndex);
        textMoveValue = textMoveMapper.getCurrentValue(offsetIndex);

        // Both views are invalidated so their callbacks redraw with the new values.
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        // Captures the current translations and rebuilds the mappers for the current sizes before
        // restoring the end-frame values.
        initialLocation();
        initMapper();
        initAnimationValue();
    }

    public void resetBaseInitialMessage() {
        textBgView.setScaleX(1f);
        textBgView.setScaleY(1f);
        textBgView.setAlpha(1f);
        // Translations go back to what initialLocation last captured, while scale and alpha are
        // forced to 1.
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
        // Zero (fully transparent) falls back to opaque black. The paints copy their colour when
        // built in the constructor, so they are recoloured here as well.
        if (color == 0) {
            this.bgColor = 0xFF000000;
        } else {
            this.bgColor = color;
        }
        paintLine.setColor(bgColor);
        paintDot.setColor(bgColor);
        textBgView.invalidate();
    }
}
