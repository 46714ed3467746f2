package com.garviria.animatedstory.bean;

/**
 * One country of the ad strategy: percentB of the devices there get ads.
 */
public class AdStrategyBean {
    public String countryCode;
    /**
     * With 30, about 30 in every 100 devices in that country get ads.
     */
    public int percentB;
}
