/*
 * A RelativeLayout that clips its children to a chat-bubble shape. init reads the screen size and
 * picks a nine-patch bubble bitmap. dispatchDraw draws the children into an offscreen layer, then
 * paints that nine-patch over them with DST_IN, so child pixels survive only where the bubble is
 * opaque. setRatio resizes the mask rectangle within half the screen width or a quarter of the
 * screen height, then requests a redraw.
 */
package com.prilaren.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.prilaren.common.R;

public class BubbleMaskFrame extends RelativeLayout {

    private Paint xfermodePaint;
    private BitmapDrawable maskDrawable;
    private Bitmap bubbleBitmap;
    private Paint colorPaint;

    public BubbleMaskFrame(Context context) {
        super(context);
        init(context);
    }

    /**
     * Screen-derived bounds are kept so that setRatio can rescale the mask from them at any time.
     */
    private int halfWidth;
    private int quarterHeight;
    public int maskHeight;
    public int maskWidth;

    /**
     * The default size is half the screen width by a quarter of the screen height. A non-null
     * getTag() must hold a numeric string, or init throws. A null tag or a tag of "0" selects
     * chat_bubble1, and any other number selects chat_bubble2.
     */
    private void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);

        halfWidth = metric.widthPixels / 2;
        maskWidth = halfWidth;
        quarterHeight = metric.heightPixels / 4;
        maskHeight = quarterHeight;

        Object tag = getTag();
        int type = tag == null ? 0 : Integer.parseInt((String) tag);
        if (type == 0) {
            bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chat_bubble1);
        } else {
            bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chat_bubble2);
        }

        colorPaint = new Paint();
        colorPaint.setColor(0xffff0000);

        xfermodePaint = new Paint();
        // DST_IN scales the pixels already drawn by the source alpha, so the bubble acts as a mask
        // rather than a visible shape.
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer limits DST_IN to the children drawn here, not to everything already
        // on the parent canvas.
        canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        Rect dst = new Rect(0, 0, maskWidth, maskHeight);

        // The nine-patch chunk lets the bubble stretch to the mask rectangle while its corners
        // keep their shape.
        NinePatch patch = new NinePatch(bubbleBitmap, bubbleBitmap.getNinePatchChunk(), null);
        patch.draw(canvas, dst, xfermodePaint);
    }

    public BubbleMaskFrame(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    public void setRatio(double ratio) {
        // The ratio is width over height, and non-positive values fall back to 1. On a 1080x1920
        // screen, 2 gives 540x270, 0.5 gives 240x480 and 1 gives 480x480.
        if (ratio <= 0) {
            ratio = 1;
        }
        // Wide shapes pin the width to half the screen, and tall or square shapes pin the height
        // to a quarter of it.
        if (ratio > 1) {
            maskWidth = halfWidth;
            maskHeight = (int) (maskWidth / ratio);
        } else {
            maskHeight = quarterHeight;
            maskWidth = (int) (maskHeight * ratio);
        }
        invalidate();
    }
}
