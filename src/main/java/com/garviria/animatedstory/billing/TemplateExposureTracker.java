/*
 * Logs an analytics event the first time each template is shown within a group, tracked separately
 * for the display page and the home page. Two in-memory maps from group name to template names
 * remember what was already logged. They are created lazily and are not persisted, so after a
 * process restart each template is logged again.
 */
package com.garviria.animatedstory.billing;

import android.text.TextUtils;

import app.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TemplateExposureTracker {
    private static TemplateExposureTracker INSTANCE = new TemplateExposureTracker();
    private HashMap<String, List<String>> primaryExposureMap;

    private HashMap<String, List<String>> secondaryExposureMap;

    private TemplateExposureTracker() {
    }

    public static TemplateExposureTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores empty group or template names. The first call for a pair logs one event, and repeats
     * do nothing. For example, ("A","t1") called twice logs once, and ("B","t1") logs again
     * because groups are tracked separately.
     */
    public void recordTemplateExposure(String groupName, String templateName) {
        if (!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(templateName)) {
            if (this.primaryExposureMap == null) {
                this.primaryExposureMap = new HashMap<>();
            }

            List<String> templateList = this.primaryExposureMap.get(groupName);
            if (templateList == null) {
                templateList = new ArrayList<>();
                this.primaryExposureMap.put(groupName, templateList);
            }

            if (!templateList.contains(templateName)) {
                templateList.add(templateName);
                AnalyticsTracker.logCompositeEvent("模板展示情况", groupName + "_" + templateName + "_" + "展示页" + "展示", "");
            }
        }
    }

    /**
     * Same de-duplication in its own map, so a template shown on both the display page and the
     * home page logs one event for each.
     */
    public void recordTemplateHomeExposure(String groupName, String templateName) {
        if (!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(templateName)) {
            if (this.secondaryExposureMap == null) {
                this.secondaryExposureMap = new HashMap<>();
            }

            List<String> templateList = this.secondaryExposureMap.get(groupName);
            if (templateList == null) {
                templateList = new ArrayList<>();
                this.secondaryExposureMap.put(groupName, templateList);
            }

            if (!templateList.contains(templateName)) {
                templateList.add(templateName);
                AnalyticsTracker.logCompositeEvent("模板展示情况", groupName + "_" + templateName + "_" + "首页展示", "");
            }
        }
    }
}
