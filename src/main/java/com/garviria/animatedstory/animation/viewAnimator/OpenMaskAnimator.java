/*
 * Reveals a text sticker through a centred band that widens or narrows, by erasing two edge strips
 * of the text. The constructor parses the from and to pairs and finds the TextStickView, either
 * the view itself or the content of an OKStickerView. It then installs a draw hook that renders
 * the text into an offscreen layer and erases rect1 and rect2 from it. onUpdate only resizes those
 * two shared rectangles and invalidates the view, so the next draw uses the new mask; resetInitial
 * collapses them.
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

public class OpenMaskAnimator extends ViewAnimator {

    private float fromX;
    private float fromY;
    private float toX;
    private float toY;
    private Paint xfermodePaint;
    private MaskConfig maskConfig;
    private TextStickView textStickView;
    private RectF rect1;
    private RectF rect2;

    public OpenMaskAnimator(View view, AnimationProperty animationProperty, long duration, float sizeScale) {
        super(view, animationProperty, duration, sizeScale);

        // Each value is a string of two comma-separated numbers with one wrapping character at
        // each end, and those characters are stripped before splitting. Unlike the position
        // animators, these values are not scaled by sizeScale, because onUpdate uses them as
        // fractions of the width or height.
        String fromString = (String) animationProperty.fromValue;
        fromString = fromString.substring(1, fromString.length() - 1);
        String toString = (String) animationProperty.toValue;
        toString = toString.substring(1, toString.length() - 1);

        String[] split = fromString.split(",");
        fromX = Float.valueOf(split[0].trim());
        fromY = Float.valueOf(split[1].trim());

        split = toString.split(",");
        toX = Float.valueOf(split[0].trim());
        toY = Float.valueOf(split[1].trim());

        rect1 = new RectF();
        rect2 = new RectF();

        // Rectangles drawn with this paint cut holes into the text layer
        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(0xffff0000);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // The list holds the very RectF objects that onUpdate mutates, so the draw hook sees each
        // new mask without the list being rebuilt.
        maskConfig = new MaskConfig();
        maskConfig.rectFS = new ArrayList<>();
        maskConfig.rectFS.add(rect1);
        maskConfig.rectFS.add(rect2);

        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        TextStickView.SimpleCustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView containerView) {
                containerView.setOnSuperDraw(true);
                // saveLayer gives an offscreen buffer, so DST_OUT removes only the text drawn into
                // it; restoreToCount then composites the cut text onto the canvas.
                int saveCount = canvas.saveLayer(0, 0, containerView.getWidth(), containerView.getHeight(), null);
                containerView.draw(canvas);
                if (maskConfig != null && maskConfig.rectFS != null && maskConfig.rectFS.size() > 0) {
                    for (RectF rectF : maskConfig.rectFS) {
                        canvas.drawRect(rectF, xfermodePaint);
                    }
                }
                canvas.restoreToCount(saveCount);

                containerView.setOnSuperDraw(false);
            }
        };

        if (textStickView != null) {
            textStickView.setCustomeTextDraw(customeTextDraw);
        }
    }

    @Override
    protected void onUpdate() {
        if (textStickView == null) {
            return;
        }
        // The fromX < 1 test picks the axis in every phase: horizontal if fromX is below 1,
        // otherwise vertical if fromY is below 1, otherwise the rectangles stay as they are. rect1
        // spans from the left or top edge to (1 - x) / 2 of the size, and rect2 spans from (1 + x)
        // / 2 to the far edge. A width of 200 with x 0.5 gives 0..50 and 150..200, leaving the
        // middle 100 visible.
        if (playTime < startTime) {
            if (fromX < 1) {
                rect1.set(0, 0, textStickView.getWidth() * (1 - fromX) / 2f, textStickView.getHeight());
                rect2.set(textStickView.getWidth() * (1 + fromX) / 2f, 0, textStickView.getWidth(), textStickView.getHeight());
            } else if (fromY < 1) {
                rect1.set(0, 0, textStickView.getWidth(), textStickView.getHeight() * (1 - fromY) / 2f);
                rect2.set(0, textStickView.getHeight() * (1 + fromY) / 2f, textStickView.getWidth(), textStickView.getHeight());
            }
        } else if (playTime > endTime) {
            if (fromX < 1) {
                rect1.set(0, 0, textStickView.getWidth() * (1 - toX) / 2f, textStickView.getHeight());
                rect2.set(textStickView.getWidth() * (1 + toX) / 2f, 0, textStickView.getWidth(), textStickView.getHeight());
            } else if (fromY < 1) {
                rect1.set(0, 0, textStickView.getWidth(), textStickView.getHeight() * (1 - toY) / 2f);
                rect2.set(0, textStickView.getHeight() * (1 + toY) / 2f, textStickView.getWidth(), textStickView.getHeight());
            }
        } else {
            float fraction = (playTime - startTime) / (endTime - startTime);
            float x = timingFunction(fromX, toX, fraction);
            float y = timingFunction(fromY, toY, fraction);

            if (fromX < 1) {
                rect1.set(0, 0, textStickView.getWidth() * (1 - x) / 2f, textStickView.getHeight());
                rect2.set(textStickView.getWidth() * (1 + x) / 2f, 0, textStickView.getWidth(), textStickView.getHeight());
            } else if (fromY < 1) {
                rect1.set(0, 0, textStickView.getWidth(), textStickView.getHeight() * (1 - y) / 2f);
                rect2.set(0, textStickView.getHeight() * (1 + y) / 2f, textStickView.getWidth(), textStickView.getHeight());
            }
        }
        // Invalidating makes the draw hook run again with the resized rectangles.
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        if (textStickView == null) {
            return;
        }
        // Empty rectangles erase nothing, so the whole text shows at the next draw; no invalidate
        // is issued here.
        rect1.set(0, 0, 0, 0);
        rect2.set(0, 0, 0, 0);
    }

}
