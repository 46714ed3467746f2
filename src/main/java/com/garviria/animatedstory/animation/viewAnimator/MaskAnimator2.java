/*
 * Reveals a text sticker through a window that grows from the from position toward the to
 * position. The constructor parses the "{x,y}" pairs, finds the TextStickView and installs a hook
 * whose onDraw draws the view into an offscreen layer and erases everything outside rect, while
 * onDrawBackground draws the view unmasked. onUpdate recomputes rect from the clamped progress and
 * invalidates, so the hook picks up the new window on the next draw.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class MaskAnimator2 extends ViewAnimator {

    private float toX;
    private float toY;
    private float fromX;
    private float fromY;
    private Paint xfermodePaint;
    private RectF rect;
    private TextStickView textStickView;
    private Path maskPath;


    public MaskAnimator2(View view, AnimationProperty property, long startTime, float animationDuration) {
        super(view, property, startTime, animationDuration);
        String from = (String) property.fromValue;
        String to = (String) property.toValue;
        // Defaults apply only here and are not stored in the property; the default pair grows the
        // window across the full width from the left edge.
        if (from == null) {
            from = "{0,0}";
        }
        if (to == null) {
            to = "{1,0}";
        }

        // Strips the first and last characters, so each value must be wrapped by one character on
        // each side and hold two comma-separated numbers, or parsing throws.
        from = from.substring(1, from.length() - 1);
        to = to.substring(1, to.length() - 1);

        String[] fromValue = from.split(",");
        fromX = Float.parseFloat(fromValue[0].trim());
        fromY = Float.parseFloat(fromValue[1].trim());

        String[] toValue = to.split(",");
        toX = Float.parseFloat(toValue[0].trim());
        toY = Float.parseFloat(toValue[1].trim());

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(0xff000000);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        rect = new RectF();
        maskPath = new Path();
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        }else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        TextStickView.SimpleCustomeTextDraw tempCTD = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView tsv) {
                //在画布上挖洞
                tsv.setOnSuperDraw(true);
                //将所有图形绘制在off-screen,最终一次性绘制在屏幕上
                int layerID = canvas.saveLayer(0, 0, tsv.getWidth(), tsv.getHeight() + tsv.getScrollY(), null);

                tsv.draw(canvas);
                maskPath.reset();
                maskPath.addRect(0,0, tsv.getWidth(), tsv.getHeight(), Path.Direction.CW);
                // The inner rectangle winds opposite to the outer one, so under the path's default
                // winding fill it becomes a hole and only the area outside rect is erased.
                maskPath.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CCW);
                canvas.drawPath(maskPath, xfermodePaint);

                canvas.restoreToCount(layerID);
                tsv.setOnSuperDraw(false);
            }

            @Override
            public void onDrawBackground(Canvas canvas, TextStickView tsv) {
                tsv.setOnSuperDraw(true);
                tsv.draw(canvas);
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
        int height = textStickView.getHeight() + textStickView.getScrollY() + 2;
        int width = textStickView.getWidth() + 2;
        // Clamped to 0..1 so before the window the rect stays at its start and after it at its
        // end.
        float scale = Math.min(Math.max((playTime - startTime) / (endTime-startTime), 0.0f), 1.0f);
        float x = timingFunction(fromX, toX, scale);
        float y = timingFunction(fromY, toY, scale);
        // Spans between the from row and the current row in either order, so motion toward smaller
        // values grows the window upward.
        float top = Math.min(fromY, y) * height;
        float bot = Math.max(fromY, y) * height;
        // Motion on one axis only keeps the window at full size on the other; e.g. width 100 (102
        // with padding), from {0,0} to {1,0} at x 0.5 gives a rect from 0 to 51 at full height.
        if (fromX == toX) {
            rect.set(0, top, width, bot);
        }else if (fromY == toY) {
            rect.set(Math.min(fromX, x) * width, 0, Math.max(fromX, x) * width, height);
        }else {
            rect.set(Math.min(fromX, x) * width, top, Math.max(fromX, x) * width, bot);
        }

        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        if (textStickView == null) {
            return;
        }
        // An empty rect leaves no hole, so the whole text layer is erased until the next onUpdate,
        // while onDrawBackground still draws the view.
        rect.set(0,0,0,0);
        textStickView.invalidate();
    }
}
