package com.garviria.animatedstory.util.analysislog;

/**
 * Body of a bug report: app and device, plus the Ext JSON.
 */
public class ReportBugRequest {
    public String appName;
    public String appVersion;
    public String deviceBrand;
    public String deviceVersion;
    public String os;
    public String ext;
}
