/*
 * Maps a time in microseconds to a frame index, wrapping past the duration. At 25 fps a frame
 * lasts 40000 µs, so 100000 µs gives frame 2.
 */
package com.prilaren.vavcomposition.serialframes;

import java.util.concurrent.TimeUnit;

public final class FrameIndexUtil {

    public static int frameIndexAt(SerialFrameSource serialFrameSource, long targetUs) {
        //考虑loop
        long realUs = targetUs % (serialFrameSource.getDurationUs() + 1);
        int frameCount = serialFrameSource.getFrameCount();
        return (int) ((realUs * 1f) / (long) (TimeUnit.SECONDS.toMicros(1) * 1d / serialFrameSource.getFrameRate())) % frameCount;
    }
}
