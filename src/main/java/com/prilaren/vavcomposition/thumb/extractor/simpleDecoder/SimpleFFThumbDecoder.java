/*
 * A FrameDecoder backed by native code, in which nativeHandle holds the native object and 0 means
 * not initialized. init creates the native object from the path, checks the size and bitmap
 * config, and initializes it. On any failure init destroys the object again. release frees and
 * destroys the object, then resets the handle. Most methods forward to a native call with the
 * current handle. The exceptions are getProgress, which reads the progress of a ClipInfo built for
 * the same path, and decodeCurFrame, which delegates to DecoderUtils.
 */
package com.prilaren.vavcomposition.thumb.extractor.simpleDecoder;

import android.graphics.Bitmap;

import com.prilaren.vavcomposition.util.media.ClipInfo;
import com.prilaren.vavcomposition.util.media.MediaType;

public class SimpleFFThumbDecoder implements FrameDecoder {

    private static final String TAG = "SimpleFFThumbDecoder";

    //native层对象的句柄
    private long nativeHandle = 0;
    private final String path;

    /**
     * Built in the constructor so getProgress can report its progress; it is not passed to any
     * native call.
     */
    private final ClipInfo videoDecoder;

    public SimpleFFThumbDecoder(String videoPath) {
        this.path = videoPath;
        this.videoDecoder = new ClipInfo(MediaType.VIDEO, videoPath, null, 0);
    }

    @Override
    public boolean init(int size, Bitmap.Config colorConfig) {
        // A second init on a live handle throws rather than replacing the existing native object.
        if (isInitialized()) {
            throw new IllegalStateException("has initialized.");
        }
        this.nativeHandle = nativeCreate(path);
        if (nativeHandle == 0) {
            return false;
        }
        // The config check needs a live handle, so it runs after nativeCreate. A size of 0 or less
        // is rejected the same way, and the handle is destroyed and reset so isInitialized stays
        // false.
        if (size <= 0 || !supportsConfig(colorConfig)) {
            nativeDestroy(nativeHandle);
            nativeHandle = 0;
            return false;
        }
        boolean ok = nativeInit(nativeHandle, size, colorConfig);
        if (!ok) {
            nativeDestroy(nativeHandle);
            nativeHandle = 0;
        }
        return ok;
    }

    @Override
    public float getProgress(long targetNs) {
        //只用它的progress
        return videoDecoder.progress;
    }

    @Override
    public boolean supportsConfig(Bitmap.Config config) {
        return nativeIsColorConfigSupported(nativeHandle, config);
    }

    @Override
    public boolean advanceFrame() {
        return nativeAdvance(nativeHandle);
    }

    @Override
    public long seekTo(long positionNs, @SeekFlag int seekFlags) {
        return nativeSeekTo(nativeHandle, positionNs, seekFlags);
    }

    @Override
    public boolean isAtEnd() {
        return nativeReachEnd(nativeHandle);
    }

    @Override
    public Bitmap decodeCurFrame() {
        return DecoderUtils.decodeFrame(this);
    }

    @Override
    public long getKeyInterval() {
        return nativeGetAvgKeyFrameGap(nativeHandle);
    }

    @Override
    public int getWidth() {
        return nativeGetDecodeWidth(nativeHandle);
    }

    @Override
    public void fillBitmap(Bitmap bitmap) {
        nativeDecodeCurFrame(nativeHandle, bitmap);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
            release();
        } catch (Exception e) {
        }
    }

    @Override
    public void release() {
        if (!isInitialized()) {
            // ignored.
            return;
        }
        // nativeRelease runs before nativeDestroy, and the handle is zeroed last so a repeated
        // call returns early.
        nativeRelease(nativeHandle);
        nativeDestroy(nativeHandle);
        nativeHandle = 0;
    }

    @Override
    public long getStartPos() {
        return nativeGetFirstFrameTime(nativeHandle);
    }

    /**
     * Returns the native next key-frame time counted from currentNs.
     */
    @Override
    public long getFramePos(long currentNs) {
        return nativeGetNextKeyFrameTime(nativeHandle, currentNs);
    }

    @Override
    public long getDuration() {
        return nativeGetDuration(nativeHandle);
    }

    @Override
    public int getHeight() {
        return nativeGetDecodeHeight(nativeHandle);
    }

    @Override
    public boolean isInitialized() {
        return nativeHandle != 0;
    }

    @Override
    public long getCurrentPos() {
        return nativeCurPosition(nativeHandle);
    }

    /**
     * Reports the time of the last key frame, not the value from nativeGetDuration.
     */
    @Override
    public long getTotalDuration() {
        return nativeGetLastKeyFrameTime(nativeHandle);
    }

    @Override
    public Bitmap.Config getPixelConfig() {
        return nativeGetDecodeColorConfig(nativeHandle);
    }

    @Override
    public long getKeyFramePos(long currentNs) {
        // Asks the native side for the key-frame time at currentNs, whereas getFramePos asks for
        // the next one.
        return nativeGetCurKeyFrameTime(nativeHandle, currentNs);
    }

    @Override
    public long getBufferedDuration() {
        // Returns the duration of the current frame as reported by the native side.
        return nativeCurFrameDuration(nativeHandle);
    }

    //jni接口
    private native long nativeCreate(String videoPath);

    /**
     * Each Java wrapper passes nativeHandle as it stands, including 0 before init or after
     * release.
     */
    private native boolean nativeInit(long nativeHandle, int targetWidth, Bitmap.Config color);

    private native boolean nativeReachEnd(long handle);

    private native boolean nativeAdvance(long handle);

    private native void nativeDecodeCurFrame(long handle, Bitmap outBitmap);

    private native boolean nativeIsInLastKeyFrameDuration(long handle);

    private native boolean nativeIsColorConfigSupported(long handle, Bitmap.Config config);

    private native int nativeGetDecodeWidth(long handle);

    private native int nativeGetDecodeHeight(long handle);

    private native int nativeGetSrcWidth(long handle);

    private native int nativeGetSrcHeight(long handle);

    private native long nativeGetNextKeyFrameTime(long handle, long startTime);

    private native long nativeGetCurKeyFrameTime(long handle, long startTime);

    private native long nativeGetGEKeyFrameTime(long handle, long startTime);

    private native long nativeSeekTo(long handle, long seekTimeUs, @SeekFlag int flag);

    private native long nativeGetAvgKeyFrameGap(long handle);

    private native long nativeGetLastKeyFrameTime(long handle);

    private native long nativeGetDuration(long handle);

    private native Bitmap.Config nativeGetDecodeColorConfig(long handle);

    private native long nativeGetFirstFrameTime(long handle);

    private native long nativeCurPosition(long handle);

    private native long nativeCurFrameDuration(long handle);

    private native void nativeRelease(long handle);

    private native void nativeDestroy(long handle);
}
