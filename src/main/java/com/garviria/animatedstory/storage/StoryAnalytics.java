package com.garviria.animatedstory.storage;

import app.analytics.AnalyticsTracker;

/**
 * Template funnel events (shown, clicked, purchase entered, purchase unlocked, saved) of a group,
 * a template of a group, the see-all list, the quick-edit list and the popular list, logged as
 * composite events (category, action, label) through AnalyticsTracker.
 */
public class StoryAnalytics {
    private static final String SEE_ALL = "See All";
    private static final String QUICK_EDIT = "Quick Edit";
    private static final String POPULAR = "Popular";

    public static void logGroupEvent(String group, String action) {
        AnalyticsTracker.logCompositeEvent(group, action, "");
    }

    public static void logTemplateEvent(String group, Object templateId, String action) {
        AnalyticsTracker.logCompositeEvent(group, String.valueOf(templateId), action);
    }

    public static void logSeeAllTemplate(Object templateId, String action) {
        AnalyticsTracker.logCompositeEvent(SEE_ALL, String.valueOf(templateId), action);
    }

    public static void logQuickEditTemplate(Object quickEdit, Object templateId, String action) {
        AnalyticsTracker.logCompositeEvent(QUICK_EDIT + " " + quickEdit, String.valueOf(templateId), action);
    }

    public static void logGroupAction(String group, String action) {
        logGroupEvent(group, action);
    }

    public static void logTemplateAction(String group, Object templateId, String action) {
        logTemplateEvent(group, templateId, action);
    }

    public static void sendGroupEvent(String group, String action) {
        logGroupEvent(group, action);
    }

    public static void sendGroupPageEvent(String group, Object page, String action) {
        logTemplateEvent(group, page, action);
    }

    public static void sendPageEvent(Object page, String action) {
        logSeeAllTemplate(page, action);
    }

    public static void sendQuickEditEvent(Object quickEdit, Object page, String action) {
        logQuickEditTemplate(quickEdit, page, action);
    }

    public static void reportPopular(String group, String action) {
        AnalyticsTracker.logCompositeEvent(POPULAR, group, action);
    }

    public static void reportListPage(String group, Object templateId, String action) {
        logTemplateEvent(group, templateId, action);
    }

    public static void reportSeeAll(Object templateId, String action) {
        logSeeAllTemplate(templateId, action);
    }

    public static void reportQuickEdit(Object quickEdit, Object templateId, String action) {
        logQuickEditTemplate(quickEdit, templateId, action);
    }
}
