package com.garviria.animatedstory.util;

/**
 * Converts between timeline width (px) and time (microseconds) for the attachment bar.
 */
public interface TimelineController {
    long timeForWidth(int width);

    int widthForTime(long time);

    int maxWidth();

    long getCurrentTime();
}
