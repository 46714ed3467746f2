/*
 * Supplies an image sequence by index, with its size, rate and duration. indexAt maps microseconds
 * to a frame through FrameIndexUtil.
 */
package com.prilaren.vavcomposition.serialframes;

import android.graphics.Bitmap;

public interface SerialFrameSource {

    default int indexAt(long timeUs) {
        return FrameIndexUtil.frameIndexAt(this, timeUs);
    }

    long id();

    int getFrameCount();

    double getFrameRate();

    Bitmap getFrame(int index);

    long getDurationUs();

    int getWidth();

    int getHeight();

}
