/*
 * Wraps a native decoder behind the Decoder interface, creating a native handle in the constructor
 * and passing it to every native call. Callers set a data source and a surface, then call prepare.
 * prepare starts native preparation and blocks on a one-shot latch until onPrepareResult reports
 * the outcome; a non-negative result marks the decoder prepared and starts playback if both source
 * and surface are present. On the native side times are seconds held in doubles, and on the Java
 * side microseconds held in longs, converted by multiplying or dividing by one million.
 */
package com.prilaren.vavcomposition.video.softdecoder;

import android.text.TextUtils;
import android.view.Surface;

import com.prilaren.vavcomposition.codec.Decoder;
import com.prilaren.vavcomposition.decoder.callback.SeekCompletionListener;

import java.util.concurrent.CountDownLatch;

public class SDecoder implements Decoder {

    /**
     * Returned by nativeInit in the constructor and passed unchanged to every native method.
     */
    private long handle;
    /**
     * Created only in the constructor with a count of one, so once it has been counted down, any
     * later await returns at once.
     */
    private CountDownLatch prepareLatch;
    private boolean prepared;
    private String dataSource;
    private Surface surface;
    private SeekCompletionListener seekCompletionListener;

    public SDecoder() {
        prepareLatch = new CountDownLatch(1);
        prepared = false;
        handle = nativeInit();
    }

    /**
     * Records success as a result of zero or more, releases the thread blocked in prepare, and
     * tries to start playback only on success; a result of -1 leaves prepared false.
     */
    private void onPrepareResult(int result) {
        prepared = result >= 0;
        // Counted down before startPlayback runs, so the waiting prepare call is released without
        // waiting for playback to begin.
        prepareLatch.countDown();
        if (prepared) {
            startPlayback();
        }
    }

    /**
     * Converts seconds to microseconds (a current value of 2.5 becomes 2,500,000) and reports only
     * when the seek was not made by the user.
     */
    private void dispatchSeek(double current, double duration, boolean isUserSeeking) {
        if (seekCompletionListener != null && !isUserSeeking) {
            seekCompletionListener.onSeekCompletion(Math.round(current * (1000 * 1000)), Math.round(duration * (1000 * 1000)));
        }
    }

    @Override
    public void onFrameTime(long frameTime) {

    }

    private void reset() {

    }

    private void onUserSeeking(boolean isSeeking) {

    }

    private void handleEvent(int event, String message) {

    }

    private void onSeekProgress(double ts, double duration) {

    }

    /**
     * Returns silently without a non-empty source or a surface, so playback begins only once both
     * have been set.
     */
    private void startPlayback() {
        if (TextUtils.isEmpty(dataSource)) return;
        if (surface == null) return;

        nativeStart(handle);
    }

    /**
     * Playback starts by itself once prepared; this starts it again, given a source and a
     * surface.
     */
    @Override
    public void start() {
        startPlayback();
    }

    @Override
    public long getPosition() {
        // Native frame time is in seconds; 0.0333334 becomes 33,333 microseconds after rounding.
        return Math.round(nativeGetCurFrameTime(handle) * (1000 * 1000));
    }

    @Override
    public void reportPosition() {
        // Unlike dispatchSeek, this reports whether or not the user is seeking, and it uses the
        // native seek time rather than the frame time.
        if (seekCompletionListener != null) {
            long currentTime = Math.round(nativeGetCurrentSeekTime(handle) * (1000 * 1000));
            long duration = Math.round(nativeGetDuration(handle) * (1000 * 1000));
            seekCompletionListener.onSeekCompletion(currentTime, duration);
        }
    }

    @Override
    public int getVideoWidth() {
        return nativeGetVideoWidth(handle);
    }

    @Override
    public long getNextFrameTime() {
        return Math.round(nativeGetNextFrameTime(handle) * (1000 * 1000));
    }

    @Override
    public void setSurface(Surface surface) {
        // Also kept in the Java field because startPlayback checks it before starting.
        this.surface = surface;
        nativeSetSurface(handle, surface);
    }

    @Override
    public void setDataSource(String path) {
        // Only stored here; the native side receives the path in prepare.
        dataSource = path;
    }

    @Override
    public void seekTo(long timestamp, boolean isSync) {
        // Converts microseconds to seconds, so 1,500,000 becomes 1.5.
        nativeSeek(handle, (timestamp * 1.0 / (1000 * 1000)));
    }

    @Override
    public long getDuration() {
        return Math.round(nativeGetDuration(handle) * (1000 * 1000));
    }

    @Override
    public int getVideoHeight() {
        return nativeGetVideoHeight(handle);
    }

    public void stopUserSeek() {
        nativeStopUserSeek(handle);
    }

    @Override
    public boolean prepare() {
        // A null or empty source fails at once, without calling native code or touching the latch.
        if (TextUtils.isEmpty(dataSource)) return false;

        nativePrepare(handle, dataSource);
        try {
            // Blocks until onPrepareResult counts down. An interrupt is logged, and the current
            // prepared value is returned, which is false unless the result had already arrived.
            prepareLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return prepared;
    }

    @Override
    public void release() {
        nativeRelease(handle);
        // Requests a garbage collection after the native side has been freed.
        System.gc();
    }

    @Override
    public void setOnSeekCompletionListener(SeekCompletionListener listener) {
        seekCompletionListener = listener;
    }

    public native long nativeInit();

    private native void nativePrepare(long handle, String path);

    private native void nativeSetSurface(long handle, Surface surface);

    private native void nativeStart(long handle);

    private native void nativePause(long handle);

    private native void nativeResume(long handle);

    private native void nativeSeek(long handle, double timestamp);

    private native void nativeStopUserSeek(long handle);

    // get 系列

    private native int nativeGetVideoWidth(long handle);

    private native int nativeGetVideoHeight(long handle);

    /**
     * Seconds, which the Java getters convert to microseconds.
     */
    private native double nativeGetDuration(long handle);

    private native double nativeGetCurrentSeekTime(long handle);

    private native double nativeGetNextFrameTime(long handle);

    private native double nativeGetCurFrameTime(long handle);

    // set 系列

    private native void nativeSetDecodeType(long handle, int decodeType);

    // release

    private native void nativeRelease(long handle);
}
