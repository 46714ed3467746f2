/*
 * Plays a logo intro on a text sticker. The background view starts pushed off to the right while
 * the logo grows inside a circular mask. The background then slides left past its rest position
 * and settles back, and the text rises into place from below. onUpdate turns elapsed time into a
 * frame index, samples four FrameValueMapper curves into fields, sets the background's X
 * translation and invalidates both views. The draw hooks set in the constructor read those fields.
 * Without a logo bitmap, an outline circle that grows with circleScaleValue is drawn in the logo's
 * place.
 */
package com.garviria.animatedstory.animation.viewAnimator.logo_animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class LogoAnimation16 extends ViewAnimator {

    private final long SECOND = 1000 * 1000;
    private final int FRAME_RATE = 30;
    private int bgColor = Color.BLACK;


    /**
     * circleScaleValue is the outline circle's radius as a fraction of half the background width.
     * It is used only when there is no bitmap.
     */
    private float circleScaleValue;
    private float imageShowScaleValue;
    private float textMoveValue;
    private float imageMoveValue;
    private float initialX;
    private float initialY;
    private float initialBgX;
    private float initialBgY;


    //image text style draw
    private Bitmap logoBm;

    private Paint paintLine;

    private Paint paintLogo;
    /**
     * paintCut fills the circle that acts as the logo's mask. Its colour is never set, so it keeps
     * the Paint default.
     */
    private Paint paintCut;

    //rect
    private Rect rectBitmap = new Rect(0,0,0,0);
    private Rect rectBitmapDest = new Rect(0,0,0,0);
    private FrameValueMapper circleScaleMapper = new FrameValueMapper();
    private FrameValueMapper imageShowScaleMapper = new FrameValueMapper();
    private FrameValueMapper textMoveMapper = new FrameValueMapper();
    private FrameValueMapper imageMoveMapper = new FrameValueMapper();

    private TextBgView textBgView;
    private TextStickView textStickView;
    private String imageName;


    public LogoAnimation16(View view, long duration, float frameDelay, String imageName) {
        super(view, null, duration, frameDelay);
        // As in the other logo animators, the view must be an OKStickerView or a TextStickView.
        // The init steps run in dependency order.
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        this.imageName = imageName;
        this.textBgView = textStickView.getTextBgView();
        initData();
        initDrawTool();
        initMapper();
        initTextViewDraw();
        initBackGroundDraw();

        textStickView.post(this::resetInitial);
    }

    private void initBackGroundDraw() {
        // The view draws into its own software bitmap, so the SRC_IN paint composites against the
        // circle drawn earlier in this same view.
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        textBgView.setCustomBgDraw(canvas -> {
            int logoWidth = (int) (textBgView.getWidth() * imageShowScaleValue);
            int logoHeight = (int) (textBgView.getHeight() * imageShowScaleValue);
            int imageLeft = (int) (textBgView.getWidth() / 2f - logoWidth / 2f);
            int imageTop = (int) (textBgView.getHeight() / 2f - logoHeight / 2f);
            rectBitmapDest.set(imageLeft, imageTop, logoWidth + imageLeft, logoHeight + imageTop);
            // SRC_IN keeps bitmap pixels only where this circle was painted, which crops the logo
            // to a circle whose diameter is logoWidth. For example, a 200x100 view at scale 0.44
            // gives an 88x44 box at (56, 28) and a circle of radius 44 centred at (100, 50).
            canvas.drawCircle(imageLeft+ logoWidth / 2f, imageTop + logoHeight / 2f, logoWidth / 2f, paintCut);
            if (logoBm != null && !logoBm.isRecycled()) {
                rectBitmap.set(0, 0, logoBm.getWidth(), logoBm.getHeight());
                canvas.drawBitmap(logoBm, rectBitmap, rectBitmapDest, paintLogo);
            } else {
                // The outline is hidden only when circleScaleValue is exactly 1.0; any other value
                // draws it fully opaque.
                if (circleScaleValue == 1.0f) {
                    paintLine.setAlpha(0);
                } else {
                    paintLine.setAlpha(255);
                }
                canvas.drawCircle(textBgView.getWidth() / 2f, textBgView.getHeight() / 2f, (textBgView.getWidth() / 2f) * circleScaleValue, paintLine);
            }
        });
    }

    private void initData() {
        initialLocation();
        bgColor = Color.BLACK;
        logoBm = getSocialPic(imageName);
    }

    private void initDrawTool() {
        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(4f);
        paintLine.setColor(bgColor);
        paintLine.setAntiAlias(true);

        paintLogo = new Paint();
        paintLogo.setAntiAlias(true);
        paintLogo.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        paintCut = new Paint();
        paintCut.setStyle(Paint.Style.FILL);
        paintCut.setAntiAlias(true);


    }

    private void initMapper() {
        circleScaleMapper.clearAllTransformation();
        // The outline radius grows linearly from zero to half the width over frames 0-18.
        circleScaleMapper.addTransformation(0, 18, 0, 1f);

        imageShowScaleMapper.clearAllTransformation();
        imageShowScaleMapper.addTransformation(0, 5, 0, 0f);
        // The logo stays hidden until frame 5, then eases in to 0.44 by frame 14, the same scale
        // initAnimationValue uses at rest.
        imageShowScaleMapper.addTransformation(5, 14, 0f, 0.44f, t -> easeInQuint(t));
        // startX pushes the background right by half the sticker width plus half its own width;
        // for example, widths 400 and 100 give 250. It holds until frame 21, eases to -10 (a tenth
        // of the width) by frame 30, then settles at 0 by frame 35.
        int startX = (int) (textStickView.getWidth() / 2f + textBgView.getWidth() / 2f);
        imageMoveMapper.clearAllTransformation();
        imageMoveMapper.addTransformation(0,21,(float) startX,(float) startX);
        imageMoveMapper.addTransformation(21,30,(float) startX,-textBgView.getWidth()/10f,t -> easeOutCirc(t));
        imageMoveMapper.addTransformation(30,35,-textBgView.getWidth()/10f,0f,t -> easeOutCirc(t));

        // The text starts one sticker-height down and rises over frames 30-40.
        int height = textStickView.getHeight();
        textMoveMapper.clearAllTransformation();
        textMoveMapper.addTransformation(0, 30, (float) height, (float) height);
        textMoveMapper.addTransformation(30, 40, (float) height , 0f, t -> easeOutCubic(t));

        initAnimationValue();
    }

    /**
     * text 自定义draw
     *
     */
    private void initTextViewDraw() {
        // The text is drawn shifted by textMoveValue inside a layer the size of the sticker, so
        // anything below the bottom edge is clipped while the text rises.
        TextStickView.SimpleCustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textView) {
                textView.setOnSuperDraw(true);
                int sc = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                canvas.translate(0, textMoveValue);
                textView.draw(canvas);
                canvas.restoreToCount(sc);
                textView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(customeTextDraw);
        }

    }

    /**
     * 初始化动画值
     */
    public void initAnimationValue() {
        // At rest there is no outline, the logo is at its final 0.44 scale, and there are no
        // offsets.
        circleScaleValue = 0f;
        imageShowScaleValue = 0.44f;
        imageMoveValue = 0f;
        textMoveValue = 0;
    }

    /**
     * 记录初始位置
     */
    public void initialLocation() {
        //bg
        initialBgX = textBgView.getTranslationX();
        // These translations are the rest positions that onUpdate offsets from and that the reset
        // methods restore.
        initialBgY = textBgView.getTranslationY();
        //content
        initialX = textStickView.getTranslationX();
        initialY = textStickView.getTranslationY();
    }

    @Override
    protected void onUpdate() {
        // Frames are counted at 30 per SECOND and truncated. For example, 1,200,000 elapsed units
        // give frame 36.
        int test = (int) (((playTime - startTime) * (float) FRAME_RATE) / SECOND);
        circleScaleValue = circleScaleMapper.getCurrentValue(test);
        imageShowScaleValue = imageShowScaleMapper.getCurrentValue(test);
        imageMoveValue = imageMoveMapper.getCurrentValue(test);
        textMoveValue = textMoveMapper.getCurrentValue(test);

        // Only the background is moved here, on X; the text's vertical slide happens in its draw
        // hook.
        textBgView.setTranslationX(initialBgX + imageMoveValue);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        // The current translations become the rest positions, and the mappers are rebuilt from the
        // current sizes.
        super.reset();
        initialLocation();
        initMapper();
        initAnimationValue();
    }

    /**
     * 重置基本信息,不包含画笔信息
     */
    public void resetBaseInitialMessage() {
        //重置基本信息
        textBgView.setScaleX(1);
        textBgView.setScaleY(1);
        textBgView.setAlpha(1);
        //位置
        textBgView.setTranslationX(initialBgX);
        // Restoring the recorded translations undoes the X offset written by onUpdate.
        textBgView.setTranslationY(initialBgY);
        textStickView.setScaleX(1);
        textStickView.setScaleY(1);
        textStickView.setAlpha(1);
        //位置
        textStickView.setTranslationX(initialX);
        textStickView.setTranslationY(initialY);
    }

    /**
     * 重置初始信息
     */
    @Override
    public void resetInitial() {
        // Both views are redrawn after the idle values are set, so the hooks paint the rest state.
        resetBaseInitialMessage();
        initAnimationValue();
        textStickView.invalidate();
        textBgView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // A transparent colour is replaced with black. paintLine is recoloured here too, so the
        // value reaches the outline circle.
        if (color == Color.TRANSPARENT) {
            bgColor = Color.BLACK;
        } else {
            bgColor = color;
        }
        paintLine.setColor(bgColor);
        textBgView.invalidate();
    }



}
