/*
 * Plays a logo reveal of about forty frames on a text sticker. Four lines grow in from the edges
 * of the background view toward its centre and then retract. The logo bitmap fades in and scales
 * up in the middle. Finally the background and the text slide up into place from one
 * sticker-height below, while the text fades in. onUpdate turns elapsed play time into a frame
 * index, samples every FrameValueMapper at that frame into the *Value fields, and invalidates both
 * views. The draw hooks installed by the constructor read those same fields on redraw.
 */
package com.garviria.animatedstory.animation.viewAnimator.logo_animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.ViewAnimator;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class LogoAnimation15 extends ViewAnimator {

    /**
     * onUpdate treats SECOND as one second of playTime and uses FRAME_RATE to turn elapsed time
     * into frame numbers. Every keyframe passed to addTransformation is in those frames.
     */
    private final long SECOND = 1000 * 1000;
    private final int FRAME_RATE = 30;
    private int bgColor = Color.BLACK;


    /**
     * Fractions of the half-height or half-width at which each edge line starts and ends. When
     * both are 0 the lines have zero length at the edges, and when both are 1 they collapse onto
     * the centre.
     */
    private float lineBeginPointValue;
    private float lineEndPointValue;
    private float imageShowScaleValue;
    private float imageShowAlphaValue;
    private float textMoveValue;
    private float imageMoveValue;
    private float textAlphaValue;
    private float initialX;
    private float initialY;
    private float initialBgX;
    private float initialBgY;


    //image text style draw
    private Bitmap logoBm;
    /**
     * 路径 + 画笔
     */
    private Path lineTop = new Path();
    private Path lineBottom = new Path();
    private Path lineRight = new Path();
    private Path lineLeft = new Path();
    private Paint paintLine;

    private Paint paintLogo;

    //rect
    private Rect rectBitmap = new Rect(0,0,0,0);
    /**
     * Both rects are reused on every draw and overwritten with set() before use. The source rect
     * covers the whole bitmap and the destination is the centred, scaled box.
     */
    private Rect rectBitmapDest = new Rect(0,0,0,0);
    private FrameValueMapper lineBeginPointMapper = new FrameValueMapper();
    private FrameValueMapper lineEndPointMapper = new FrameValueMapper();
    private FrameValueMapper imageShowScaleMapper = new FrameValueMapper();
    private FrameValueMapper imageShowAlphaMapper = new FrameValueMapper();
    private FrameValueMapper textMoveMapper = new FrameValueMapper();
    private FrameValueMapper imageMoveMapper = new FrameValueMapper();
    private FrameValueMapper textAlphaMapper = new FrameValueMapper();

    private TextBgView textBgView;
    private TextStickView textStickView;
    private String imageName;


    public LogoAnimation15(View view, long duration, float frameDelay, String imageName) {
        super(view, null, duration, frameDelay);
        // The view must be an OKStickerView, whose content view is used, or a TextStickView,
        // because textStickView is dereferenced right after. The init calls depend on their order:
        // textBgView is set before initData records its translation, and initData sets bgColor
        // before initDrawTool copies it into paintLine.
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

        // post runs resetInitial later from the sticker's message queue, after construction, and
        // puts back the recorded positions and the idle values.
        textStickView.post(this::resetInitial);
    }

    private void initBackGroundDraw() {
        // Each line lies on the centre line of its side. The top one runs down x = centerX from
        // begin*centerY to end*centerY, and the other three mirror it. While end is ahead of begin
        // the segment grows out from the edge; then begin catches up and the segment shrinks into
        // the centre.
        textBgView.setCustomBgDraw(canvas -> {
            float centerX = textBgView.getWidth() / 2f;
            float centerY = textBgView.getHeight() / 2f;
            lineTop.reset();
            lineTop.moveTo(centerX, lineBeginPointValue * centerY);
            lineTop.lineTo(centerX, lineEndPointValue * centerY);
            lineBottom.reset();
            // The bottom line mirrors the top one as y = 2*centerY - value*centerY. For example,
            // centerY 100, end 0.5 and begin 0 give a segment from y 150 down to the bottom edge
            // at 200.
            lineBottom.moveTo(centerX, centerY - lineEndPointValue * centerY + centerY);
            lineBottom.lineTo(centerX, centerY - lineBeginPointValue * centerY +centerY);
            lineLeft.reset();
            lineLeft.moveTo(lineBeginPointValue * centerX, centerY);
            lineLeft.lineTo(lineEndPointValue * centerX, centerY);
            lineRight.reset();
            // The right line mirrors the left one as x = 2*centerX - value*centerX.
            lineRight.moveTo(centerX - lineEndPointValue * centerX + centerX, centerY);
            lineRight.lineTo(centerX +(centerX - lineBeginPointValue * centerX), centerY);
            canvas.drawPath(lineTop, paintLine);
            canvas.drawPath(lineBottom, paintLine);
            canvas.drawPath(lineLeft, paintLine);
            canvas.drawPath(lineRight, paintLine);
            // When the bitmap is missing or recycled, only the lines are drawn.
            if (logoBm != null && !logoBm.isRecycled()) {
                paintLogo.setAlpha((int) (imageShowAlphaValue * 255));
                rectBitmap.set(0, 0, logoBm.getWidth(), logoBm.getHeight());
                // The logo box keeps the view's aspect ratio, scaled by imageShowScaleValue, and
                // is centred. For example, a 300x200 view at scale 0.5 gives a 150x100 box with
                // its top-left at (75, 50).
                int logoWidth = (int) (textBgView.getWidth() * imageShowScaleValue);
                int logoHeight = (int) (textBgView.getHeight() * imageShowScaleValue);
                int imageLeft = (int) (textBgView.getWidth() / 2f - logoWidth / 2f);
                int imageTop = (int) (textBgView.getHeight() / 2f - logoHeight / 2f);
                rectBitmapDest.set(imageLeft, imageTop, logoWidth + imageLeft, logoHeight + imageTop);
                canvas.drawBitmap(logoBm, rectBitmap, rectBitmapDest, paintLogo);
            }
        });
    }

    private void initData() {
        initialLocation();
        bgColor = Color.BLACK;
        // getSocialPic may leave logoBm null, and the background hook checks for that.
        logoBm = getSocialPic(imageName);
    }

    private void initDrawTool() {
        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(5f);
        // setColor() also updates this paint, so a later colour change reaches the lines.
        paintLine.setColor(bgColor);
        paintLogo = new Paint();
        paintLogo.setAntiAlias(true);
    }

    private void initMapper() {
        lineBeginPointMapper.clearAllTransformation();
        // The line end leads over frames 1-16 and the start follows over frames 14-23, so each
        // line is near full length around frame 14 and has vanished by frame 23.
        lineBeginPointMapper.addTransformation(0, 14, 0, 0f);
        lineBeginPointMapper.addTransformation(14, 23, 0f, 1f, t -> easeInOutCubic(t));

        lineEndPointMapper.clearAllTransformation();
        lineEndPointMapper.addTransformation(0, 1, 0f, 0f);
        lineEndPointMapper.addTransformation(1, 16, 0f, 1f, t -> easeInOutQuint(t));

        imageShowScaleMapper.clearAllTransformation();
        // The logo is absent until frame 9, reaches half size by 23, holds, and then grows to 0.6
        // over frames 30-40 while everything slides into place.
        imageShowScaleMapper.addTransformation(0, 9, 0,0);
        imageShowScaleMapper.addTransformation(9, 23,0,0.5f,t -> easeInQuint(t));
        imageShowScaleMapper.addTransformation(23, 30, 0.5f, 0.5f );
        imageShowScaleMapper.addTransformation(30, 40,0.5f,0.6f);

        imageShowAlphaMapper.clearAllTransformation();
        imageShowAlphaMapper.addTransformation(0, 9, 0f,0f);
        imageShowAlphaMapper.addTransformation(9, 23, 0f,1f);

        // Slide distances come from the sticker height at the time this method runs. reset() calls
        // initMapper again, so the offsets follow the current height.
        int height = textStickView.getHeight();

        imageMoveMapper.clearAllTransformation();
        imageMoveMapper.addTransformation(0, 30, (float) height, (float) height );
        imageMoveMapper.addTransformation(30, 40, (float) height, 0f, t -> easeOutCirc(t));

        textMoveMapper.clearAllTransformation();
        textMoveMapper.addTransformation(0, 30, (float) height, (float) height);
        textMoveMapper.addTransformation(30, 40, (float) height , 0f, t -> easeOutCirc(t));

        textAlphaMapper.clearAllTransformation();
        textAlphaMapper.addTransformation(0, 30, 0f, 0f);
        textAlphaMapper.addTransformation(30, 40, 0f, 1f ,t -> easeOutCirc(t));

        initAnimationValue();
    }

    /**
     * text 自定义draw
     *
     */
    private void initTextViewDraw() {
        // The text is drawn inside a layer bounded to the sticker's size and shifted down by
        // textMoveValue. Whatever falls below the bottom edge is clipped, so the text appears to
        // rise into view. onSuperDraw stays true only around the nested draw call.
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
        // These are the idle values shown outside playback: lines collapsed at the edges, the logo
        // at full opacity filling the whole background view, no offsets, and opaque text. They
        // differ from the mappers' frame-0 values.
        lineBeginPointValue = 0;
        lineEndPointValue = 0f;
        imageShowScaleValue = 1f;
        imageShowAlphaValue = 1f;
        imageMoveValue = 0f;
        textAlphaValue = 1f;
        textMoveValue = 0;
    }

    /**
     * 记录初始位置
     */
    public void initialLocation() {
        //bg
        initialBgX = textBgView.getTranslationX();
        // These translations are the rest positions that onUpdate offsets from and that
        // resetBaseInitialMessage restores.
        initialBgY = textBgView.getTranslationY();
        //content
        initialX = textStickView.getTranslationX();
        initialY = textStickView.getTranslationY();
    }

    @Override
    protected void onUpdate() {
        // Elapsed time is converted to a truncated frame count. For example, 500,000 elapsed units
        // give 500000*30/1000000 = 15.
        int test = (int) (((playTime - startTime) * (float) FRAME_RATE) / SECOND);
        lineBeginPointValue = lineBeginPointMapper.getCurrentValue(test);
        lineEndPointValue = lineEndPointMapper.getCurrentValue(test);
        imageShowScaleValue = imageShowScaleMapper.getCurrentValue(test);
        imageShowAlphaValue = imageShowAlphaMapper.getCurrentValue(test);
        imageMoveValue = imageMoveMapper.getCurrentValue(test);
        textMoveValue = textMoveMapper.getCurrentValue(test);
        textAlphaValue = textAlphaMapper.getCurrentValue(test);

        // Only the background is moved, and only on Y; the text's slide is applied inside its draw
        // hook, and here the text only has its alpha set.
        textBgView.setTranslationY(initialBgY + imageMoveValue);
        textStickView.setAlpha(textAlphaValue);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        // Current translations are recorded as the new rest positions, then the mappers are
        // rebuilt from the current height. initMapper already calls initAnimationValue, so the
        // idle values are set twice.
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
        // Restoring the recorded translations undoes the Y offset written by onUpdate.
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
        // A transparent colour falls back to black. Only the line paint changes; the logo keeps
        // its own pixels.
        if (color == Color.TRANSPARENT) {
            bgColor = Color.BLACK;
        } else {
            bgColor = color;
        }
        paintLine.setColor(bgColor);
        textBgView.invalidate();
    }


}
