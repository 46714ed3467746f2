/*
 * Animates two stacked copies of one bitmap just above a band 200*radio tall at the bottom of a
 * TextBgView, driven by an external millisecond clock. The bitmap comes from the app assets, or
 * from the downloaded file if the asset is missing. setCurTime stores the clock and redraws.
 * onDraw places each copy according to that time, and the second copy starts 167 ms after the
 * first. After both copies settle they bob in step with each other. setRadio scales all offsets
 * and must be called before drawing.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.prilaren.utils.EncryptShaderUtil;

public class TextImage442_1View extends TextBgView {

    /**
     * Animation clock in milliseconds, written only by setCurTime; onDraw never calls the parent's
     * onDraw.
     */
    private float curTime;

    private float radio;


    private Paint paint;
    private int color = 0x00000000;

    private float moveTop = 40;
    private float bottom = 20;

    /**
     * Height in pixels of each copy; 22 unscaled, multiplied by setRadio.
     */
    private float imageH = 22;


    private Bitmap bitmap;

    public TextImage442_1View(Context context) {
        this(context, null);
    }
    private Paint imagePaint = new Paint();

    public TextImage442_1View(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextImage442_1View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));


        try {
            MyApplication.appContext.getAssets().open("airbnb_loader/43602.png").close();
            bitmap = EncryptShaderUtil.instance.getImageFromAsset("airbnb_loader/43602.png");

        } catch (Exception e) {
            bitmap = EncryptShaderUtil.instance.getImageFromFullPath(ResourceDownloader.getInstance().getAirbnbFile("43602.png").getPath());
        }


    }


    @Override
    public void onDraw(Canvas canvas) {

        String s = "onDraw: "+curTime;

        float curTImeMs = curTime;

        // The clock is used as-is; the first copy starts at 0 ms.
        float curTime = curTImeMs;

        // Two stacked copies of the image: slide in, settle, then bob up and down with a 1000 ms period.
        if (bitmap != null) {

            // Fade-in and rise over 583 ms: at 291.5 ms alpha is 127 and the copy sits 69.5*radio
            // below its rest line, which is one imageH above the 200*radio band.
            if (curTime < 583) {
                float rate = (curTime) / 583f;
                imagePaint.setAlpha((int) (255 * rate));

                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - radio*200 - imageH*2 +127*radio + radio* rate*-115), getWidth(),
                        (int) (getHeight() - radio*200 + 127*radio + rate*radio*-115 - imageH)), imagePaint);

            } else if (curTime < 1041) {
                // Settles from 12*radio below rest to rest over 458 ms, continuing exactly where
                // the fade-in ended.
                float rate = (curTime - 583f) / 458f;
                imagePaint.setAlpha(255);

                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - radio*200 - imageH*2 +12*radio  - 12*radio* rate), getWidth(),
                        (int) (getHeight() - radio*200 + 12*radio - 12*radio*rate- imageH)), imagePaint);


            } else {
                imagePaint.setAlpha(255);

                // Bob with a 1000 ms period starting at 1041 ms: at 1291 ms dxTime is 250, dly is
                // 0.5, and the copy sits 8*radio lower.
                float dxTime = (curTime-583-458)%1000;

                if (dxTime <= 500) {
                    float dly = dxTime/500;
                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - radio*200 - imageH*2 +16*radio  * dly), getWidth(),
                            (int) (getHeight() - radio*200 + 16*radio * dly- imageH)), imagePaint);



                } else {
                    // Second half of the period brings the copy back up to rest.
                    float dly = 1 - (dxTime-500)/500;
                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - radio*200 - imageH*2 +16*radio  * dly), getWidth(),
                            (int) (getHeight() - radio*200 + 16*radio * dly- imageH)), imagePaint);



                }




            }


            // The second copy lags by 167 ms and is drawn one imageH lower, directly beneath the
            // first.
            curTime -= 167f;


            if (curTime < 0f) {
                return;
            }

            // Fades in over 416 ms from 116*radio down to 18*radio below its rest line.
            if (curTime < 416) {
                float rate = (curTime) / 416f;
                imagePaint.setAlpha((int) (255 * rate));

                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - radio*200 - imageH  +116*radio + radio* rate*-98), getWidth(),
                        (int) (getHeight() - radio*200 + 116*radio + rate*radio*-98 )), imagePaint);

            } else if (curTime < 874) {
                float rate = (curTime - 416f) / 458f;
                imagePaint.setAlpha(255);

                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - radio*200 - imageH  +18*radio  - 18*radio* rate), getWidth(),
                        (int) (getHeight() - radio*200 + 18*radio - 18*radio*rate)), imagePaint);


            } else {
                imagePaint.setAlpha(255);

                // This expression equals (clock - 1041) % 1000, so both copies bob in phase.
                float dxTime = (curTime-416-458)%1000;

                if (dxTime <= 500) {
                    float dly = dxTime/500;
                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - radio*200 - imageH  +16*radio  * dly), getWidth(),
                            (int) (getHeight() - radio*200 + 16*radio * dly)), imagePaint);



                } else {
                    float dly = 1 - (dxTime-500)/500;
                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - radio*200 - imageH  +16*radio  * dly), getWidth(),
                            (int) (getHeight() - radio*200 + 16*radio * dly)), imagePaint);



                }




            }



        }

    }

    /**
     * With null, onDraw draws nothing.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Stores the color in this view's own SRC_ATOP paint, then redraws.
     */
    @Override
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setCurTime(float curTime) {
        this.curTime = curTime;
        invalidate();
    }

    /**
     * Scales the stored sizes in place, so repeated calls compound; no redraw is requested.
     */
    public void setRadio(float radio) {
        this.radio = radio;
        moveTop = moveTop * radio;
        bottom = bottom * radio;

        imageH = imageH * radio;


    }
}
