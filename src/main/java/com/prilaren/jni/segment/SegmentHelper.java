/*
 * Java front end for the native "gzysegment" library, which loads once when the class initializes.
 * Four helpers each follow the same order: read a param blob and a model blob, call nativeInit,
 * run one native process call into a new ARGB_8888 bitmap of the input's size, then call
 * nativeDispose with MODE_COMMON and MODE_NONE. The two "Asset" helpers read blobs through
 * EncryptShaderUtil from app assets. The two "Path" helpers read them from files under a
 * directory. Other native entry points are exposed for callers that manage init and dispose
 * themselves.
 */
package com.prilaren.jni.segment;

import android.graphics.Bitmap;

import com.prilaren.jni.PixelFormat;
import com.prilaren.utils.EncryptShaderUtil;

import java.io.File;
import java.nio.ByteBuffer;

public class SegmentHelper {

    private static final String TAG = SegmentHelper.class.getSimpleName();

    static {
        // Runs before any native method can be called; if the library cannot be found, class
        // initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("gzysegment");
    }

    /**
     * Integer mode codes passed as the mode argument of nativeInit, nativeDispose and
     * nativeVersion.
     */
    public static final int MODE_NONE = -1;
    public static final int MODE_COMMON = 1;
    public static final int MODE_HUMAN = 2;
    @Deprecated
    public static final int MODE_HAIR = 3;
    public static final int MODE_SKIN = 4;
    public static final int MODE_WATER = 5;
    public static final int MODE_SKY = 6;
    public static final int MODE_ACNE = 7;
    public static final int MODE_FACE = 8;

    /**
     * Builds the mask from asset models. Init uses 1 thread and MODE_WATER, and the process call
     * is passed threshold 5 with clear set to true.
     */
    public static Bitmap segmentFromAsset(Bitmap bitmap) {
        byte[] param = EncryptShaderUtil.instance.getBinFromAsset("model/c06f6eb.dat");
        byte[] model = EncryptShaderUtil.instance.getBinFromAsset("model/209e1599d.dat");
        nativeInit(param, model, 1, MODE_WATER);
        // The output bitmap matches the input's size, so the source and destination dimensions
        // passed to native code are equal, for example 640x480 for both.
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        nativeProcessCommon(bitmap, bitmap.getWidth(), bitmap.getHeight(),
                resultBitmap, resultBitmap.getWidth(), resultBitmap.getHeight(),
                PixelFormat.PIXEL_RGBA.getId(), 5, true);
        nativeDispose(MODE_COMMON);
        nativeDispose(MODE_NONE);
        return resultBitmap;
    }

    /**
     * Same pipeline as segmentFromAsset, but the blobs are read from files: with modelPath
     * "/data/m" the paths become "/data/m/model/<name>.dat".
     */
    public static Bitmap segmentFromPath(String modelPath, Bitmap bitmap) {
        byte[] param = EncryptShaderUtil.instance.getBinFromFullPath(modelPath + File.separator + "model/c06f6eb.dat");
        byte[] model = EncryptShaderUtil.instance.getBinFromFullPath(modelPath + File.separator + "model/209e1599d.dat");
        nativeInit(param, model, 1, MODE_WATER);
        Bitmap resultBitmap = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        nativeProcessCommon(bitmap, bitmap.getWidth(), bitmap.getHeight(),
                resultBitmap, resultBitmap.getWidth(), resultBitmap.getHeight(),
                PixelFormat.PIXEL_RGBA.getId(), 5, true);
        nativeDispose(MODE_COMMON);
        nativeDispose(MODE_NONE);
        return resultBitmap;
    }

    /**
     * Runs human detection from asset models. Init uses 2 threads and the literal mode 10, which
     * is not one of the MODE constants.
     */
    public static Bitmap detectHumanFromAsset(Bitmap bitmap) {
        byte[] param = EncryptShaderUtil.instance.getBinFromAsset("model/fdacca5.dat");
        byte[] model = EncryptShaderUtil.instance.getBinFromAsset("model/6cd63804c.dat");
        nativeInit(param, model, 2, 10);
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int pointSize = 512;
        int label = 10;

        // The inset array {0, 0, 1, 1}, point size 512, label type -1 and label 10 are passed
        // unchanged to native code, with clear set to true.
        nativeProcessHuman(bitmap, bitmap.getWidth(), bitmap.getHeight(),
                resultBitmap, resultBitmap.getWidth(), resultBitmap.getHeight(),
                new int[]{0, 0, 1, 1}, PixelFormat.PIXEL_RGBA.getId(), pointSize, -1, label, true);
        nativeDispose(MODE_COMMON);
        nativeDispose(MODE_NONE);
        return resultBitmap;
    }

    /**
     * Path-based twin of detectHumanFromAsset; it joins modelPath with File.separator exactly as
     * segmentFromPath does.
     */
    public static Bitmap detectHumanFromPath(String modelPath, Bitmap bitmap) {
        byte[] param = EncryptShaderUtil.instance.getBinFromFullPath(modelPath + File.separator + "model/fdacca5.dat");
        byte[] model = EncryptShaderUtil.instance.getBinFromFullPath(modelPath + File.separator + "model/6cd63804c.dat");
        nativeInit(param, model, 2, 10);
        Bitmap resultBitmap = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int pointSize = 512;
        int label = 10;

        nativeProcessHuman(bitmap, bitmap.getWidth(), bitmap.getHeight(),
                resultBitmap, resultBitmap.getWidth(), resultBitmap.getHeight(),
                new int[]{0, 0, 1, 1}, PixelFormat.PIXEL_RGBA.getId(), pointSize, -1, label, true);
        nativeDispose(MODE_COMMON);
        nativeDispose(MODE_NONE);
        return resultBitmap;
    }

    // region native
    public static native boolean nativeInit(byte[] param, byte[] model, int threadNum, int mode);

    /**
     * Takes a mode code; the helpers call it twice, first with MODE_COMMON and then with
     * MODE_NONE.
     */
    public static native void nativeDispose(int mode);

    public static native int nativeVersion(int mode);

    /**
     * Parameters typed Object receive Bitmap instances in this class's helpers.
     */
    public static native void nativeProcessSkin(Object srcBitmap, int srcWidth, int srcHeight,
                                                Object dstBitmap, int dstWidth, int dstHeight,
                                                int pixelFormatId, int radius, int threshold);

    public static native void nativeProcessCommon(Object srcBitmap, int srcWidth, int srcHeight,
                                                  Object dstBitmap, int dstWidth, int dstHeight,
                                                  int pixelFormatId, int threshold, boolean clear);

    /**
     * Unlike nativeProcessCommon, it takes raw bytes and returns the result as a new byte array
     * instead of writing into a bitmap.
     */
    public static native byte[] nativeProcessCommon2(byte[] srcData, int srcWidth, int srcHeight,
                                                     int dstWidth, int dstHeight);

    /**
     * Takes its input as a ByteBuffer, while nativeProcessSkyLite2 takes it as an Object.
     */
    public static native void nativeProcessSkyLite(ByteBuffer inAlbedo, int inW, int inH,
                                                   Object outARGB, int outW, int outH,
                                                   int[] insetRectF, int dstPixFmt, int cropSize, int cropStep);

    public static native void nativeProcessSkyLite2(Object inAlbedo, int inW, int inH,
                                                     Object outARGB, int outW, int outH,
                                                     int[] insetRectF, int dstPixFmt, int cropSize, int cropStep);

    public static native void nativeProcessHuman(Object inBmp, int inW, int inH,
                                                  Object outBmp, int outW, int outH,
                                                  int[] insetRectF, int pixFmt, int pointSize,
                                                  int labelType, int label, boolean clear);

    /**
     * Takes its input as a byte array; nativeProcessHuman3 also writes its output into a
     * ByteBuffer and has no clear flag.
     */
    public static native void nativeProcessHuman2(byte[] data, int inW, int inH,
                                                   Object outBmp, int outW, int outH,
                                                   int[] insetRectF, int pixFmt, int pointSize,
                                                   int labelType, int label, boolean clear);

    public static native void nativeProcessHuman3(byte[] data, int inW, int inH,
                                                  ByteBuffer output, int outW, int outH,
                                                  int[] insetRectF, int pixFmt, int pointSize,
                                                  int labelType, int label);

    public static native void nativeProcessWater(Object inBmp, int inW, int inH, Object outBmp,
                                                 int outW, int outH, int[] insetRectF,
                                                 int pixFmt, int pointSize, int label);

    public static native void nativeProcessHair(Object inBmp, int inW, int inH,
                                                 Object outBmp, int outW, int outH,
                                                 int pixFmt, int k, int iter);

    public static native void nativeProcessAcne(Object srcBitmap, int srcWidth, int srcHeight,
                                                Object maskOutBitmap, int dstWidth, int dstHeight,
                                                int pixelFormatId, int maskTh, int maskIntent, int maskIter, boolean reset);

    /**
     * Reads a labels buffer of width x height and writes its results into the caller-supplied
     * values array.
     */
    public static native void nativeGetContours(ByteBuffer labels, int width, int height, float[] values);
    // endregion native

    public static boolean initModel(byte[] param, byte[] model, int threadNum) {
        // Returns nativeInit's result, which always uses MODE_COMMON with the caller's thread
        // count.
        return nativeInit(param, model, threadNum, MODE_COMMON);
    }
}
