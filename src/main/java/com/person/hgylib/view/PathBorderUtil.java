/*
 * Wraps a stroked paint and a path in a small Drawable and sets it as the view's background. The
 * color, width and path are fixed at the call.
 */
package com.person.hgylib.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

public class PathBorderUtil {

    /** Draws the outline of the path (in the view's own coordinates) as the view's background. */
    public static void setPathBorder(View view, Path path, int color, float strokeWidth) {
        // This paint is captured by the drawable, so alpha or a colour filter applied to the
        // background changes it.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        view.setBackground(new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                // The path is drawn as given, not scaled to the drawable's bounds. It is held by
                // reference, so later edits to it appear on the next redraw.
                canvas.drawPath(path, paint);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                // Only the stroke is painted, so the rest of the bounds stays see-through.
                return PixelFormat.TRANSLUCENT;
            }
        });
    }
}
