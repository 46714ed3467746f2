/*
 * RelativeLayout that clips its children to a stretched nine-patch bubble shape. dispatchDraw
 * draws the children into an offscreen layer, then draws the bubble over them with DST_IN, so only
 * pixels under the bubble's opaque parts stay visible. The mask starts at half the screen width by
 * a quarter of its height. setRatio fits a given aspect ratio inside that box. The public
 * maskWidth and maskHeight fields let other code, such as MessageImageHolder, size its content to
 * match.
 */
package com.prilaren.feedback.view;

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

    /**
     * Public so that callers can copy the current mask size into a child's layout params after
     * calling setRatio.
     */
    public int maskWidth, maskHeight;
    private Paint maskPaint, redPaint;
    private Bitmap bubbleBitmap;
    //基于屏幕长宽设定
    private int halfWidth, quarterHeight;
    private BitmapDrawable drawable;

    public BubbleMaskFrame(Context context) {
        super(context);
        init(context);
    }

    public BubbleMaskFrame(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    /**
     * Defaults to half the screen width by a quarter of its height. The tag, if set, must be a
     * numeric string, since it is parsed as an integer: 0 or no tag picks the first bubble, any
     * other number the second.
     */
    private void init(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        halfWidth = metrics.widthPixels / 2;
        maskWidth = halfWidth;
        quarterHeight = metrics.heightPixels / 4;
        maskHeight = quarterHeight;
        if(getTag() == null || Integer.parseInt((String)getTag()) == 0){
            bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chat_bubble1);
        } else{
            bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chat_bubble2);
        }
        redPaint = new Paint();
        redPaint.setColor(0xffff0000);
        maskPaint = new Paint();
        // DST_IN keeps already-drawn pixels only where the drawn bubble is opaque, scaling them by
        // its alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer confines the DST_IN step to this view's own children rather than to
        // whatever lies behind the view.
        canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        Rect rect = new Rect(0,0,maskWidth, maskHeight);
        // The bitmap's own nine-patch chunk lets the bubble's edges stretch to the mask rectangle
        // while its corners keep their shape.
        NinePatch ninePatch = new NinePatch(bubbleBitmap, bubbleBitmap.getNinePatchChunk(), null);
        ninePatch.draw(canvas,rect, maskPaint);
    }

    /**
     * A ratio above 1 is treated as wide and fills the half-width. Otherwise the shape fills the
     * quarter-height. With a 1080 by 1920 screen, 2 gives 540 by 270, 0.5 gives 240 by 480, and a
     * ratio of 0 or below becomes 1, giving 480 by 480.
     */
    public void setRatio(double ratio){
        if(ratio <= 0){
            ratio = 1;
        }
        if(ratio > 1){
            maskWidth = halfWidth;
            maskHeight = (int) (maskWidth / ratio);
        } else {
            maskHeight = quarterHeight;
            maskWidth = (int) (maskHeight * ratio);
        }

        // Redraws so that dispatchDraw uses the new mask rectangle.
        invalidate();
    }


}
