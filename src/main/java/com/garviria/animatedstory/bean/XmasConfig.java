package com.garviria.animatedstory.bean;

/**
 * The Christmas promotion config; times are "yyyy-MM-dd-HH:mm:ss" strings.
 */
public class XmasConfig {
    public boolean enable;
    /**
     * The dash between the date and the hour is part of the pattern, so parse with exactly that
     * format.
     */
    public String beginTime;
    public String countDownBeginTime;
    public String lastDayBeginTime;
    public String newYearBeginTime;
    public String endTime;
}
