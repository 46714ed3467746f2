/*
 * Converts between frames at a fixed 30 fps, fractions and microseconds using float math.
 */
package com.prilaren.libtemplate.util;

import java.util.concurrent.TimeUnit;

public class TimeUtils {
    // 每秒多少微秒
    public static final long MICROS_PER_SECOND = TimeUnit.SECONDS.toMicros(1);
    public static final long MILLIS_PER_SECOND = 1000;
    public static final int FRAME_RATE = 30;
    public static final long ONE_POINT_FIVE_SECONDS_MICROS = TimeUnit.MILLISECONDS.toMicros(1500);

    // 计算多少帧所对应的微秒数
    public static long framesToMicros(int frames) {
        // Example: 45 frames is 1.5 s, so 1500000 micros; the cast truncates.
        return (long) (frames * 1.0f / FRAME_RATE * MICROS_PER_SECOND);
    }

    // 计算某个取值占总数的比例对应的微秒数
    public static long ratioToMicros(int value, int total) {
        return (long) (value * 1.0f / total * MICROS_PER_SECOND);
    }

    // 微秒数所对应的帧数
    public static int microsToFrames(long micros) {
        // Truncates: 50000 micros is 1.5 frames and returns 1.
        return (int) (micros * 1.0f / MICROS_PER_SECOND * FRAME_RATE);
    }

}
