/*
 * Animates a text sticker that zooms in, holds, then settles, while a red stroke is drawn
 * diagonally across it. The constructor resolves the TextStickView, records its starting
 * translationY and scales the vertical offset by ratio. Once the view's message queue runs, it
 * installs a custom draw callback and resets the view. onUpdate turns playTime minus startTime
 * into cutTime and sets scale and translation from it. The draw callback reads the same cutTime
 * field to decide how much of the stroke to draw, so the two stay in step.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextCircleView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView437_4 extends ViewAnimator {

    private TextStickView textStickView;

    private TextCircleView textBgView;

    /**
     * Red, 3 px wide, anti-aliased stroke used for the diagonal line in both draw callbacks.
     */
    private Paint paint = new Paint();
    private float initY;

    /**
     * Vertical offset applied while the text is enlarged; the constructor multiplies it by ratio,
     * so 80 becomes 40 at ratio 0.5.
     */
    private float moveY = 80;

    public TemplateTextAnimationView437_4(View view, long delay, float ratio) {
        super(view, null, delay, ratio);
        // The target comes either from an OKStickerView wrapping the text or from a TextStickView
        // itself; every later call on textStickView depends on one of these matching.
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        TextStickView.CustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView stickView) {
                // The stroke grows between cutTime 583 and 916, with progress running from 0 to 1
                // over those 333 units. For example, cutTime 749.5 gives 0.5, and the line ends
                // halfway between the lower-left and upper-right inset corners.
                if(cutTime > 334+249 && cutTime < 917-1){
                    float progress = (cutTime-334-249)*1.0f/(917-1-334-249);
                    // The flag is raised only around the nested stickView.draw call and lowered
                    // again before returning.
                    stickView.setOnSuperDraw(true);
                    // Text and line are drawn into an offscreen layer bounded by the sticker's
                    // size, then composited when restoreToCount pops it.
                    int sc = canvas.saveLayer(0, 0, 1.0f*textStickView.getWidth(), textStickView.getHeight(), null);
                    stickView.draw(canvas);
                    // Endpoints are inset by 40*ratio horizontally and by 50*ratio vertically, so
                    // they scale with the same factor as moveY.
                    canvas.drawLine(40*ratio, textStickView.getHeight()-50*ratio,  40*ratio+(textStickView.getWidth()-2*40*ratio)*progress, 50*ratio+(textStickView.getHeight()-2*50*ratio)*(1-progress), paint);
                    canvas.restoreToCount(sc);
                    stickView.setOnSuperDraw(false);
                }else if (cutTime >= 917-1){
                    stickView.setOnSuperDraw(true);
                    int sc = canvas.saveLayer(0, 0, 1.0f*textStickView.getWidth(), textStickView.getHeight(), null);
                    stickView.draw(canvas);
                    canvas.drawLine(40*ratio, textStickView.getHeight()-50*ratio,  textStickView.getWidth()-40*ratio, 50*ratio, paint);
                    canvas.restoreToCount(sc);
                    stickView.setOnSuperDraw(false);
                }else {
                    // Before the stroke starts, only the text shows; the line here has zero length
                    // at the origin.
                    stickView.setOnSuperDraw(true);
                    int sc = canvas.saveLayer(0, 0, 1.0f*textStickView.getWidth(), textStickView.getHeight(), null);
                    stickView.draw(canvas);
                    canvas.drawLine(0, 0, 0, 0, paint);
                    canvas.restoreToCount(sc);
                    stickView.setOnSuperDraw(false);
                }
            }

            @Override
            public void onDrawBackground(Canvas canvas, TextStickView stickView) {
                stickView.setOnSuperDraw(true);
                int sc = canvas.saveLayer(0, 0, 1.0f*textStickView.getWidth(), textStickView.getHeight(), null);
                stickView.draw(canvas);
                canvas.drawLine(40*ratio, textStickView.getHeight()-50*ratio,  textStickView.getWidth()-40*ratio, 50*ratio, paint);
                canvas.restoreToCount(sc);
                stickView.setOnSuperDraw(false);
            }
        };
        // Captured before any offset is applied, so every phase of onUpdate moves relative to this
        // baseline.
        initY = textStickView.getTranslationY();
        moveY *= ratio;
        // A circular text background, when present, is recolored black.
        if(textStickView.getTextBgView() instanceof TextCircleView){
            textBgView = (TextCircleView) textStickView.getTextBgView();
            textBgView.setColor(Color.BLACK);
        }
        // Deferred through post so the draw callback and the reset are applied on the UI thread
        // after construction returns.
        textStickView.post(()->{
            textStickView.setCustomeTextDraw(customeTextDraw);
            resetInitial();
        });
    }

    private RectF rectF;

    private float cutTime;
    @Override
    protected void onUpdate() {
        // Elapsed time since startTime divided by 1000; the thresholds below (167, 917, 1167) are
        // in these units.
        cutTime = 1f * (playTime - startTime)/1000;


        // Phase one: scale rises linearly from 0 to 1.5 while the text sits moveY below initY.
        if(cutTime < 167){
            textStickView.setScaleX(cutTime/167f*1.5f);
            textStickView.setScaleY(cutTime/167f*1.5f);
            textStickView.setTranslationY(initY+moveY);
        }else if(cutTime < 917){

            textStickView.setScaleX(1.5f);
            textStickView.setScaleY(1.5f);
            textStickView.setTranslationY(initY+moveY);
        }else if(cutTime < 1167){
            float progress = 1f*(cutTime-750-167)/250;
            textStickView.setScaleX(1.5f-0.5f*progress);
            textStickView.setScaleY(1.5f-0.5f*progress);
            textStickView.setTranslationY(initY+moveY*(1-progress));
        }else {
            textStickView.setScaleX(1);
            textStickView.setScaleY(1);
            textStickView.setTranslationY(initY);
        }
        // Forces a redraw so the custom draw callback sees the new cutTime.
        textStickView.invalidate();
    }


    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        // Zeroing cutTime puts the draw callback into its no-stroke branch.
        cutTime = 0;
        textStickView.setScaleX(1);
        textStickView.setScaleY(1);
        textStickView.setTranslationY(initY);
    }
}
