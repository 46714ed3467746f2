/*
 * Draws a stacked logo effect as the custom background of a text sticker. The same bitmap is drawn
 * three times, centred, each copy with its own opacity and size. The constructor resolves the
 * sticker and its background view, loads the bitmap, builds the paints and the frame-based curves,
 * and installs two draw hooks. On each tick, onUpdate turns elapsed time into a frame index, reads
 * the six curves into fields, and invalidates. The background hook then paints from those fields.
 * reset and resetInitial restore the stored translations and set all six values back to 1.
 */
package com.garviria.animatedstory.animation.viewAnimator.logo_animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.ViewAnimator;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class LogoAnimation20 extends ViewAnimator {

    private TextStickView textStickView;
    private TextBgView textBgView;
    private float initialBgX, initialBgY, initialX, initialY;

    /**
     * onUpdate divides elapsed time by SECOND and multiplies by FRAME_RATE, so an elapsed 500000
     * units gives frame 0.5 * 30 = 15.
     */
    private final long SECOND = 1000000;
    private final int FRAME_RATE = 30;

    /**
     * Written by onUpdate and read by the background draw lambda. Copy 1 is drawn last, so it sits
     * on top, and copy 3 is drawn first.
     */
    private float bitmapAlpha1Value, bitmapAlpha2Value,bitmapAlpha3Value,bitmapScale1Value,
            bitmapScale2Value,bitmapScale3Value;

    private Paint paintLogo1,paintLogo2,paintLogo3;
    private Bitmap logoBm1;
    private String imageName;

    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);

    /**
     * Set again on every draw instead of being allocated inside the lambda.
     */
    private Rect rectBitmap = new Rect(0, 0, 0, 0);
    private Rect rectBitmapDest1 = new Rect(0, 0, 0, 0);
    private Rect rectBitmapDest2 = new Rect(0, 0, 0, 0);
    private Rect rectBitmapDest3 = new Rect(0, 0, 0, 0);

    /**
     * Each mapper turns a frame index into one value, one per copy for opacity and one per copy
     * for scale.
     */
    private FrameValueMapper bitmapAlphaMapper1 = new FrameValueMapper();
    private FrameValueMapper bitmapAlphaMapper2 = new FrameValueMapper();
    private FrameValueMapper bitmapAlphaMapper3 = new FrameValueMapper();
    private FrameValueMapper bitmapScaleMapper1= new FrameValueMapper();
    private FrameValueMapper bitmapScaleMapper2= new FrameValueMapper();
    private FrameValueMapper bitmapScaleMapper3= new FrameValueMapper();

    public LogoAnimation20(View view, long duration, float currentScale, String assetByTheme) {
        super(view, null, duration, currentScale);
        if (view instanceof OKStickerView) {
            textStickView = (TextStickView) ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        this.imageName = assetByTheme;
        // Must be assigned before initData, because initialLocation reads textBgView's
        // translation.
        this.textBgView = textStickView.getTextBgView();

        // The order matters: the paints and curves must exist before any hook can draw, and the
        // hooks read the bitmap, paints and values set by the calls before them.
        initData();
        initDrawTool();
        initMapper();
        initTextViewDraw();
        initBackGroundDraw();
        // Runs resetInitial after the constructor, on the view's message queue, so the views start
        // from the stored positions with the text hidden.
        textStickView.post(this::resetInitial);
    }

    private void initBackGroundDraw() {
        // Makes the background view render through a software layer while the custom draw is
        // active.
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textBgView.setCustomBgDraw(canvas -> {

            // The curves give values from 0 to 1, and these lines scale them to the 0–255 range
            // that Paint alpha uses.
            paintLogo1.setAlpha((int)(bitmapAlpha1Value * 255));
            paintLogo2.setAlpha((int)(bitmapAlpha2Value * 255));
            paintLogo3.setAlpha((int)(bitmapAlpha3Value * 255));

            // Scale 1 fills this box, which is the view size divided by 1.2. For a 600 px wide
            // view that is 500 px, and a scale of 1.2 gives 600 px, the full width.
            int drawBitmapOuterWidth = (int) (textBgView.getWidth() / 1.2f);
            int drawBitmapOuterHeight = (int) (textBgView.getHeight() / 1.2f);

            //logo3
            rectBitmap.set(0, 0, logoBm1.getWidth(), logoBm1.getHeight());
            int lastWidth3 = (int) (drawBitmapOuterWidth * bitmapScale3Value);
            int lastHeight3 = (int) (drawBitmapOuterHeight * bitmapScale3Value);

            // Centres the copy. At width 600 and scale 0.6 the copy is 300 px wide, so left = 300
            // - 150 = 150.
            int bitmapLeft3 = (int) (textBgView.getWidth() / 2f -   lastWidth3/ 2f);
            int bitmapTop3 = (int) (textBgView.getHeight() / 2f -    lastHeight3/ 2f);
            rectBitmapDest3.set(bitmapLeft3, bitmapTop3,
                    bitmapLeft3 + lastWidth3,
                    bitmapTop3 + lastHeight3);

            canvas.drawBitmap(logoBm1, rectBitmap, rectBitmapDest3, paintLogo3);

            //logo2
            int lastWidth2 = (int) (drawBitmapOuterWidth * bitmapScale2Value);
            int lastHeight2 = (int) (drawBitmapOuterHeight * bitmapScale2Value);
            int bitmapLeft2 = (int) (textBgView.getWidth() / 2f -  lastWidth2/ 2f);
            int bitmapTop2 = (int) (textBgView.getHeight() / 2f -  lastHeight2/ 2f);
            rectBitmapDest2.set(bitmapLeft2,bitmapTop2, bitmapLeft2 +  lastWidth2,bitmapTop2 +  lastHeight2);

            canvas.drawBitmap(logoBm1, rectBitmap, rectBitmapDest2, paintLogo2);

            //logo1
            int lastWidth1 = (int) (bitmapScale1Value * drawBitmapOuterWidth);
            int lastHeight1 = (int) (drawBitmapOuterHeight * bitmapScale1Value);
            int bitmapLeft1 = (int) (textBgView.getWidth() / 2f - lastWidth1 / 2f);
            int bitmapTop1 = (int) (textBgView.getHeight() / 2f -  lastHeight1/ 2f);
            rectBitmapDest1.set(bitmapLeft1,bitmapTop1, bitmapLeft1 +  lastWidth1,bitmapTop1 +  lastHeight1);

            canvas.drawBitmap(logoBm1, rectBitmap, rectBitmapDest1, paintLogo1);

        });
    }

    private void initData() {
        initialLocation();
        // This one bitmap is the source for all three copies.
        logoBm1 = getSocialPic(imageName);
    }
    private void initDrawTool() {
        paintLogo1 = new Paint();
        paintLogo1.setAntiAlias(true);
        paintLogo2 = new Paint();
        paintLogo2.setAntiAlias(true);
        paintLogo3 = new Paint();
        paintLogo3.setAntiAlias(true);
    }


    private void initMapper() {
        bitmapAlphaMapper1.clearAllTransformation();
        // Copy 1 stays invisible through frame 11, then fades in up to frame 25 with
        // easeInOutCubic. Copy 2 starts earlier, at frames 5 to 20.
        bitmapAlphaMapper1.addTransformation(0, 11, 0f, 0f);
        bitmapAlphaMapper1.addTransformation(11, 25, 0f, 1f,this::easeInOutCubic);

        bitmapAlphaMapper2.clearAllTransformation();
        bitmapAlphaMapper2.addTransformation(0, 5, 0f, 0f);
        bitmapAlphaMapper2.addTransformation(5, 20, 0f, 1f,this::easeInOutCubic);

        bitmapAlphaMapper3.clearAllTransformation();
        // The back copy fades in over the whole range from frame 0 to frame 30.
        bitmapAlphaMapper3.addTransformation(0, 30, 0f, 1f,this::easeInOutCubic);

        bitmapScaleMapper1.clearAllTransformation();
        // Copies 1 and 2 hold 0.6 scale until their fade starts, then grow to 1 over the same
        // frames as their alpha.
        bitmapScaleMapper1.addTransformation(0, 11, 0.6f, 0.6f);
        bitmapScaleMapper1.addTransformation(11, 25, 0.6f, 1f,this::easeInOutCubic);

        bitmapScaleMapper2.clearAllTransformation();
        bitmapScaleMapper2.addTransformation(0, 5, 0.6f, 0.6f);
        bitmapScaleMapper2.addTransformation(5, 20, 0.6f, 1f,this::easeInOutCubic);

        bitmapScaleMapper3.clearAllTransformation();
        // The back copy shrinks from 1.2 to 1. Combined with the 1.2 divisor, it starts at the
        // full view size and ends at the view size divided by 1.2.
        bitmapScaleMapper3.addTransformation(0, 30, 1.2f, 1f,this::easeInOutCubic);

        // Leaves every value at 1, so when not playing all three copies overlap at full opacity
        // and the same size.
        initAnimationValue();
    }

    private void initTextViewDraw() {
        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                // While playing or while showBg is set, only the background view shows. Otherwise
                // only the text shows.
                if (isPlaying || showBg){
                    LogoAnimation20.this.textStickView.setAlpha(0f);
                    LogoAnimation20.this.textBgView.setAlpha(1f);
                }else {
                    LogoAnimation20.this.textStickView.setAlpha(1f);
                    LogoAnimation20.this.textBgView.setAlpha(0f);
                }

                // The flag is turned on only around this draw call and turned off right after.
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
        bitmapAlpha1Value = 1f;
        bitmapAlpha2Value = 1f;
        bitmapAlpha3Value = 1f;
        bitmapScale1Value = 1f;
        bitmapScale2Value = 1f;
        bitmapScale3Value = 1f;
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
        // Truncates to a whole frame, so frames move in steps of 1/30 s. Past frame 30, the result
        // depends on how FrameValueMapper treats indices outside its segments.
        int currentIndex = (int) ((playTime - startTime) * (float) FRAME_RATE / SECOND);

        bitmapAlpha1Value = bitmapAlphaMapper1.getCurrentValue(currentIndex);
        bitmapAlpha2Value = bitmapAlphaMapper2.getCurrentValue(currentIndex);
        bitmapAlpha3Value = bitmapAlphaMapper3.getCurrentValue(currentIndex);

        bitmapScale1Value = bitmapScaleMapper1.getCurrentValue(currentIndex);
        bitmapScale2Value = bitmapScaleMapper2.getCurrentValue(currentIndex);
        bitmapScale3Value = bitmapScaleMapper3.getCurrentValue(currentIndex);



        // Hides the text on every tick, so only the logo layers are visible during playback.
        textStickView.setAlpha(0f);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();

        // Saves the current translations again before the curves are rebuilt, so later restores
        // use these positions.
        initialLocation();
        initMapper();
        initAnimationValue();
    }

    /**
     * Sets both views back to unit scale and to their stored translations. The background is left
     * visible and the text hidden.
     */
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
        // Unlike reset, this does not rebuild the curves. It only restores the views and sets the
        // values to 1 before redrawing.
        resetBaseInitialMessage();
        initAnimationValue();
        textStickView.invalidate();
        textBgView.invalidate();
    }
}
