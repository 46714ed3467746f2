/*
 * Produces blurred copies of bitmaps with RenderScript's intrinsic Gaussian blur, and puts them
 * into an ImageView either directly or with a color painted over the result. The ImageView methods
 * first turn the view's drawable into a bitmap, then pass it to blurBitmap. blurBitmap shrinks the
 * bitmap by scaleFactor, blurs it and returns a new bitmap, or null. When blurring gives null, the
 * color variant falls back to a plain background color.
 */
package com.garviria.animatedstory.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

public class BlurHelper {
    /**
     * The source is shrunk to this fraction before blurring. For example, a 500x300 bitmap becomes
     * 100x60, so the blur runs on far fewer pixels and the same radius covers more of the picture.
     */
    private final float scaleFactor = 0.2f;
    private static BlurHelper instance;

    public BlurHelper() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards,
     * although the public constructor still allows separate instances.
     */
    public static BlurHelper getInstance() {
        if (instance == null) {
            instance = new BlurHelper();
        }
        return instance;
    }

    /**
     * 高斯模糊
     * @param context 上下文
     * @param src     被模糊的图片
     * @param radius  模糊径度
     * @return 模糊后的图片，失败时返回null
     */
    public Bitmap blurBitmap(Context context, Bitmap src, float radius) {

        // ScriptIntrinsicBlur does not accept radii above 25, so the value is clamped into 0..25
        // before it reaches setRadius.
        if (radius < 0) {
            radius = 0;
        }
        if (radius > 25) {
            radius = 25f;
        }

        try {
            // 检查是否存在RenderScript类
            Class.forName("android.renderscript.ScriptIntrinsicBlur");

            int width = Math.round(src.getWidth() * scaleFactor);
            int height = Math.round(src.getHeight() * scaleFactor);

            // Tiny sources are not blurred. A 7x20 bitmap scales to round(1.4)=1 by 4, fails this
            // check, and the method returns null.
            if (width >= 2 && height >= 2) {
                Bitmap inputBitmap = Bitmap.createScaledBitmap(src, width, height, false);
                // A second bitmap of the same size receives the blurred pixels, while inputBitmap
                // feeds the input allocation.
                Bitmap bitmap = Bitmap.createBitmap(inputBitmap);

                RenderScript rs = RenderScript.create(context);
                ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                Allocation allIn = Allocation.createFromBitmap(rs, inputBitmap);
                Allocation allOut = Allocation.createFromBitmap(rs, bitmap);
                // 设置渲染的模糊程度, 25f是最大模糊度
                blurScript.setRadius(radius);
                // 设置blurScript对象的输入内存
                blurScript.setInput(allIn);
                // 将输出数据保存到输出内存中
                blurScript.forEach(allOut);
                // 将输出内存的数据复制到图片中
                allOut.copyTo(bitmap);
                // The result keeps the reduced size, for example 100x60 for a 500x300 source, so
                // callers must stretch it for display.
                return bitmap;
            }

        } catch (Exception e) {

        }

        // Reached for sources too small to scale and for any exception above, such as RenderScript
        // failing to load.
        return null;
    }

    /**
     * Replaces the view's image with the blurred bitmap; if blurring gives null, the view is left
     * unchanged.
     */
    public void blurImageView(Context context, ImageView imageView, float radius) {
        Bitmap srcBmp = drawableToBitmap(imageView.getDrawable());
        Bitmap blurBmp = blurBitmap(context, srcBmp, radius);
        if (blurBmp != null) {
            imageView.setImageBitmap(blurBmp);
        }
    }

    /**
     * On success, shows the blurred bitmap with the color painted over it, stretched by FIT_XY to
     * fill the view. On failure, clears the image and shows the color as the background instead.
     */
    public void blurImageViewWithColor(Context context, ImageView imageView, float radius, int color) {
        Bitmap srcBmp = drawableToBitmap(imageView.getDrawable());
        Bitmap blurBmp = blurBitmap(context, srcBmp, radius);
        if (blurBmp != null) {
            Drawable drawable = createRoundedDrawable(context, blurBmp, color);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageBitmap(null);
            imageView.setBackgroundColor(color);
        }
    }

    /**
     * Draws into srcBmp itself, so the passed bitmap is changed in place. Corner radii of 0 make
     * the fill a plain full-size rectangle. An opaque color hides the blur completely, while a
     * translucent ARGB color acts as a tint.
     */
    public Drawable createRoundedDrawable(Context context, Bitmap srcBmp, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        RectF rect = new RectF(0, 0,  srcBmp.getWidth(), srcBmp.getHeight());
        Canvas canvas = new Canvas(srcBmp);
        canvas.drawRoundRect(rect, 0, 0, paint);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), srcBmp);
        return drawable;
    }

    /**
     * A null drawable yields a 1x1 bitmap, which blurBitmap rejects because round(0.2) is 0, so
     * both callers end up on their null path.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd.getBitmap() != null) {
                // Returns the drawable's own backing bitmap rather than drawing it again.
                return bd.getBitmap();
            }
        }

        // Drawables without an intrinsic size, such as a ColorDrawable reporting -1, are rendered
        // into a 1x1 bitmap.
        Bitmap bitmap = drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 ? Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
