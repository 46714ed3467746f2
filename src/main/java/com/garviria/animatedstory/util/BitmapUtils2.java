/*
 * Decodes, resizes, crops, clears and saves Android bitmaps, reading from drawable resources,
 * assets, file paths and input streams through MyApplication.appContext. The sampled decoders work
 * in two passes. A bounds-only decode fills BitmapFactory.Options, computeSampleSize turns those
 * sizes into a power-of-two inSampleSize, and a second decode produces the smaller bitmap,
 * retrying after OutOfMemoryError while a retry count remains. The scaled decoders pass that
 * result to scaleAndCropCenter, which recycles its input when it crops. The save methods compress
 * to a given path or to a timestamp-named file in FileUtils.tempDir, and return that path or null.
 */
package com.garviria.animatedstory.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

public class BitmapUtils2 {
    private static Camera.Size cameraSize;
    private static HashSet<String> cachedPaths = new HashSet<>();

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request,
     * or 1 when the image already fits. options must come from a bounds-only decode, because only
     * outWidth and outHeight are read. Example: a 4000x3000 image with a 1000x1000 request halves
     * to 2000x1500. Sample 1 passes, since 1500 and 2000 are both at least 1000. Sample 2 fails,
     * since 750 is below 1000. So 2 is returned and the decode comes out at 2000x1500.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int reqSizeW, int reqSizeH)
    {
        int sampleSize = 1;
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        if (outHeight > reqSizeH || outWidth > reqSizeW) {
            final int heightHalf = outHeight / 2;
            final int widthHalf = outWidth / 2;

            // Calculate the largest sample size that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (heightHalf / sampleSize >= reqSizeH && widthHalf / sampleSize >= reqSizeW) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * A BitmapDrawable gives back its own bitmap as is. A GradientDrawable is rendered into a new
     * ARGB_8888 bitmap. Any other drawable is decoded again from the resource and returned as a
     * mutable ARGB_8888 copy. width and height are read only in the GradientDrawable case, as a
     * fallback when the drawable reports no positive intrinsic size.
     */
    public static Bitmap loadResourceBitmap(@DrawableRes int drawableResId, Integer width, Integer height) {
        Drawable drawable = MyApplication.appContext.getResources().getDrawable(drawableResId);

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        if (drawable instanceof GradientDrawable) {
            // mutate() gives this drawable its own state, so the stroke set below does not change
            // other drawables loaded from the same resource.
            GradientDrawable gd = (GradientDrawable) drawable.mutate();
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            gd.setBounds(0, 0, w, h);
            // A one-pixel black outline is added to the shape before it is drawn.
            gd.setStroke(1, Color.BLACK);
            gd.draw(canvas);

            return bmp;
        }

        return BitmapFactory.decodeResource(MyApplication.appContext.getResources(), drawableResId).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Crops from the top-left corner, keeping the full length of the side that limits the ratio.
     * Example: a 400x300 image with ratio 1.0 has 400/300 at least 1, so width becomes 300 and the
     * result is 300x300. With ratio 2.0 the result is 400x200. Returns null when the file cannot
     * be decoded.
     */
    public static Bitmap cropToAspectRatio(String filePath, float aspectRatio) {
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        if (bmp == null) {
            return null;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Float division keeps ratios such as 4/3 intact, where integer division would truncate
        // them to 1.
        if (Float.valueOf(width) / Float.valueOf(height) >= aspectRatio) {
            width = (int) (aspectRatio * height);
        } else {
            height = (int) (width / aspectRatio);
        }
        bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
        return bmp;
    }

    /**
     * With a non-positive requested size the stream is decoded once at full size. Otherwise it is
     * read twice, so reset() must be able to rewind it to its start.
     */
    public static Bitmap decodeSampledStream(InputStream is, int reqWidth, int reqHeight, int retryCount) {
        if (reqWidth <= 0 || reqHeight <= 0) {
            return BitmapFactory.decodeStream(is);
        }

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and returns
        // null.
        BitmapFactory.decodeStream(is, null, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapUtils2.computeSampleSize(options, reqWidth, reqHeight);

        try {
            // Rewinds the stream consumed by the bounds pass. A failure here is only logged, and
            // the second decode still runs.
            is.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Each retry asks for garbage collection and lowers retryCount by one. A count of 5
            // therefore allows up to six decode attempts before null is returned.
            if (retryCount > 0) {
                System.gc();
                return BitmapUtils2.decodeSampledStream(is, reqWidth, reqHeight, retryCount - 1);
            }
            return null;
        }
    }

    /**
     * Same two-pass scheme as decodeSampledStream, but on a file path that is reopened for each
     * pass, so no rewind is needed.
     */
    public static Bitmap decodeSampledFile(String pathName, int reqWidth, int reqHeight, int retryCount) {
        if (reqWidth <= 0 || reqHeight <= 0) {
            return BitmapFactory.decodeFile(pathName);
        }

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapUtils2.computeSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (retryCount > 0) {
                System.gc();
                return BitmapUtils2.decodeSampledFile(pathName, reqWidth, reqHeight, retryCount - 1);
            }
            return null;
        }
    }

    /**
     * Removes the file if it exists; the result of delete() is ignored.
     */
    public static void deleteFile(String path){
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }
    /**
     * Decodes an asset at full size. Returns null when the asset cannot be opened or decoded.
     */
    public static Bitmap decodeAsset(String path){
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(MyApplication.appContext.getAssets().open(path));

            if (bitmap!=null) {
                return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sampled version of decodeAsset with a fixed budget of five out-of-memory retries.
     * Non-positive sizes give a full-size decode.
     */
    public static Bitmap decodeSampledAsset(String path, int reqWidth, int reqHeight) {
        try {
            Bitmap bitmap = BitmapUtils2.decodeSampledStream(MyApplication.appContext.getAssets().open(path), reqWidth, reqHeight, 5);
            if (bitmap != null) {
                return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the written path. Returns null when the bitmap is null or recycled, or when opening,
     * writing or closing the stream fails. Quality 100 has no effect for PNG, which is lossless.
     */
    public static String saveBitmapAsPng(Bitmap bitmap, @Nullable String filePath) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        FileUtils.getInstance();
        FileUtils.createDir(FileUtils.tempDir);
        if (filePath == null) {
            // Without a path, the file is named from the current time in milliseconds, so two
            // saves in the same millisecond share a name and the later one overwrites the earlier.
            filePath = FileUtils.tempDir + System.currentTimeMillis() + ".png";
        }

        File file = new File(filePath);
        try {
            if(!file.exists()){
                // A failure to pre-create the file is only logged. The FileOutputStream below
                // creates the file itself, or throws FileNotFoundException, which returns null.
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing runs on every path. A failing close turns even a successful write into a
            // null result.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return filePath;
    }
    /**
     * Same steps, encoding and return values as saveBitmapAsPng.
     */
    public static String saveBitmapAsPngAlt(Bitmap bitmap, @Nullable String filePath) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        FileUtils.getInstance();
        FileUtils.createDir(FileUtils.tempDir);
        if (filePath == null) {
            filePath = FileUtils.tempDir + System.currentTimeMillis() + ".png";
        }
        File file = new File(filePath);
        try {
            if(!file.exists()){
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return filePath;
    }

    /**
     * Same steps and return values as saveBitmapAsPng; only the default file name differs, ending
     * in .jpg.
     */
    public static String saveBitmapAsJpgName(Bitmap bitmap, @Nullable String filePath) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        FileUtils.getInstance();
        FileUtils.createDir(FileUtils.tempDir);
        if (filePath == null) {
            filePath = FileUtils.tempDir + System.currentTimeMillis() + ".jpg";
        }

        File file = new File(filePath);
        try {
            if(!file.exists()){
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return filePath;
    }

    /**
     * Sets a width x height block starting at (startX, startY) to fully transparent, changing the
     * given bitmap in place and returning it. setPixels throws unless the bitmap is mutable and
     * the block lies inside it.
     */
    public static Bitmap clearBitmapRegion(Bitmap bitmap, int width, int height, int startX, int startY) {
        if (bitmap == null) {
            return null;
        }
        int length = width * height;
        int[] rgbPixels = new int[length];
        int y;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Index is row-major with stride width, matching the stride passed to setPixels.
                y = j * width + i;
                rgbPixels[y] = Color.TRANSPARENT;
            }
        }

        bitmap.setPixels(rgbPixels, 0, width, startX, startY, width, height);

        return bitmap;
    }


    //处理Bitmap，使Bitmap宽高满足targetWidth、targetHeight，且等比例缩放、以图片中心为截取中心
    public static Bitmap scaleAndCropCenter(Bitmap bitmap, int targetWidth, int targetHeight){

        // Returns null for a null, recycled or empty bitmap, or on any exception. Returns the
        // input unchanged when either target side is non-positive.
        try {
            if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0){
                return null;
            }
            if (targetWidth <= 0 || targetHeight <= 0){
                return bitmap;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleWidth = targetWidth / (float)width;
            float scaleHeight = targetHeight / (float)height;
            int fixFlag = -1; // 0是fix高度，1是fix宽度 ,-1为等轴缩放
            // Using the larger factor for both axes keeps the aspect ratio and makes the scaled
            // image at least as large as the target on each side.
            if (scaleWidth > scaleHeight) {
                scaleHeight = scaleWidth;
                fixFlag = 1;
            } else if (scaleWidth < scaleHeight) {
                fixFlag = 0;
                scaleWidth = scaleHeight;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap resizedBitmap;

            long begin = System.currentTimeMillis();
            // Example: a 1000x500 bitmap scaled to 200x200 gives factors 0.2 and 0.4, so fixFlag
            // is 0 and the scale is 0.4. Then retWidth = 500*(200/200) = 500 and x = (1000-500)/2
            // = 250, so the 500x500 centre crop scales to 200x200.
            if (fixFlag == 0) { // 固定高度
                int retWidth = (int) (height * (Float.valueOf(targetWidth) / targetHeight));
                int x = (width - retWidth) / 2;
                // Keeps the crop inside the source if the computed width exceeds it.
                if (retWidth > width) {
                    retWidth = width;
                    x = 0;
                }
                resizedBitmap = Bitmap.createBitmap(bitmap, x, 0, retWidth, height, matrix, true);
            } else if (fixFlag == 1) { // 固定宽度
                int retHeight = (int) (width * (Float.valueOf(targetHeight) / targetWidth));
                int y = (height - retHeight) / 2;
                if (retHeight > height) {
                    retHeight =  height;
                    y = 0;
                }
                resizedBitmap = Bitmap.createBitmap(bitmap, 0, y, width, retHeight, matrix, true);
            } else { // 不固定
                // Equal factors mean the shapes already match, so the whole bitmap is scaled and
                // returned, and the input is not recycled.
                return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            }
            long end = System.currentTimeMillis();

            // After either crop branch the input is recycled, so callers must not use the bitmap
            // they passed in.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }

            String msg = "zoomImg: " + (end - begin);
            return resizedBitmap;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

    //先进行内缩放，再进行按target缩放
    public static Bitmap decodeFileScaled(String pathName, int targetWidth, int targetHeight) {
        // First decodes with power-of-two sampling near the target, then scaleAndCropCenter scales
        // and centre-crops to the target size. Returns null for non-positive targets or a failed
        // decode.
        if (targetWidth <= 0 || targetHeight <= 0){
            return null;
        }
        Bitmap bitmap = BitmapUtils2.decodeSampledFile(pathName,targetWidth,targetHeight,5);
        if (bitmap != null) {
            return BitmapUtils2.scaleAndCropCenter(bitmap, targetWidth, targetHeight);
        }
        return null;
    }

    /**
     * Like decodeFileScaled, but decodes the asset at full size with no sampling. An IOException
     * from opening the asset reaches the caller.
     */
    public static Bitmap decodeAssetScaled(String pathName, int targetWidth, int targetHeight) throws IOException {
        if (targetWidth <= 0 || targetHeight <= 0){
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(MyApplication.appContext.getAssets().open(pathName));
        if (bitmap != null) {
            return scaleAndCropCenter(bitmap, targetWidth, targetHeight);
        }
        return bitmap;
    }

}
