/*
 * Reveals a circular crop of a logo bitmap, cut into eight horizontal bands, as the custom
 * background of a text sticker. The background hook fills a circle, draws the bitmap with SRC_IN
 * so only the circle area stays, then erases part of each band with DST_OUT. The size of each
 * erased part comes from lineScaleValue. onUpdate turns elapsed time into a frame index, reads
 * that value from a single curve, and invalidates. reset and resetInitial restore the stored
 * translations and set the value back to 1, which leaves the logo whole.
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

public class LogoAnimation21 extends ViewAnimator {

    private TextStickView textStickView;
    private TextBgView textBgView;
    private float initialBgX, initialBgY, initialX, initialY;

    /**
     * Elapsed time / SECOND * FRAME_RATE gives the frame index. For example, 1000000 units gives
     * frame 30.
     */
    private final long SECOND = 1000000;
    private final int FRAME_RATE = 30;

    /**
     * Each band keeps the part above rectHeight * lineScaleValue and erases the rest. At 0 the
     * whole logo is erased, and at 1 nothing is.
     */
    private float lineScaleValue;


    private Paint paintLogo1,paintCut,paintLine;
    private Bitmap logoBm1;
    private String imageName;


    private Rect rectBitmap = new Rect(0, 0, 0, 0);
    private Rect rectBitmapDest1 = new Rect(0, 0, 0, 0);

    private FrameValueMapper lineScaleMapper = new FrameValueMapper();

    public LogoAnimation21(View view, long duration, float currentScale, String assetByTheme) {
        super(view, null, duration, currentScale);
        if (view instanceof OKStickerView) {
            textStickView = (TextStickView) ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        this.imageName = assetByTheme;
        this.textBgView = textStickView.getTextBgView();

        initData();
        initDrawTool();
        initMapper();
        initTextViewDraw();
        initBackGroundDraw();
        textStickView.post(this::resetInitial);
    }

    private void initBackGroundDraw() {
        // Gives the view a software layer, so the SRC_IN and DST_OUT paints below combine with
        // what this view has already drawn.
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textBgView.setCustomBgDraw(canvas -> {
                //logo1
            rectBitmap.set(0, 0, logoBm1.getWidth(), logoBm1.getHeight());
            // The destination covers the whole view, so left and top both come out as 0.
            int lastWidth1 = (int) (textBgView.getWidth() / 1f);
            int lastHeight1 = (int) (textBgView.getHeight() / 1f);

            int bitmapLeft1 = (int) (textBgView.getWidth() / 2f -  lastWidth1/ 2f);
            int bitmapTop1 = (int) (textBgView.getHeight() / 2f -  lastHeight1/ 2f);
            rectBitmapDest1.set(bitmapLeft1, bitmapTop1,
                    bitmapLeft1 + lastWidth1,
                    bitmapTop1 + lastHeight1);

            // With the radius based on width, a view taller than it is wide shows a full-width
            // circle. A wider view clips the circle at the top and bottom. The circle must be
            // drawn before the bitmap, because SRC_IN keeps the bitmap only where pixels already
            // exist.
            canvas.drawCircle(bitmapLeft1 + lastWidth1/2f, bitmapTop1 + lastHeight1/2f, lastWidth1/2f,paintCut);
            canvas.drawBitmap(logoBm1, rectBitmap, rectBitmapDest1, paintLogo1);

            float drawHeight = 0;
            // The +1 makes up for integer truncation, so the eight bands reach the bottom. At
            // height 100, rectHeight is 13 and the bands span 104 px.
            int rectHeight  = (int) (textBgView.getHeight() / 8f)+1;
            for (int i = 0; i < 8; i++) {
                // Erases from a point inside the band down to the band's end. At height 100 and
                // lineScaleValue 0.5, band 0 is erased from 6.5 to 13, so each band is revealed
                // from its top downward as the value rises.
                canvas.drawRect(0,drawHeight + rectHeight * lineScaleValue,textBgView.getWidth(),drawHeight + rectHeight,paintLine);
            drawHeight = drawHeight + rectHeight;
            }

        });
    }

    private void initData() {
        initialLocation();
        logoBm1 = getSocialPic(imageName);
    }
    private void initDrawTool() {
        paintLogo1 = new Paint();
        paintLogo1.setAntiAlias(true);
        // SRC_IN keeps the bitmap only over pixels already drawn, which here means the circle.
        paintLogo1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        paintCut = new Paint();
        paintCut.setStyle(Paint.Style.FILL);
        paintCut.setAntiAlias(true);

        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.FILL);
        paintLine.setAntiAlias(true);
        // DST_OUT clears the pixels under each band rectangle that are already drawn.
        paintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }


    private void initMapper() {
        lineScaleMapper.clearAllTransformation();
        // Sets a segment from 0 to 1 over frames 0 to 25. Unlike the curves that pass
        // easeInOutCubic, this call passes no easing function.
        lineScaleMapper.addTransformation(0, 25, 0f, 1f);

        initAnimationValue();
    }

    private void initTextViewDraw() {
        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                // The background view shows while playing or while showBg is set. Otherwise only
                // the text shows.
                if (isPlaying || showBg){
                    LogoAnimation21.this.textStickView.setAlpha(0f);
                    LogoAnimation21.this.textBgView.setAlpha(1f);
                }else {
                    LogoAnimation21.this.textStickView.setAlpha(1f);
                    LogoAnimation21.this.textBgView.setAlpha(0f);
                }

                textStickView.setOnSuperDraw(true);
                textStickView.draw(canvas);
                textStickView.setOnSuperDraw(false);
            }
        };
        if(textStickView != null){
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }
    }

    /**
     * 值初始化
     */
    public void initAnimationValue(){
        // A value of 1 makes each band's erase rectangle zero-height, so the idle state shows the
        // whole circular logo.
        lineScaleValue = 1f;
    }

    /**
     * 保存初始位置
     */
    public void initialLocation(){
        initialBgX = textBgView.getTranslationX();
        initialBgY = textBgView.getTranslationY();
        initialX = textStickView.getTranslationX();
        initialY = textStickView.getTranslationY();
    }

    @Override
    protected void onUpdate() {
        // Truncates to a whole frame index, which is then used to read lineScaleMapper.
        int currentIndex = (int) ((playTime - startTime) * (float) FRAME_RATE / SECOND);

        lineScaleValue = lineScaleMapper.getCurrentValue(currentIndex);

        // Keeps the text hidden on every tick, so only the banded logo shows.
        textStickView.setAlpha(0f);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();

        // Saves the current translations again, then rebuilds the curve and sets the value back to
        // 1.
        initialLocation();
        initMapper();
        initAnimationValue();
    }

    public void resetBaseInitialMessage(){
        //背景view
        textBgView.setScaleX(1f);
        textBgView.setScaleY(1f);
        textBgView.setAlpha(1f);
        textBgView.setTranslationX(initialBgX);
        textBgView.setTranslationY(initialBgY);


        //textView
        textStickView.setScaleX(1f);
        textStickView.setScaleY(1f);
        textStickView.setAlpha(0f);
        textStickView.setTranslationX(initialX);
        textStickView.setTranslationY(initialY);
    }

    @Override
    public void resetInitial() {
        // Restores the view transforms and sets the value to 1 without rebuilding the curve, then
        // redraws both views.
        resetBaseInitialMessage();
        initAnimationValue();
        textStickView.invalidate();
        textBgView.invalidate();
    }
}
