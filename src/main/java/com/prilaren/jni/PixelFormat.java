package com.prilaren.jni;

/**
 * Pixel layout of the bitmaps handed to the native segmentation calls; the id is what the native
 * side receives.
 */
public enum PixelFormat {
    /**
     * The id is the value native code receives, so changing it changes what the native calls read.
     */
    PIXEL_RGBA(0);

    private final int id;

    PixelFormat(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
