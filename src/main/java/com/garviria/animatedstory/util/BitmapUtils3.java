/*
 * Static helpers that decode, crop, scale, mask, rotate and capture Android bitmaps.
 * decodeFileScaled is the main load path: it reads the image bounds, picks a power-of-two sample
 * size with calculateInSampleSize, scales further through decode densities to fit a pixel-area
 * limit, then applies the EXIF rotation from readExifRotation. saveImportedImage chains that
 * decode with createRoundedThumbnail and writes the result to a file. detectLargestOpaqueRegion
 * flood-fills a mask to fill a FloatRect of the kind applyMask takes as its match rectangle. The
 * one shared state is drawCanvas, used only by drawViewToBitmap under its own lock.
 */
package com.garviria.animatedstory.util;

import com.prilaren.vavcomposition.layout.IntSize;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.prilaren.utils.AppHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BitmapUtils3 {

    /**
     * One Canvas reused for every drawViewToBitmap call; it is locked while drawing and detached
     * from the bitmap afterwards.
     */
    private static final Canvas drawCanvas = new Canvas();

    public static String saveImportedImage(String path) {
        // The decode is capped at 10000 pixels of area, about 100 by 100 for a square image, since
        // the result is cut down to a small thumbnail anyway.
        Bitmap bitmap = decodeFileScaled(path, 10000);
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // createRoundedThumbnail recycles the bitmap passed in, so only the returned bitmap is
        // valid from here on.
        bitmap = createRoundedThumbnail(bitmap);
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        // Only this generated name is returned, not the full path; null is returned if the save
        // fails.
        String picPath = "import_social_" + System.currentTimeMillis();
        File file = ResourceDownloader.getInstance().getSocialPicFile(picPath);
        if (com.prilaren.utils.FileUtil.saveBitmap(bitmap, file.getAbsolutePath())) {
            return picPath;
        }
        return null;
    }

    /**
     * Doubles the sample size while both halved dimensions still exceed the target, so the decoded
     * size never drops below the request. Example: 4000x3000 with a request of 1000x750 gives
     * halves 2000 and 1500; 2000/1 > 1000 and 1500/1 > 750, so it becomes 2; then 1500/2 = 750 is
     * not above 750, so 2 is returned and the decode is 2000x1500. Zero or unknown bounds return
     * 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始尺寸
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 计算出实际宽高和目标宽高的比率
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeBitmapLimited(String imgPath) {
        // The side is 1500 up to API 22 and 1800 above, or 1000 on one specific device model; it
        // is squared into an area limit, e.g. 1800 × 1800 = 3,240,000 pixels.
        int maxSize = Build.VERSION.SDK_INT <= 22 ? 1500 : 1800;
        if (Build.MODEL.equalsIgnoreCase("SM-A600FN")) {
            maxSize = 1000;
        }
        return BitmapUtils3.decodeFileScaled(imgPath, maxSize * maxSize);
    }


    public static Bitmap captureDrawingCache(View view) {
        // UNSPECIFIED specs let the view take its own preferred size, because the view may never
        // have been laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static Bitmap drawViewToBitmap(View view) {
        // Uses the view's current size, so an unlaid-out view with zero width or height yields
        // null. ARGB_4444 halves memory against ARGB_8888, and up to three retries follow an
        // OutOfMemoryError.
        Bitmap bitmap = BitmapUtils3.createBitmapSafe(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444, 3);
        if (bitmap != null) {
            synchronized (drawCanvas) {
                try {
                    drawCanvas.setBitmap(bitmap);
                    drawCanvas.save();
                    view.draw(drawCanvas);
                    drawCanvas.restore();
                    // The canvas is detached from the bitmap so the shared canvas keeps no
                    // reference to it. If the draw throws a NullPointerException, the bitmap is
                    // still returned, possibly partly drawn.
                    drawCanvas.setBitmap(null);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns null for non-positive sizes or a rejected config. On OutOfMemoryError it runs the
     * garbage collector and recurses with retry minus one, so retry 3 allows up to four attempts
     * in all.
     */
    public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config, int retry) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (retry > 0) {
                System.gc();
                bitmap = createBitmapSafe(width, height, config, retry - 1);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Source pixels are read in scaled source coordinates (sourceRect) and mask pixels in mask coordinates
     * (maskRect), and both are drawn onto the same output. DST_IN keeps the source only where the mask
     * is opaque.
     */
    public static Bitmap applyMask(Bitmap source, Bitmap mask, LayoutUtils.FloatRect matchRect) {
        // ratio maps mask coordinates to source coordinates. Example: a 1000-wide source and a
        // 500-wide mask give 2; a match rect (10,20,100,50) then yields a 200x100 output,
        // sourceRect (20,40,220,140) and maskRect (10,20,110,70). If either bitmap is null or
        // recycled, ratio stays 1.
        float ratio = 1;
        if (source != null && !source.isRecycled() && mask != null && !mask.isRecycled()) {
            ratio = source.getWidth() / (float) mask.getWidth();
        }
        if (matchRect == null) {
            // With no match rect, the whole mask area is used.
            matchRect = new LayoutUtils.FloatRect(0, 0, mask.getWidth(), mask.getHeight());
        }
        int width = (int) (matchRect.width * ratio);
        int height = (int) (matchRect.height * ratio);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Rect destRect = new Rect(0, 0, width, height);
        Rect sourceRect = new Rect((int) (matchRect.x * ratio), (int) (matchRect.y * ratio),
                (int) ((matchRect.x + matchRect.width) * ratio), (int) ((matchRect.y + matchRect.height) * ratio));
        Rect maskRect = new Rect((int) (matchRect.x), (int) (matchRect.y),
                (int) (matchRect.x + matchRect.width), (int) (matchRect.y + matchRect.height));
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Xfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawBitmap(source, sourceRect, destRect, paint);
        // The transfer mode is set only after the source is drawn, so the source is copied plainly
        // and only the mask draw cuts it.
        paint.setXfermode(mode);
        canvas.drawBitmap(mask, maskRect, destRect, paint);
        return result;
    }

    public static Bitmap createRoundedThumbnail(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int x = 0;
        int y = 0;
        // Centre-crops to a square by trimming half the difference from each side. Example:
        // 300x200 gives x = 50 and width 200. An odd difference leaves one extra pixel, as 301x200
        // becomes 201x200, which the 60x60 scale below absorbs.
        if (height > width) {
            int d = height - width;
            y = d / 2;
            height -= y * 2;
        } else if (width > height) {
            int d = width - height;
            x = d / 2;
            width -= x * 2;
        }
        Bitmap temp = Bitmap.createBitmap(bitmap, x, y, width, height);
        // createBitmap can return the same instance when the crop covers the whole bitmap; then
        // the input is recycled through temp further down instead.
        if (temp != bitmap) {
            bitmap.recycle();
            if (temp == null || temp.isRecycled()) {
                return null;
            }
        }

        // The scale ignores aspect ratio and always gives 60x60; the cropped intermediate is
        // recycled right after.
        bitmap = scaleBitmap(temp, 60, 60);
        temp.recycle();
        if (temp != bitmap && (bitmap == null || bitmap.isRecycled())) {
            return null;
        }

        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        // The grey rounded rectangle with radius 15 is only a shape: SRC_IN keeps the bitmap's
        // pixels only where it was drawn, so the grey never shows.
        canvas.drawRoundRect(rectF, 15, 15, paint);
        Xfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(mode);
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();
        return result;
    }

    /**
     * 获取图片最外围的不透明区域
     */
    public static void detectLargestOpaqueRegion(Bitmap mask, @androidx.annotation.Nullable LayoutUtils.FloatRect matchRect) {
        // Any pixel whose ARGB value is not 0 counts as part of a region, so alpha alone does not
        // decide it.
        if (mask == null || mask.getWidth() <= 0 || mask.getHeight() <= 0) {
            return;
        }
        int width = mask.getWidth();
        int height = mask.getHeight();
        int[] pixels = new int[width * height];
        mask.getPixels(pixels, 0, width, 0, 0, width, height);

        List<LayoutUtils.FloatRect> rects = new ArrayList<>();
        List<Integer> checked = new LinkedList<>();
        int x, y, tx, ty, ti;
        // Scans row by row. Each non-zero pixel not yet visited starts a breadth-first fill over
        // its four neighbours. Pixels are zeroed when queued, so each one is queued once, and the
        // tx bounds checks stop the fill from wrapping to the next row.
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != 0) {
                x = i % width;
                y = i / width;
                pixels[i] = 0;      // mark checked
                checked.clear();
                checked.add(i);
                int minX = x, maxX = minX, minY = y, maxY = minY;
                while (!checked.isEmpty()) {
                    ti = checked.remove(0);
                    tx = ti % width;
                    ty = ti / width;
                    if (maxX < tx) {
                        maxX = tx;
                    }
                    if (maxY < ty) {
                        maxY = ty;
                    }
                    if (minX > tx) {
                        minX = tx;
                    }
                    if (minY > ty) {
                        minY = ty;
                    }
                    ti = (ty - 1) * width + tx;
                    if (ty - 1 >= 0 && pixels[ti] != 0) {
                        checked.add(ti);
                        pixels[ti] = 0; // mark checked
                    }
                    ti = (ty + 1) * width + tx;
                    if (ty + 1 < height && pixels[ti] != 0) {
                        checked.add(ti);
                        pixels[ti] = 0; // mark checked
                    }
                    ti = ty * width + (tx - 1);
                    if (tx - 1 >= 0 && pixels[ti] != 0) {
                        checked.add(ti);
                        pixels[ti] = 0; // mark checked
                    }
                    ti = ty * width + (tx + 1);
                    if (tx + 1 < width && pixels[ti] != 0) {
                        checked.add(ti);
                        pixels[ti] = 0; // mark checked
                    }
                }
                // Width and height are max minus min, one less than the pixel span, so a
                // single-pixel region has size 0.
                rects.add(new LayoutUtils.FloatRect(minX, minY, maxX - minX, maxY - minY));
            }
        }

        if (rects.isEmpty()) {
            return;
        }
        // descend sort
        Collections.sort(rects, (r1, r2) ->
                (int) (r2.width * r2.height - r1.width * r1.height));

        LayoutUtils.FloatRect max = rects.get(0);
        if (matchRect == null) {
            matchRect = new LayoutUtils.FloatRect(max.x, max.y, max.width, max.height);
        }
        matchRect.init(max.x, max.y, max.width, max.height);

        // Any other region with more than 20% of the largest one's area widens matchRect to cover
        // it. Example: largest area 100 and another of 25 gives 0.25, so the rectangle grows.
        if (rects.size() > 1) {
            float size = max.width * max.height;
            LayoutUtils.FloatRect fr;
            float ratio;
            for (int i = 1; i < rects.size(); i++) {
                fr = rects.get(i);
                ratio = fr.width * fr.height / size;
                if (ratio > 0.2f) {
                    if (matchRect.getLeft() > fr.getLeft()) {
                        float right = matchRect.getRight();
                        matchRect.x = fr.x;
                        matchRect.width = right - matchRect.x;
                    }
                    if (matchRect.getTop() > fr.getTop()) {
                        float bottom = matchRect.getBottom();
                        matchRect.y = fr.y;
                        matchRect.height = bottom - matchRect.y;
                    }
                    if (matchRect.getRight() < fr.getRight()) {
                        matchRect.width = fr.getRight() - matchRect.x + 1;
                    }
                    if (matchRect.getBottom() < fr.getBottom()) {
                        matchRect.height = fr.getBottom() - matchRect.y + 1;
                    }
                }
            }
        }
    }

    public static Bitmap decodeFileScaled(String pathName, int limit) {
        // An empty or null path returns null before any decoding.
        if (TextUtils.isEmpty(pathName)) {
            return null;
        }
        // first
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight; the second pass decodes the pixels.
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, newOpts);
        newOpts.inJustDecodeBounds = false;

        // parentSize comes from the limit and the image's aspect ratio, and is the target given to
        // calculateInSampleSize.
        IntSize parentSize = MathUtils.sizeFromArea(limit, newOpts.outWidth * 1.0f / newOpts.outHeight);
        newOpts.inSampleSize = BitmapUtils3.calculateInSampleSize(newOpts, parentSize.width, parentSize.height);
        int width = newOpts.outWidth / newOpts.inSampleSize;
        int height = newOpts.outHeight / newOpts.inSampleSize;
        double ratio = 1;
        if (limit > 0) {
            int area = width * height;
            // If sampling still leaves the area above the limit, the side scale is the square root
            // of limit over area. Example: 2000x1500 = 3,000,000 against 1,500,000 gives about
            // 0.707. A limit of 0 or less skips this step.
            if (area > limit) {
                ratio = (float) Math.sqrt((limit * 1.0) / area);
            }
        }
        newOpts.inDensity = 1000000;
        // The ratio between the two densities makes BitmapFactory scale while decoding; a ratio of
        // 0.707 gives a target density of 707106, about 1414x1060 from 2000x1500.
        newOpts.inTargetDensity = (int) (newOpts.inDensity * ratio);
        Bitmap result = null;
        try {
            // second
            result = BitmapFactory.decodeFile(pathName, newOpts);
        } catch (Exception e) {
        }
        if (result == null) {
            return null;
        }
        // Density 0 marks the bitmap as having no density, so it is not rescaled again when drawn.
        result.setDensity(0);
        // read rotation angle
        int rotation = readExifRotation(pathName);
        // A rotated copy replaces the decoded bitmap, and the unrotated one is recycled.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap temp = Bitmap.createBitmap(result, 0, 0,
                    result.getWidth(), result.getHeight(), matrix, true);
            result.recycle();
            result = temp;
        }
        return result;
    }

    public static Bitmap drawableToBitmap(int res) {
        Drawable drawable = MyApplication.appContext.getResources().getDrawable(res);
        Canvas canvas = new Canvas();
        // A drawable with no intrinsic size reports -1, and createBitmapSafe then returns null.
        // Retry 0 means a single attempt.
        Bitmap bitmap = createBitmapSafe(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888, 0);
        if (bitmap == null) {
            return null;
        }
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap loadAssetBitmap(String path) {
        try {
            // The whole asset is read into memory in 1000-byte chunks and then decoded; any
            // failure, including a missing asset, returns null.
            InputStream inputStream = AppHolder.context.getAssets().open(path);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1000];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            inputStream.close();
            outputStream.close();
            byte[] bytes = outputStream.toByteArray();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static int readExifRotation(String filePath) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotation orientations map to an angle. Normal, flipped or unknown
            // orientations and unreadable files all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (Exception e) {
            rotate = 0;
        }
        return rotate;
    }


    public static Bitmap scaleBitmap(Bitmap bitmap, int resultWidth, int resultHeight) {
        // Stretches to the exact size given, ignoring aspect ratio, with the input's config; the
        // input is left unrecycled.
        Bitmap temp = Bitmap.createBitmap(resultWidth, resultHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(temp);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, 0, resultWidth, resultHeight), null);
        canvas.save();
        canvas.restore();
        return temp;
    }

    /**
     * 旋转位图
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // For angles that aren't multiples of 90, the result grows to enclose the rotated image;
        // the input bitmap is not recycled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Must run on a thread with a current GL context. The framebuffer is read at four bytes per
     * pixel in RGBA order, and rows arrive bottom row first and are copied as-is, so the bitmap's
     * top row holds the framebuffer's bottom row.
     */
    public static Bitmap readPixelsFromGl(int width, int height) {
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    public static Bitmap transformBitmap(Bitmap toTransform, boolean horiFlip, boolean vertFlip, int rotate) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Matrix matrix = new Matrix();
        // Both flips together equal scale(-1,-1). Since the scale is added before postRotate, any
        // flip is applied before the rotation.
        if (horiFlip && vertFlip) {
            matrix.postScale(-1, -1);
        } else if (horiFlip) {
            /* 第一个参数为水平镜像的係数,正数为不变,负数则为水平镜像
             第二个参数为垂直镜像的係数 */
            matrix.postScale(-1f, 1f);
        } else if (vertFlip) {
            matrix.postScale(1f, -1f);
        }
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(toTransform, 0, 0, width, height, matrix, true);
    }


}
