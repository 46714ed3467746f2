package com.garviria.animatedstory.jni;

/**
 * Reads an audio file for the music screens: its length, and a waveform of peak samples between
 * two times (microseconds). The decoding is done by the native peer.
 */
public class AudioCropper extends NativeObject {
    private final String path;

    public AudioCropper(String path) {
        // Stored and opened in resolved form, so path always holds what the native peer was given.
        this.path = resolvePath(path);
        nativeOpen(handle, this.path);
    }

    /** Length of the file in seconds; 0 or less when it cannot be read. */
    public double getDuration() {
        return nativeGetDuration(handle);
    }

    /** count peak samples spread evenly from startUs to endUs. */
    public short[] getPcmSamples(long startUs, long endUs, int count) {
        return nativeGetPcmSamples(handle, startUs, endUs, count);
    }

    /**
     * Same as getPcmSamples.
     */
    public short[] getPCMArray(long startUs, long endUs, int count) {
        return getPcmSamples(startUs, endUs, count);
    }

    /**
     * Same as destroy.
     */
    public void release() {
        destroy();
    }

    @Override
    public native long nativeInit();

    @Override
    public native void nativeDestroy(long nativeHandle);

    private native void nativeOpen(long handle, String path);

    private native double nativeGetDuration(long handle);

    private native short[] nativeGetPcmSamples(long handle, long startUs, long endUs, int count);
}
