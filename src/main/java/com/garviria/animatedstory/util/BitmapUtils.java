/*
 * Makes bitmaps and drawables for the UI: view snapshots and crops, round-rect, radial-gradient
 * and two-color layered drawables, drawable-to-bitmap conversion, color tinting and ARGB hex
 * strings. Bitmap allocation mostly goes through createBitmapSafe, which turns out-of-memory and
 * bad-size errors into null after optional retries, so callers of the methods built on it must
 * handle a null result. View snapshots share the single static sCanvas, locked while it is drawn
 * into. createViewBitmap and drawableToBitmap can hand back a bitmap already owned by a
 * BitmapDrawable rather than a new one, so a result should not be recycled without knowing its
 * source.
 */
package com.garviria.animatedstory.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

public class BitmapUtils {
    private static final String TAG = "e0";

    /**
     * @param uiView 接受任意的View，不需要确定，内部检测类型
     * @param left   裁剪矩形左边
     * @param top    裁剪矩形上边
     * @param right  裁剪矩形右边
     * @param bottom 裁剪矩形下边
     * @return 裁剪后的bitmap
     */
    public static Bitmap cropViewBitmap(View uiView, int left, int top, int right, int bottom) {
        // This can return the ImageView's own bitmap, and that bitmap is not recycled below.
        Bitmap wholeBitmap = BitmapUtils.viewToBitmap(uiView, true);
        if (wholeBitmap == null)
            return null;
        // The crop size comes from the rectangle edges: left 10, top 20, right 110, bottom 70
        // gives a 100 x 50 bitmap. For an ImageView holding a BitmapDrawable the source is the
        // drawable's bitmap, so the edges are read in that bitmap's pixels, not in view pixels.
        int w = right - left;
        int h = bottom - top;
        // One retry after a garbage collection on out-of-memory; a zero or negative width or
        // height makes creation fail and null is returned.
        Bitmap bitmap = createBitmapSafe(w, h, Bitmap.Config.ARGB_8888, 1);
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        Rect src = new Rect(left, top, right, bottom);
        Rect dst = new Rect(0, 0, w, h);
        // White is painted first so transparent parts of the snapshot come out white in the crop
        // rather than transparent.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(wholeBitmap, src, dst, null);
        Drawable viewDrawable = uiView instanceof ImageView ? ((ImageView) uiView).getDrawable() : null;
        // Recycles only a snapshot made here; when the ImageView's drawable wraps this same bitmap
        // it stays alive because the view still draws it.
        if (!(viewDrawable instanceof BitmapDrawable) || ((BitmapDrawable) viewDrawable).getBitmap() != wholeBitmap) {
            wholeBitmap.recycle();
        }
        return bitmap;
    }

    public static Bitmap viewToBitmap(View wrapperView, boolean needWhiteBg) {
        // Any exception from drawing the view is printed and turned into null; the snapshot is
        // taken at scale 1.
        try {
            return createViewBitmap(wrapperView, 1f, needWhiteBg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap createViewBitmap(View view, float scale, boolean isWhiteBg) {
        // Short cut: an ImageView showing a BitmapDrawable returns that drawable's own bitmap at
        // its own size, ignoring both scale and the white background flag.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        // Size is the view size times scale, truncated: a 200 x 101 view at 0.5 gives 100 x 50. A
        // view with width or height 0 makes creation fail and null is returned. Up to three
        // retries on out-of-memory.
        Bitmap bitmap = createBitmapSafe((int) (view.getWidth() * scale),
                (int) (view.getHeight() * scale), Bitmap.Config.ARGB_8888, 3);
        if (bitmap == null) {
            return null;
        }
        // The shared canvas is locked so two threads cannot point it at different bitmaps at once;
        // save and restore undo the scale, and setBitmap(null) detaches the result before the lock
        // is released.
        synchronized (sCanvas) {
            sCanvas.setBitmap(bitmap);
            sCanvas.save();
            if (isWhiteBg) {
                sCanvas.drawColor(Color.WHITE);
            }
            // Scaling after the fill lets view.draw work in its own coordinates while the output
            // shrinks or grows by scale.
            sCanvas.scale(scale, scale);
            view.draw(sCanvas);
            sCanvas.restore();
            sCanvas.setBitmap(null);
        }
        return bitmap;
    }

    /**
     * One Canvas reused for every view snapshot; being static final it is created at class load,
     * before any call of createViewBitmap.
     */
    private static final Canvas sCanvas = new Canvas();

    /**
     * Tries once plus degradationTime retries, each after System.gc(): degradationTime 3 allows
     * four attempts. IllegalArgumentException, thrown for non-positive sizes, gives null at once
     * without retry.
     */
    public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config, int degradationTime) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (degradationTime > 0) {
                System.gc();
                return createBitmapSafe(width, height, config, degradationTime - 1);
            }
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static GradientDrawable createGradientDrawable(@ColorInt int startColor,
                                                          @ColorInt int endColor,
                                                          int radius, @FloatRange(from = 0, to = 1) float x,
                                                          @FloatRange(from = 0, to = 1) float y) {
        // Radial gradient from startColor at the center to endColor at radius pixels; x and y
        // place the center as fractions of the drawable's bounds, 0.5 and 0.5 being the middle.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(new int[]{startColor, endColor});
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        drawable.setGradientRadius(radius);
        drawable.setGradientCenter(x, y);
        return drawable;
    }

    /**
     * 创建圆角矩形的drawable
     *
     * @param resources    创建BitmapDrawable用的
     * @param width        带圆角的矩形的宽度，单位PX
     * @param height       带圆角的矩形的高度，单位PX
     * @param cornerRadius 圆角的弧度长度，单位PX
     * @param fillColor    填充颜色
     * @return 生成的drawable
     */
    public static BitmapDrawable createRoundRectDrawable(Resources resources, int width, int height, int cornerRadius, @ColorInt int fillColor) {
        // Allocated directly, not through createBitmapSafe, so an out-of-memory or a non-positive
        // size is thrown to the caller.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (fillColor == 0) {
            fillColor = Color.TRANSPARENT;
        }
        // A positive radius draws an anti-aliased rounded rectangle over the whole bitmap, leaving
        // the cut corners transparent; zero or less fills every pixel with the color.
        if (cornerRadius > 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            RectF oval = new RectF(0, 0, width, height);
            canvas.drawRoundRect(oval, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawColor(fillColor);
        }
        return new BitmapDrawable(resources, bitmap);
    }

    public static LayerDrawable createInsetLayerDrawable(@ColorInt int topColor, @ColorInt int bottomColor,
                                                         int insetFromTop, boolean isInsetFromTop) {

        ShapeDrawable topShaped = new ShapeDrawable();
        topShaped.getPaint().setStyle(Paint.Style.FILL);
        topShaped.getPaint().setColor(topColor);

        ShapeDrawable bottomShaped = new ShapeDrawable();
        bottomShaped.getPaint().setStyle(Paint.Style.FILL);
        bottomShaped.getPaint().setColor(bottomColor);

        // Index 1, the bottomColor shape, is drawn over index 0. The inset moves only its top or
        // bottom edge: insetFromTop 100 with isInsetFromTop true leaves the top 100 pixels showing
        // topColor, and with false the bottom 100 pixels show topColor instead.
        Drawable[] layers = {topShaped, bottomShaped};
        LayerDrawable l = new LayerDrawable(layers);
        int topInsetFromTop = isInsetFromTop ? insetFromTop : 0;
        int bottomInsetFromTop = isInsetFromTop ? 0 : insetFromTop;
        l.setLayerInset(1, 0, topInsetFromTop, 0, bottomInsetFromTop);
        return l;
    }

    /**
     * Drawable 对象转成Bitmap对象
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        // A BitmapDrawable gives back its own bitmap, not a copy.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            // 宽高有效时才绘制
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // For example a plain color drawable reports -1 for both sizes and gets null.
            if (width > 0 && height > 0) {
                try {
                    // Opaque drawables use RGB_565, which has no alpha and half the bytes per
                    // pixel; anything else keeps ARGB_8888.
                    Bitmap bitmap = Bitmap.createBitmap(width, height,
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    // Changes the drawable's bounds as a side effect, which also matters if the
                    // same drawable is shown elsewhere.
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    return bitmap;
                } catch (OutOfMemoryError oe) {
                    oe.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * 颜色转16进制字符串
     *
     * @param color 颜色, 8位的有ARGB
     * @return 16进制
     */
    public static String colorToHex(int color) {
        // The four masks together cover all 32 bits, so value equals color. Integer.toHexString
        // drops leading zeros: 0xFF112233 gives "#ff112233", but 0x0000FF00, with zero alpha,
        // gives "#ff00".
        int alpha = color & 0xff000000;
        int red = color & 0xff0000;
        int green = color & 0xff00;
        int blue = color & 0xff;
        int value = alpha | red | green | blue;
        return "#" + Integer.toHexString(value);
    }

    @Nullable
    public static Drawable loadDrawable(Context context, @DrawableRes int id) {
        try {
            // Any exception while loading, such as one for a missing resource id, is swallowed and
            // null is returned.
            return AppCompatResources.getDrawable(context, id);
        } catch (Exception e) {
            return null;
        }
    }

    public static ColorFilter applyColorFilter(Drawable drawable, @ColorInt int color) {

        // LightingColorFilter multiplies each RGB channel by the first color and adds the second,
        // leaving alpha as it is; multiplying by black zeroes the RGB, so every pixel takes
        // color's RGB while keeping its own alpha, giving a solid silhouette.
        LightingColorFilter filter = new LightingColorFilter(Color.argb(0xFF, 0, 0, 0), color);
        drawable.setColorFilter(filter);
        return filter;
    }

    /**
     * @param context    上下文
     * @param resourceId 图标id
     * @return 资源加载出来的bitmap，可能会失败
     */
    public static Bitmap drawableResToBitmap(Context context, @DrawableRes int resourceId) {
        Drawable drawable = loadDrawable(context, resourceId);
        if (drawable != null) {
            // A drawable without intrinsic size, such as a color drawable, returns -1 here and
            // null is returned.
            Bitmap bitmap = createBitmapSafe(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888, 0);
            if (bitmap == null) {
                return null;
            }
            Canvas canvas = new Canvas(bitmap);
            // Draws the drawable at its intrinsic size, setting its bounds as a side effect.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        return null;
    }
}
