/*
 * Plays a text reveal framed by two coloured bars on a TextStickView by installing a draw callback
 * that reads fields onUpdate rewrites on every tick. onUpdate turns playTime into two mask
 * rectangles, a vertical text offset, and a scale, rotation and vertical shift for each bar, then
 * invalidates the view. The callback then either erases the text under the masks or draws it
 * shifted, and paints both bars with those transforms. The bars start crossed at ±45 degrees,
 * flatten, widen and part to the top and bottom edges while the text opens from the centre; in the
 * last 250000 units the text drops away and the bars shrink to nothing. resetInitial, posted once
 * the view has a size, shows the settled frame.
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
import com.garviria.animatedstory.view.TextStickView;

public class CustomTextAnimation11 extends ViewAnimator {
    /**
     * Content view whose size drives every rect; taken from an OKStickerView wrapper or from the
     * view itself.
     */
    private TextStickView textStickView;
    /**
     * maskRect1 and maskRect2 cover the left and right parts of the text; their areas are erased
     * from the text layer only while maskRect1 has non-zero area.
     */
    private RectF maskRect1;
    private RectF maskRect2;
    /**
     * Vertical shift of the text on the unmasked path: 0 until the last 250000 units, then growing
     * to the view height.
     */
    private float textTransformY;
    /**
     * DST_OUT clears the destination wherever this paint draws opaque, so its red colour never
     * shows; only its alpha matters.
     */
    private Paint xfermodePaint;
    /**
     * Length of one bar phase in playTime units; the bar timeline runs over multiples 1 to 10 of
     * it.
     */
    private float timeScale = 166666f;
    private RectF bottomLineRectF;
    /**
     * Horizontal scale about the bar centre, rotation in degrees and vertical offset of the bottom
     * bar, applied as canvas transforms in onDraw.
     */
    private float bottomScaleX;
    private float bottomRotation;
    private float bottomTransformY;
    private RectF topLineRectF;
    /**
     * Same transforms for the top bar; its rotation and offset are always the negatives of the
     * bottom bar's.
     */
    private float topScaleX;
    private float topRotation;
    private float topTransformY;
    /**
     * Fill paint shared by both bars; its colour comes from setColor.
     */
    private Paint paint;
    private int color;
    private float initialX;
    private float initialY;
    /**
     * Colour used when setColor receives Color.TRANSPARENT.
     */
    private int defaultColor = Color.WHITE;

    @Override
    public void resetInitial() {
        textTransformY = 0;
        maskRect1.set(0, 0, 0, 0);
        maskRect2.set(0, 0, 0, 0);

        bottomScaleX = 1;
        bottomRotation = 0;
        // Rest offset that puts the bottom bar against the lower edge; the bar is 12 * ratio tall
        // and centred on the view's middle, so this shift moves its centre to height minus 6 *
        // ratio.
        bottomTransformY = textStickView.getHeight() / 2f - ratio * 6;

        topScaleX = 1;
        topRotation = 0;
        // Mirror of the bottom offset, moving the top bar's centre up to 6 * ratio below the top
        // edge.
        topTransformY = -(textStickView.getHeight() / 2f - ratio * 6);
        textStickView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // Color.TRANSPARENT is not stored; it is replaced by the default white.
        if(color == Color.TRANSPARENT){
            this.color = defaultColor;
        } else {
            this.color = color;
        }
        paint.setColor(this.color);
        textStickView.invalidate();
    }

    public CustomTextAnimation11(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        initialX= view.getTranslationX();
        initialY = view.getTranslationY();
        // Only OKStickerView and TextStickView are recognised; for any other view textStickView
        // stays null and no draw callback is installed.
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        maskRect1 = new RectF();
        maskRect2 = new RectF();
        topLineRectF = new RectF();
        bottomLineRectF = new RectF();
        TextStickView.SimpleCustomeTextDraw textDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView view) {
                view.setOnSuperDraw(true);
                // Both bars are rebuilt every frame from the current size, centred, a third of the
                // width wide and 12 * ratio tall; all bar motion comes from canvas transforms, not
                // from these rects.
                topLineRectF.set(textStickView.getWidth() / 3f, textStickView.getHeight() / 2f - ratio * 6, textStickView.getWidth() * 2 / 3f, textStickView.getHeight() / 2f + ratio * 6);
                bottomLineRectF.set(textStickView.getWidth() / 3f, textStickView.getHeight() / 2f - ratio * 6, textStickView.getWidth() * 2 / 3f, textStickView.getHeight() / 2f + ratio * 6);
                if (maskRect1.width() > 0 && maskRect1.height() > 0) {
                    // the mask rects cut the text away from the middle outwards
                    int layerId = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                    view.draw(canvas);
                    // Drawing the masks after view.draw in the same layer makes DST_OUT erase only
                    // the text, not what lies behind the view.
                    canvas.drawRect(maskRect1, xfermodePaint);
                    canvas.drawRect(maskRect2, xfermodePaint);

                    canvas.restoreToCount(layerId);
                } else {
                    // With no mask, the text still goes into a layer bounded by the view, so the
                    // part pushed down by textTransformY is cut off at the bottom edge.
                    int layerId = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                    canvas.translate(0,textTransformY);
                    view.draw(canvas);

                    canvas.restoreToCount(layerId);
                }

                int layerId = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                // Canvas calls apply in reverse, so the rect is first shifted by topTransformY,
                // then rotated and scaled about its unshifted centre; no phase rotates and shifts
                // at once, and the shift is vertical, so the horizontal scale leaves it unchanged.
                canvas.scale(topScaleX, 1, topLineRectF.left + topLineRectF.width() / 2f, topLineRectF.top + topLineRectF.height() / 2f);
                canvas.rotate(topRotation, topLineRectF.left + topLineRectF.width() / 2f, topLineRectF.top + topLineRectF.height() / 2f);
                canvas.translate(0, topTransformY);
                canvas.drawRect(topLineRectF, paint);
                canvas.restoreToCount(layerId);

                int layerId2 = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                canvas.scale(bottomScaleX, 1, bottomLineRectF.left + bottomLineRectF.width() / 2f, bottomLineRectF.top + bottomLineRectF.height() / 2f);
                canvas.rotate(bottomRotation, bottomLineRectF.left + bottomLineRectF.width() / 2f, bottomLineRectF.top + bottomLineRectF.height() / 2f);
                canvas.translate(0, bottomTransformY);
                canvas.drawRect(bottomLineRectF, paint);
                canvas.restoreToCount(layerId2);
                view.setOnSuperDraw(false);
            }
        };

        if (textStickView != null) {
            textStickView.setCustomeTextDraw(textDraw);
            textStickView.post(()->resetInitial());
        }
        paint= new Paint();
        paint.setStyle(Paint.Style.FILL);
        color = defaultColor;
        paint.setColor(color);
    }

    @Override
    protected void onUpdate() {
        // Until 1166667 the two masks cover both halves, so the text is fully erased.
        if(playTime< 1166667f){
            maskRect1.set(0, 0, textStickView.getWidth()/2,textStickView.getHeight());
            maskRect2.set(textStickView.getWidth()/2, 0, textStickView.getWidth(),textStickView.getHeight());
        } else if(playTime< 2000000f){
            // The masks shrink away from the centre: with width 200 and f of 0.5, maskRect1 ends
            // at 50 and maskRect2 starts at 150, leaving the middle 100 px visible.
            float f = timingFunction(0,1,(playTime - 1166667f)/833333f);
            maskRect1.set(0, 0, (1 - f) * textStickView.getWidth()/2,textStickView.getHeight());
            maskRect2.set((1 + f) * textStickView.getWidth()/2, 0, textStickView.getWidth(),textStickView.getHeight());
        } else{
            // Zero-width masks fail the area check in onDraw, which switches drawing to the
            // unmasked path that applies textTransformY.
            maskRect1.set(0, 0, 0,textStickView.getHeight());
            maskRect2.set(textStickView.getWidth(), 0, textStickView.getWidth(),textStickView.getHeight());
        }

        if(playTime>=duration- 250000L) {
            // Over the final 250000 units the text slides down by up to its full height and out of
            // the layer.
            textTransformY = timingFunction(0, textStickView.getHeight(), (playTime - (duration - 250000L)) / 250000f);
        } else {
            textTransformY = 0;
        }

        // Bottom bar timeline in units of timeScale: 0–1 grow from nothing at -45 degrees, 1–2
        // hold, 2–3 rotate flat, 3–5 widen to 3.2 and move halfway down, 5–6 reach the bottom
        // edge, 6–9 hold, 9–10 narrow back to 1.
        if (playTime < timeScale) {
            bottomScaleX = timingFunction(0, 1, playTime / timeScale);
            bottomRotation = -45;
            bottomTransformY = 0;
        } else if (playTime < timeScale * 2) {
            bottomScaleX = 1;
            bottomRotation = -45;
            bottomTransformY = 0;
        } else if (playTime < timeScale * 3) {

            bottomScaleX = 1;
            bottomRotation = timingFunction(-45, 0, (playTime - timeScale * 2) / timeScale);
            bottomTransformY = 0;
        } else if (playTime < timeScale * 5) {
            float f=(playTime - timeScale * 3)/ (timeScale * 2);
            // A third of the width times 3.2 is 3.2/3 of the view: a 300 px view gives a 320 px
            // bar, slightly wider than the view and cut off by the layer.
            bottomScaleX = timingFunction(1, 3.2f, f);
            bottomTransformY = timingFunction(0, (textStickView.getHeight() / 2f - ratio * 6) / 2, f);
            bottomRotation = 0;
        } else if (playTime < timeScale * 6) {

            bottomScaleX = 3.2f;
            bottomTransformY = timingFunction((textStickView.getHeight() / 2f - ratio * 6) / 2, textStickView.getHeight() / 2f - ratio * 6, (playTime - timeScale * 5) / timeScale);
            bottomRotation = 0;
        } else if (playTime < timeScale *9) {

            bottomScaleX = 3.2f;
            bottomTransformY =  textStickView.getHeight() / 2f - ratio * 6;
            bottomRotation = 0;
        } else if (playTime< timeScale*10){
            bottomScaleX = timingFunction(3.2f,1,(playTime-timeScale*9)/timeScale);
            bottomTransformY =  textStickView.getHeight() / 2f - ratio * 6;
            bottomRotation= 0;
        }else if(playTime>= duration - 250000L){

            // Shrinks the bar from scale 1 to 0, in step with the text drop.
            bottomScaleX = timingFunction(1,0,(playTime-(duration - 250000L))/250000f);
            bottomTransformY =  textStickView.getHeight() / 2f - ratio * 6;
            bottomRotation= 0;
        }





        // The top bar follows the same timeline with rotation and offsets negated, so the bars
        // start as an X and split to opposite edges.
        if (playTime < timeScale) {
            topScaleX =  timingFunction(0, 1, playTime / timeScale);
            topRotation = 45;
            topTransformY = 0;
        } else if (playTime < timeScale * 2) {
            topScaleX = 1;
            topRotation = 45;
            topTransformY = 0;
        } else if (playTime < timeScale * 3) {

            topScaleX = 1;
            topRotation = timingFunction(45, 0, (playTime - timeScale * 2) / timeScale);
            topTransformY = 0;
        } else if (playTime < timeScale * 5) {
            float f=(playTime - timeScale * 3)/ (timeScale * 2);
            topScaleX = timingFunction(1, 3.2f, f);
            topTransformY = timingFunction(0, -(textStickView.getHeight() / 2f - ratio * 6) / 2, f);
            topRotation = 0;
        } else if (playTime < timeScale * 6) {

            topScaleX = 3.2f;
            topTransformY = timingFunction(-(textStickView.getHeight() / 2f - ratio * 6) / 2, -(textStickView.getHeight() / 2f - ratio * 6), (playTime - timeScale * 5) / timeScale);
            topRotation = 0;
        } else if (playTime < timeScale *9) {

            topScaleX = 3.2f;
            topTransformY =  -(textStickView.getHeight() / 2f - ratio * 6);
            topRotation = 0;
        } else if (playTime< timeScale*10){
            topScaleX = timingFunction(3.2f,1,(playTime-timeScale*9)/timeScale);
            topTransformY =  -(textStickView.getHeight() / 2f - ratio * 6);
            topRotation= 0;
        }else if(playTime>= duration - 250000L){

            topScaleX = timingFunction(1,0,(playTime-(duration - 250000L))/250000f);
            topTransformY =  -(textStickView.getHeight() / 2f - ratio * 6);
            topRotation= 0;
        }

        // One invalidate per update lets onDraw read all the new fields together.
        textStickView.invalidate();
    }
}
