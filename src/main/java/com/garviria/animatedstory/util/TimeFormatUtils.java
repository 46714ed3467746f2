/*
 * Formats microsecond durations as seconds with two decimals or as a clock string.
 */
package com.garviria.animatedstory.util;

import java.util.Locale;

public class TimeFormatUtils {

    /**
     * Truncates to hundredths: 1234567 us gives 1 second and 234567 / 10000 = 23, so "1.23".
     */
    public static String formatMicrosAsSeconds(long us) {
        long seconds = us / 1000000;

        long microsInSecond = (us % 1000000) / 10000;
        return String.format(Locale.getDefault(), "%d.%02d", seconds, microsInSecond);
    }

    /**
     * Example: 3725000000 us is 3725 s, which is 1 hour, 2 minutes and 5 seconds, giving
     * "1:02:05". Under an hour the hours part is dropped, as in "02:05".
     */
    public static String formatMicrosAsClock(long us) {
        long seconds = us / 1000000;

        int hours = (int) (seconds / (60 * 60));
        int mins = (int) ((seconds % (60 * 60)) / 60);
        int secs = (int) (seconds % 60);
        return (hours > 0 ? hours + ":" : "") + String.format(Locale.getDefault(),"%02d:%02d",mins,secs);
    }
}
