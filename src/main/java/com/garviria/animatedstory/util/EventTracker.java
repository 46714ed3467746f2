package com.garviria.animatedstory.util;

import app.analytics.AnalyticsTracker;

/**
 * Analytics events of the template entry points (popular banner, list pages, see-all, quick
 * edit): category, template group or source, and the action.
 */
public class EventTracker {

    public static void trackPopular(String group, String action) {
        AnalyticsTracker.logCompositeEvent("Popular", group, action);
    }

    public static void trackListPage(String group, String from, String action) {
        AnalyticsTracker.logCompositeEvent("ListPage_" + from, group, action);
    }

    public static void trackSeeAll(String from, String action) {
        AnalyticsTracker.logCompositeEvent("SeeAll", from, action);
    }

    public static void trackQuickEdit(String group, String from, String action) {
        AnalyticsTracker.logCompositeEvent("QuickEdit_" + from, group, action);
    }
}
