package com.garviria.animatedstory.storage;

import com.garviria.animatedstory.util.EventTracker;

import app.analytics.AnalyticsTracker;

/**
 * Template funnel events (shown, clicked, purchase entered, purchase unlocked, saved) of a group
 * and of a template of a group, logged as composite events (group, template, action); the
 * entry-point events (popular, list page, see-all, quick edit) go through EventTracker.
 */
public class StoryAnalytics {

    public static void logGroupEvent(String group, String action) {
        AnalyticsTracker.logCompositeEvent(group, action, "");
    }

    public static void logTemplateEvent(String group, Object templateId, String action) {
        AnalyticsTracker.logCompositeEvent(group, String.valueOf(templateId), action);
    }

    public static void logSeeAllTemplate(Object templateId, String action) {
        EventTracker.trackSeeAll(String.valueOf(templateId), action);
    }

    public static void logQuickEditTemplate(Object quickEdit, Object templateId, String action) {
        EventTracker.trackQuickEdit(String.valueOf(quickEdit), String.valueOf(templateId), action);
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
        EventTracker.trackPopular(group, action);
    }

    public static void reportListPage(String group, Object from, String action) {
        EventTracker.trackListPage(group, String.valueOf(from), action);
    }

    public static void reportSeeAll(Object from, String action) {
        EventTracker.trackSeeAll(String.valueOf(from), action);
    }

    public static void reportQuickEdit(Object quickEdit, Object from, String action) {
        EventTracker.trackQuickEdit(String.valueOf(quickEdit), String.valueOf(from), action);
    }
}
