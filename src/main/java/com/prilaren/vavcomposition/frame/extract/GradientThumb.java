package com.prilaren.vavcomposition.frame.extract;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.prilaren.vavcomposition.util.edge.EdgeSide;

/**
 * Thumbnail of a linear gradient from color0 to color1 along the line that side gives through
 * the picture.
 */
public class GradientThumb extends StaticFrameThumb {
    private final int color0;
    private final int color1;
    private final EdgeSide side;

    public GradientThumb(int color0, int color1, EdgeSide side) {
        this.color0 = color0;
        this.color1 = color1;
        this.side = side;
    }

    @Override
    protected Bitmap createFrame(int thumbArea) {
        // The picture is square, so a thumbArea of 10,000 gives 100 × 100.
        int[] size = sizeForArea(thumbArea, 1.0);
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        int[] start = new int[2];
        int[] end = new int[2];
        side.intersectPoint(start, end, 0, 0, size[0], size[1]);
        Paint paint = new Paint();
        // CLAMP extends the end colours beyond the line's endpoints, so the area past them stays
        // solid.
        paint.setShader(new LinearGradient(start[0], start[1], end[0], end[1], color0, color1, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRect(0, 0, size[0], size[1], paint);
        return bitmap;
    }
}
