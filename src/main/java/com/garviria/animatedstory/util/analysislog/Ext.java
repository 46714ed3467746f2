package com.garviria.animatedstory.util.analysislog;

/**
 * Extra fields of a bug report, sent as JSON in ReportBugRequest.ext.
 */
public class Ext {
    public String deviceCode;
    public String storyName;
    public long vipEndTime;
}
