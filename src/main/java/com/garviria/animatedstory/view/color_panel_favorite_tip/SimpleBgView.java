/*
 * Fills its area with translucent black, leaving a clear rectangle once setLocation has been
 * called.
 */
package com.garviria.animatedstory.view.color_panel_favorite_tip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class SimpleBgView extends View {
    private Path path;

    public SimpleBgView(Context context) {
        super(context);

    }

    public SimpleBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path!=null){
            canvas.save();
            // DIFFERENCE clips the rectangle out, so drawColor fills everything but the hole;
            // save/restore keeps the clip from lasting past this draw.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawColor(Color.parseColor("#4D000000"));
            canvas.restore();
        }else {
            // Before setLocation there is no hole and the whole view is dimmed.
            canvas.drawColor(Color.parseColor("#4D000000"));
        }


    }

    /**
     * Coordinates are in this view's own space; each call replaces the earlier hole and redraws.
     */
    public void setLocation(int x, int y, int width , int height){
        path = new Path();
        path.addRect(x, y, x+width,y+height, Path.Direction.CW);
        invalidate();
    }
}
