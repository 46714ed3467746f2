/*
 * Animates three stacked copies of one bitmap along the bottom edge of a TextBgView, driven by an
 * external millisecond clock. init loads the bitmap from the app assets or, failing that, from the
 * downloaded file. setCurTime stores the clock and requests a redraw. onDraw lets the parent draw
 * alone for the first 500 ms and then draws only the bitmap copies. The copies start 0, 167 and
 * 501 ms after that point and follow the same timeline: fade-in rise, settle, rest, and two short
 * upward bumps. setRadio must be called first, since every offset and the image height are scaled
 * by it.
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

public class TextImage436_5View extends TextBgView {

    /**
     * Animation clock in milliseconds, written only by setCurTime; onDraw shadows it with a local
     * copy that it shifts per image copy.
     */
    private float curTime;

    /**
     * Scale factor applied to every pixel offset in onDraw; while it is still 0 all offsets
     * collapse and each copy sits on the bottom edge.
     */
    private float radio;


    private Paint paint;
    private int color = 0x00000000;

    private float moveTop = 40;
    private float bottom = 20;

    /**
     * Height in pixels of each drawn copy; 22 unscaled, multiplied by setRadio.
     */
    private float imageH = 22;


    private Bitmap bitmap;

    public TextImage436_5View(Context context) {
        this(context, null);
    }
    /**
     * One paint is shared by every copy, so each branch sets its own alpha rather than inheriting
     * the previous copy's.
     */
    private Paint imagePaint = new Paint();

    public TextImage436_5View(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextImage436_5View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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


        // Opening and closing the asset only tests that it exists; any exception, including one
        // from the asset load itself, falls through to the downloaded file.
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

        // Before 500 ms only the parent draws; after that the parent's drawing is skipped and the
        // view shows just the bitmaps.
        if (curTImeMs <= 500f) {

            super.onDraw(canvas);
            return;
        }




        // Time measured from the first copy's start, so a clock of 583 gives 83 here.
        float curTime = curTImeMs - 500f;

        // Three stacked copies of the image; each later copy starts later and sits one image height higher.
        if (bitmap != null) {

            // Fade-in rise over 167 ms: at 83.5 ms rate is 0.5, alpha 127 and the copy is lifted
            // 15*radio above the bottom.
            if (curTime < 167) {
                float rate = (curTime) / 167f;
                imagePaint.setAlpha((int) (255 * rate));

                // The null source rect scales the whole bitmap into a full-width band imageH tall
                // whose bottom edge is the computed offset above the view bottom.
                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - radio * 30 * rate), getWidth(), (int) (getHeight() - 30 * rate * radio)), imagePaint);

            } else if (curTime < 250) {
                // Over the next 83 ms the lift eases from 30*radio back to the resting 20*radio.
                float rate = (curTime - 167f) / 83f;
                imagePaint.setAlpha(255);

                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - 30*radio + 10 * radio * rate), getWidth(), (int) (getHeight() - 30 * radio + 10 * radio * rate)), imagePaint);


            } else if (curTime >= 250 && curTime <= 1416) {
                // Resting position from 250 ms to 1416 ms.
                imagePaint.setAlpha(255);

                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - 20*radio ), getWidth(), (int) (getHeight() - 20 * radio)), imagePaint);


            } else if (curTime <= 1582) {
                imagePaint.setAlpha(255);

                // First bump: over 83 ms the copy rises another 10*radio, then drops back over the
                // next 83 ms; at 1457.5 ms mov is 0.5, so it sits 25*radio up.
                if (curTime - 1416 <= 83f) {

                    float mov = (curTime - 1416) / 83f;

                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - 20*radio - 10f * radio * mov ), getWidth(), (int) (getHeight() - 20 * radio - 10f * radio * mov)), imagePaint);



                } else {
                    // mov runs from 1 back to 0 across the descending half.
                    float mov = 1 - (curTime - 1416 - 83f) / 83f;

                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - 20*radio - 10f * radio *mov), getWidth(), (int) (getHeight() - 20 * radio - 10f*radio * mov)), imagePaint);


                }





            } else if (curTime >= (1417) && curTime <= 2749) {
                // Times above 1582 up to 2749 land here, since the earlier branches already cover
                // everything up to 1582, and the copy rests.
                imagePaint.setAlpha(255);

                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - 20*radio), getWidth(), (int) (getHeight() - 20 * radio)), imagePaint);
            } else if (curTime <= 2915) {
                imagePaint.setAlpha(255);


                // Second bump with the same 83 ms up, 83 ms down shape, starting at 2749 ms.
                if (curTime - 2749 <= 83f) {

                    float mov = (curTime - 2749) / 83f;

                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - 20f*radio - 10f * radio * mov), getWidth(), (int) (getHeight() - 20 * radio - 10f * radio * mov)), imagePaint);


                } else {
                    float mov = 1 - (curTime - 2749 - 83f) / 83f;

                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - 20f*radio - 10f * radio * mov), getWidth(), (int) (getHeight() - 20 * radio -10f*radio * mov)), imagePaint);


                }




            } else if (curTime > 2915) {

                imagePaint.setAlpha(255);

                // After 2915 ms the copy stays at rest for as long as the clock keeps advancing.
                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - 20*radio), getWidth(), (int) (getHeight() - 20 * radio)), imagePaint);

            }


            // The second copy runs the same timeline 167 ms later.
            curTime -= 167;


            // Until the second copy's start, only the first copy is drawn.
            if (curTime < 0) {
                return;
            }

            if (curTime < 167) {
                float rate = (curTime) / 167f;
                imagePaint.setAlpha((int) (255 * rate));

                // Every rect for this copy is shifted up by one imageH, so it stacks directly
                // above the first copy.
                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - radio * 30 * rate), getWidth(), (int) (getHeight() - 30 * rate * radio- imageH )), imagePaint);

            } else if (curTime < 250) {
                float rate = (curTime - 167f) / 83f;
                imagePaint.setAlpha(255);

                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - 30*radio + 10 * radio * rate), getWidth(), (int) (getHeight() - 30 * radio + 10 * radio * rate- imageH)), imagePaint);


            } else if (curTime >= 250 && curTime <= 1416) {
                imagePaint.setAlpha(255);

                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - 20*radio ), getWidth(), (int) (getHeight() - 20 * radio- imageH)), imagePaint);


            } else if (curTime <= 1582) {
                imagePaint.setAlpha(255);

                if (curTime - 1416 <= 83f) {

                    float mov = (curTime - 1416) / 83f;

                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - 20*radio - 10f * radio * mov ), getWidth(), (int) (getHeight() - 20 * radio - 10f * radio * mov- imageH)), imagePaint);



                } else {
                    float mov = 1 - (curTime - 1416 - 83f) / 83f;

                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - 20*radio - 10f * radio *mov), getWidth(), (int) (getHeight() - 20 * radio - 10f*radio * mov- imageH)), imagePaint);


                }





            } else if (curTime >= (1417) && curTime <= 2749) {
                imagePaint.setAlpha(255);

                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - 20*radio), getWidth(), (int) (getHeight() - 20 * radio-imageH)), imagePaint);
            } else if (curTime <= 2915) {
                imagePaint.setAlpha(255);


                if (curTime - 2749 <= 83f) {

                    float mov = (curTime - 2749) / 83f;

                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - 20f*radio - 10f * radio * mov), getWidth(), (int) (getHeight() - 20 * radio - 10f * radio * mov-imageH)), imagePaint);


                } else {
                    float mov = 1 - (curTime - 2749 - 83f) / 83f;

                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - 20f*radio - 10f * radio * mov), getWidth(), (int) (getHeight() - 20 * radio -10f*radio * mov-imageH)), imagePaint);


                }




            } else if (curTime > 2915) {

                imagePaint.setAlpha(255);

                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - 20*radio), getWidth(), (int) (getHeight() - 20 * radio-imageH)), imagePaint);

            }


            // Another 334 ms puts the third copy 501 ms behind the first.
            curTime -= 334;


            if (curTime < 0) {
                return;
            }

            if (curTime < 167) {
                float rate = (curTime) / 167f;
                imagePaint.setAlpha((int) (255 * rate));

                // Shifted up by two imageH, so its top is three image heights plus the lift above
                // the bottom edge.
                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - radio * 30 * rate- imageH), getWidth(), (int) (getHeight() - 30 * rate * radio- imageH*2 )), imagePaint);

            } else if (curTime < 250) {
                float rate = (curTime - 167f) / 83f;
                imagePaint.setAlpha(255);

                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - 30*radio + 10 * radio * rate- imageH), getWidth(), (int) (getHeight() - 30 * radio + 10 * radio * rate- imageH*2)), imagePaint);


            } else if (curTime >= 250 && curTime <= 1416) {
                imagePaint.setAlpha(255);

                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - 20*radio - imageH), getWidth(), (int) (getHeight() - 20 * radio- imageH*2)), imagePaint);


            } else if (curTime <= 1582) {
                imagePaint.setAlpha(255);

                if (curTime - 1416 <= 83f) {

                    float mov = (curTime - 1416) / 83f;

                    // Same rectangle as the other third-copy branches, with the 2*imageH shift
                    // written out explicitly.
                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - 20*radio - 10f * radio * mov- imageH*2 ), getWidth(), (int) (getHeight() - 20 * radio - 10f * radio * mov- imageH*2)), imagePaint);



                } else {
                    float mov = 1 - (curTime - 1416 - 83f) / 83f;

                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - 20*radio - 10f * radio *mov- imageH*2), getWidth(), (int) (getHeight() - 20 * radio - 10f*radio * mov- imageH*2)), imagePaint);


                }





            } else if (curTime >= (1417) && curTime <= 2749) {
                imagePaint.setAlpha(255);

                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - 20*radio- imageH), getWidth(), (int) (getHeight() - 20 * radio-imageH*2)), imagePaint);
            } else if (curTime <= 2915) {
                imagePaint.setAlpha(255);


                if (curTime - 2749 <= 83f) {

                    float mov = (curTime - 2749) / 83f;

                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - 20f*radio - 10f * radio * mov-imageH), getWidth(), (int) (getHeight() - 20 * radio - 10f * radio * mov-imageH*2)), imagePaint);


                } else {
                    float mov = 1 - (curTime - 2749 - 83f) / 83f;

                    canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - 20f*radio - 10f * radio * mov-imageH), getWidth(), (int) (getHeight() - 20 * radio -10f*radio * mov-imageH*2)), imagePaint);


                }




            } else if (curTime > 2915) {

                imagePaint.setAlpha(255);

                canvas.drawBitmap(bitmap, null, new Rect(0, (int) (getHeight() - imageH - imageH - 20*radio-imageH), getWidth(), (int) (getHeight() - 20 * radio-imageH*2)), imagePaint);

            }

        }

    }

    /**
     * Replaces the loaded image; with null, onDraw draws no copies past 500 ms.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Stores the color in this view's own SRC_ATOP paint instead of passing it to the parent, then
     * redraws.
     */
    @Override
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    /**
     * The caller drives the animation; each call triggers a redraw at the new time.
     */
    public void setCurTime(float curTime) {
        this.curTime = curTime;
        invalidate();
    }

    /**
     * Scales the stored sizes in place, so a second call multiplies them again; it does not
     * request a redraw.
     */
    public void setRadio(float radio) {
        this.radio = radio;
        moveTop = moveTop * radio;
        bottom = bottom * radio;

        imageH = imageH * radio;


    }
}
