package com.garviria.animatedstory.gpuimage;

/**
 * Clockwise turn of the image in the preview.
 */
public enum RotationMode {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    /** 90, 180 and 270 give their turn; any other value gives NORMAL. */
    public static RotationMode fromInt(int rotation) {
        // Only these exact values match: -90, 450 or 45 all give NORMAL.
        switch (rotation) {
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
                return ROTATION_270;
            default:
                return NORMAL;
        }
    }
}
