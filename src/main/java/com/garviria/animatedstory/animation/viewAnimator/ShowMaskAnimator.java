/*
 * Makes text slide into or out of a window clipped to its own lines, like a mask reveal. The
 * constructor parses "{x,y}" from and to offsets, given as fractions of the text view's width and
 * height, and installs a custom draw on the TextStickView. onUpdate turns playTime into pixel
 * offsets in curMovX and curMovY and invalidates; the custom draw then applies those offsets.
 * resetInitial clears the offsets.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class ShowMaskAnimator extends ViewAnimator {

    /**
     * Pixel offsets written by onUpdate and read by the custom draw when the text view next draws.
     */
    private float curMovX;
    private float curMovY;

    private float fromX;
    private float fromY;
    private float toX;
    private float toY;
    private float[] aeCurves;

    private TextStickView textStickView;
    public ShowMaskAnimator(View view, AnimationProperty property, long timeLineTimeUS, float viewScaleRatio) {
        super(view, property, timeLineTimeUS, viewScaleRatio);

        // Missing values are filled in on the shared property itself; by default the text starts
        // one full height down and ends in place.
        if (property.fromValue == null) {
            property.fromValue = "{0,1}";
        }
        if (property.toValue == null) {
            property.toValue = "{0,0}";
        }
        String from = (String) property.fromValue;
        String to = (String) property.toValue;
        aeCurves = property.aeCurve;

        // Strips the first and last characters, the braces, before splitting on the comma; for
        // example, "{0,1}" gives fromX 0 and fromY 1.
        from = from.substring(1, from.length() - 1);
        to = to.substring(1, to.length() - 1);

        String[] strs = from.split(",");

        fromX = Float.valueOf(strs[0].trim());
        fromY = Float.valueOf(strs[1].trim());

        strs = to.split(",");
        toX = Float.valueOf(strs[0].trim());
        toY = Float.valueOf(strs[1].trim());

        if (view instanceof OKStickerView) {
            this.textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            this.textStickView = (TextStickView) view;
        }

        TextStickView.SimpleCustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView stickView) {
                stickView.setOnSuperDraw(true);
                int layerId = canvas.saveLayer(0, 0, stickView.getWidth(), stickView.getHeight() + stickView.getScrollY(), null);

                // The layout is centred vertically in the view, so its offset is half the spare
                // height. Adding the ascent to the first baseline and the descent to the last
                // baseline gives the top and bottom of the text lines.
                float offsetY = (stickView.getHeight() - stickView.getLayout().getHeight()) / 2f;
                float topFirst = stickView.getLayout().getLineBaseline(0) + offsetY + stickView.getPaint().getFontMetrics().ascent;
                float bottomLast = stickView.getLayout().getLineBaseline(stickView.getLayout().getLineCount() - 1) + offsetY + stickView.getPaint().getFontMetrics().descent;

                // Only the band between those lines is drawn, so any text translated beyond it is
                // hidden.
                canvas.clipRect(new Rect(0, (int) topFirst, canvas.getWidth(), (int) bottomLast));
                canvas.translate(curMovX, curMovY);

                stickView.draw(canvas);

                canvas.restoreToCount(layerId);
                stickView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(customeTextDraw);
        }
    }

    @Override
    public void onUpdate() {
        EditText textStickView = this.textStickView;
        if (textStickView == null) {
            return;
        }

        // The vertical offset uses the height plus scrollY, which matches the layer size used in
        // the draw callback.
        int height = textStickView.getHeight() + this.textStickView.getScrollY();

        if (playTime < startTime) {
            curMovX = fromX * this.textStickView.getWidth();
            curMovY = fromY * height;
        } else if (playTime > endTime) {
            curMovX = toX * this.textStickView.getWidth();
            curMovY = toY * height;
        } else {
            float progress = (playTime - startTime) / (endTime - startTime);
            float x = timingFunction(fromX, toX, progress);
            float y = timingFunction(fromY, toY, progress);
            // When AE curve data is present, it replaces the plain timingFunction results on both
            // axes.
            if (aeCurves != null) {
                x = timingFunctionInAECurve(aeCurves, fromX, toX, progress);
                y = timingFunctionInAECurve(aeCurves, fromY, toY, progress);
            }
            curMovX = x * this.textStickView.getWidth();
            curMovY = y * height;
        }

        this.textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        if (textStickView == null) {
            return;
        }

        curMovX = 0;
        curMovY = 0;

        textStickView.invalidate();
    }
}
