/*
 * Hides part of a text sticker behind a moving rectangle. The constructor parses the "{x,y}" from
 * and to positions, finds the TextStickView (directly or inside an OKStickerView) and installs a
 * draw hook that draws the view into an offscreen layer and erases every rectangle in maskConfig
 * with DST_OUT. onUpdate moves the single shared rect from the from position to the to position
 * over the animation window and invalidates; the hook reads that rect on the next draw. Without a
 * TextStickView both methods return at once.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.animation.entity.MaskConfig;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;

public class MaskAnimator extends ViewAnimator {

    private float toX;
    private float toY;
    private float fromX;
    private float fromY;
    private Paint xfermodePaint;
    private MaskConfig maskConfig;
    private RectF rect;
    private TextStickView textStickView;

    public MaskAnimator(View view, AnimationProperty property, long startTime, float animationDuration) {
        super(view, property, startTime, animationDuration);

        if (property.fromValue == null) {
            // Defaults are written back into the property; the default pair moves the mask from
            // covering the view to just past its right edge, revealing the text.
            property.fromValue = "{0,0}";
        }
        if (property.toValue == null) {
            property.toValue = "{1,0}";
        }
        String from = (String) property.fromValue;
        String to = (String) property.toValue;
        // Strips the first and last characters, so the value must be wrapped by one character on
        // each side and hold two comma-separated numbers, or parsing throws.
        from = from.substring(1, from.length() - 1);
        to = to.substring(1, to.length() - 1);
        String[] fromValue = from.split(",");
        fromX = Float.valueOf(fromValue[0].trim());
        fromY = Float.valueOf(fromValue[1].trim());
        String[] toValue = to.split(",");
        toX = Float.valueOf(toValue[0].trim());
        toY = Float.valueOf(toValue[1].trim());

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        // With DST_OUT only the paint's alpha counts, so this opaque color erases fully and its
        // hue never shows.
        xfermodePaint.setColor(0xffff0000);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        maskConfig = new MaskConfig();
        maskConfig.rectFS = new ArrayList<>();
        rect = new RectF();
        // The list holds the same rect object onUpdate changes, so moving it moves the mask
        // without rebuilding the list.
        maskConfig.rectFS.add(rect);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        }else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        TextStickView.SimpleCustomeTextDraw tempCTD = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView tsv) {
                tsv.setOnSuperDraw(true);
                // The offscreen layer keeps the erasing to the view's own pixels; its height
                // includes scrollY so scrolled content is covered too.
                int layerID = canvas.saveLayer(0, 0, tsv.getWidth(), tsv.getHeight()+tsv.getScrollY(), null);
                tsv.draw(canvas);
                if (maskConfig != null && maskConfig.rectFS != null && maskConfig.rectFS.size() > 0) {
                    for (RectF rectFC : maskConfig.rectFS) {
                        canvas.drawRect(rectFC, xfermodePaint);
                    }
                }
                canvas.restoreToCount(layerID);
                tsv.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(tempCTD);
        }
    }

    @Override
    protected void onUpdate() {
        if (textStickView == null) {
            return;
        }
        int height = textStickView.getHeight() + textStickView.getScrollY();
        if (playTime < startTime) {
            // Positions are in whole-view units: e.g. width 100, height 50, x 0.5, y 0 gives left
            // 51, top 0, right 152, bottom 52, shifting the mask half a view to the right.
            rect.set(fromX * (textStickView.getWidth() + 2), fromY * (height + 2), (fromX + 1) * (textStickView.getWidth()) + 2, (fromY+1) * (height) + 2);
        }else if (playTime > endTime) {
            rect.set(toX * (textStickView.getWidth() + 2), toY * (height + 2), (toX + 1) * (textStickView.getWidth()) + 2, (toY+1) * (height) + 2);
        }else {
            // Progress through the window, 0 at startTime and 1 at endTime, eased by
            // timingFunction for each axis.
            float scale = (playTime - startTime) / (endTime-startTime);
            float x = timingFunction(fromX, toX, scale);
            float y = timingFunction(fromY, toY, scale);
            rect.set(x * (textStickView.getWidth() + 2), y * (height + 2), (x + 1) * (textStickView.getWidth()) + 2, (y+1) * (height) + 2);
        }

        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        if (textStickView == null) {
            return;
        }
        // An empty rect erases nothing, so a reset shows the whole text.
        rect.set(0,0,0,0);
        textStickView.invalidate();
    }
}
