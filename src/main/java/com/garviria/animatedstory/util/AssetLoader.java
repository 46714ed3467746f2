/*
 * Loads files packaged as app assets, or read from a filesystem path, into bitmaps or strings,
 * using the application context held in MyApplication.appContext. The bitmap loaders print the
 * stack trace of a failed open and return null. The sampled variant leaves decoding and size
 * reduction to BitmapUtils2. Both text readers join lines with no separator, so every line break
 * is lost.
 */
package com.garviria.animatedstory.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garviria.animatedstory.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetLoader {

    /*
     * 路径加载bitmap
     * */
    public static Bitmap loadAssetBitmap(String path) {
        Bitmap bitmap = null;
        try {
            // A missing asset raises IOException here, which is caught below, so the caller gets
            // null.
            InputStream as = MyApplication.appContext.getAssets().open(path);
            // decodeStream also yields null when the bytes are not a decodable image, so null
            // covers both failure cases.
            bitmap = BitmapFactory.decodeStream(as);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap loadSampledAssetBitmap(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            InputStream as = MyApplication.appContext.getResources().getAssets().open(path);
            // The target size goes to BitmapUtils2 unchanged, and the final argument is passed
            // through as written.
            bitmap = BitmapUtils2.decodeSampledStream(as, reqWidth, reqHeight,5);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /*
     * 读取json为String
     * */
    public static String readAssetText(String url) throws IOException, NullPointerException {

        // Only a failed open returns null. An IOException from readLine later propagates to the
        // caller, as the throws clause declares.
        InputStreamReader in = null;
        try {
            in = new InputStreamReader(MyApplication.appContext.getAssets().open(url), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        BufferedReader bfReader = new BufferedReader(in);
        StringBuilder result = new StringBuilder();
        String line;
        // readLine strips line terminators and none are added back, so an asset holding "a",
        // newline, "b" returns "ab".
        while((line=bfReader.readLine()) != null){
            result.append(line);
        }
        bfReader.close();
        in.close();
        return result.toString();
    }

    /**
     * Returns null on any failure: an IOException caught in the inner block, or any other
     * exception (such as a null path reaching new File) caught by the outer one.
     */
    public static String readFileText(String filePath) {
        try{
            File file = new File(filePath);
            StringBuilder builder = new StringBuilder();
            // 打开文件输入流
            BufferedReader reader = null;
            try {
                // FileReader decodes with the platform default charset, unlike the explicit UTF-8
                // used for assets.
                reader = new BufferedReader(new FileReader(file));
                String len;
                // 读取文件内容
                while ((len = reader.readLine()) != null) {
                    builder.append(len);
                }

                // 文件内容字符串
                return builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // reader stays null when FileReader could not open the file, so there is nothing
                // to close.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only after the IOException handler above has run.
            return  null;
        }catch (Exception e){
            return null;
        }
    }
}
