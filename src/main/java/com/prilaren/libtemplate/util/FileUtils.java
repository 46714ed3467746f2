/*
 * Static helpers for files and assets: copying an asset out, creating a file with its folders,
 * decoding images from assets or paths within a pixel budget, reading EXIF rotation and asset
 * text, and listing a folder by extension. Asset access goes through
 * TemplateContextHolder.context, which must be set before these calls. Both decoders share one
 * scheme: a bounds-only pass reads the size, then a density pair makes BitmapFactory scale the
 * image during the real decode.
 */
package com.prilaren.libtemplate.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.exifinterface.media.ExifInterface;

import com.prilaren.libtemplate.TemplateContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Errors are printed and swallowed, so a caller cannot tell from this method whether the copy
     * succeeded.
     */
    public static void copyAssetToFile(String assetPath, String newName) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // The target file and its missing parent folders are created before the asset is
            // opened.
            createFileWithParents(newName);
            is = TemplateContextHolder.context.getResources().getAssets().open(assetPath);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            fos = new FileOutputStream(new File(newName));
            fos.write(buffer);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing again here covers the paths where an exception skipped the closes inside the
            // try block.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    @NonNull
    public static File createFileWithParents(String path) throws IOException {
        File file = new File(path);
        File parent = null;
        if (file.getParent() != null && !(parent = new File(file.getParent())).exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    @Nullable
    public static Bitmap decodeAssetBitmap(String resName, int maxPixels) {
        Bitmap bitmap = null;
        BitmapFactory.Options options;
        float scale = 1;
        try {
            InputStream is = TemplateContextHolder.context.getAssets().open(resName);
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; //param is inout param
            BitmapFactory.decodeStream(is, null, options);
            options.inJustDecodeBounds = false;
            int rawW = options.outWidth;
            int rawH = options.outHeight;
            // ratio is how many times the image exceeds maxPixels, and its square root is a
            // per-side factor. Example: 1024x1024 with maxPixels 262144 gives ratio 4, scale 2,
            // inTargetDensity 80, so BitmapFactory decodes at 80/160 and yields 512x512.
            double ratio = 1.0 * rawW * rawH / maxPixels;
            if (ratio > 1) {
                scale = (float) Math.sqrt(ratio);
            }
            options.inDensity = 160;
            options.inTargetDensity = (int) (160 / scale);
            // Rewinds the asset stream so the second decode starts from the first byte after the
            // bounds pass read it.
            is.reset();
            bitmap = BitmapFactory.decodeStream(is, null, options);
            if (bitmap != null) {
                // Density is cleared for the same reason as in decodeFileBitmap.
                bitmap.setDensity(0);
            }
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }

    @Nullable
    public static Bitmap decodeBitmap(String resName, int maxPixels, @NonNull Source from) {
        // Any Source other than ASSETS treats resName as a filesystem path.
        switch (from) {
            case ASSETS:
                return decodeAssetBitmap(resName, maxPixels);
            default:
                return decodeFileBitmap(resName, maxPixels);
        }
    }

    @Nullable
    public static Bitmap decodeFileBitmap(String resName, int maxPixels) {
        Bitmap bitmap = null;
        // An empty or nonexistent path returns null before any decoding.
        if (TextUtils.isEmpty(resName) || !new File(resName).exists()) {
            return bitmap;
        }
        BitmapFactory.Options options;

        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; //param is inout param
        BitmapFactory.decodeFile(resName, options);
        options.inJustDecodeBounds = false;

        float scale = 1;
        int rawW = options.outWidth;
        int rawH = options.outHeight;
        // Same sizing as the asset decoder; an image within maxPixels keeps scale 1 and densities
        // 160/160, so it decodes at full size.
        double ratio = 1.0 * rawW * rawH / maxPixels;
        if (ratio > 1) {
            scale = (float) Math.sqrt(ratio);
        }
        options.inDensity = 160;
        options.inTargetDensity = (int) (160 / scale);

        bitmap = BitmapFactory.decodeFile(resName, options);

        if (bitmap == null) {
            return bitmap;
        }

        //因为BitmapFactory.decodeStream可能会在bitmap上设置密度，
        //导致以后用Bitmap.createBitmap建立的图片也附加了密度，这里要去除密度
        bitmap.setDensity(0);

        // A non-zero rotation yields a rotated, filtered copy and recycles the original, so only
        // the returned bitmap is usable; for 90 or 270 width and height swap.
        int rotation = readExifRotation(resName);
        if (rotation != 0) {
            Matrix m = new Matrix();
            m.setRotate(rotation);
            Bitmap temp = bitmap;
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, temp.getWidth(), temp.getHeight(), m, true);
            temp.recycle();
        }
        return bitmap;
    }

    /**
     * Maps EXIF orientation 6, 3 and 8 to 90, 180 and 270; the default 1, any other value and a
     * read error all give 0.
     */
    public static int readExifRotation(String path) {
        ExifInterface exifInterface;
        int rotation = 0;
        try {
            exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt("Orientation", 1);
            switch (orientation) {
                case 6:
                    rotation = 90;
                    break;
                case 3:
                    rotation = 180;
                    break;
                case 8:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    @Nullable
    public static String readAssetText(String resName) {
        StringBuilder builder = new StringBuilder();
        try {
            InputStream is = TemplateContextHolder.context.getAssets().open(resName);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len;
            while (-1 != (len = is.read(buffer))) {
                // Chunks are collected as bytes and decoded once with the default charset, so a
                // multi-byte character split across chunks stays whole.
                bytes.write(buffer, 0, len);
            }
            builder.append(bytes.toString());
        } catch (Exception e) {
            return null;
        }
        String jsonStr = builder.toString();
        // 统一windows换行符
        jsonStr = jsonStr.replaceAll("\\r\\n", "\n");
        return jsonStr;
    }

    public enum Source {
        ASSETS,
        SDCARD
    }

    /**
     * The folders and the files ending with one of the extensions (case-insensitive) in dirPath,
     * folders first, each group sorted by name; hidden entries are skipped.
     */
    public static java.util.List<File> listFilesFiltered(String dirPath, String[] extensions) {
        java.util.List<File> dirs = new java.util.ArrayList<>();
        java.util.List<File> files = new java.util.ArrayList<>();
        File[] entries = new File(dirPath).listFiles();
        if (entries != null) {
            for (File f : entries) {
                String name = f.getName();
                if (name.startsWith(".")) {
                    continue;
                }
                if (f.isDirectory()) {
                    dirs.add(f);
                } else {
                    for (String ext : extensions) {
                        if (name.toLowerCase().endsWith(ext.toLowerCase())) {
                            files.add(f);
                            break;
                        }
                    }
                }
            }
        }
        java.util.Comparator<File> byName = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
        java.util.Collections.sort(dirs, byName);
        java.util.Collections.sort(files, byName);
        // Appending the files after the folders puts every folder first.
        dirs.addAll(files);
        return dirs;
    }
}
