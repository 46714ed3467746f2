/*
 * A lazily created singleton over the "new_arrival" SharedPreferences. It stores the app open
 * count and one-time boolean flags keyed by event name. If the application isn't initialized, the
 * constructor logs an analytics event but still reads appContext.
 */
package com.garviria.animatedstory.billing;

import android.content.Context;
import android.content.SharedPreferences;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.MyApplication;

public class NewArrivalPrefs {

    private SharedPreferences prefs;

    private static NewArrivalPrefs instance;
    private NewArrivalPrefs() {
        if (!MyApplication.initialized) {
            AnalyticsTracker.logEvent("Dev_NewArrival_Not_Create_App");
        }
        prefs = MyApplication.appContext.getSharedPreferences("new_arrival", Context.MODE_PRIVATE);
    }
    public static NewArrivalPrefs getInstance() {
        if (instance == null) {
            synchronized (NewArrivalPrefs.class) {
                if (instance == null) {
                    instance = new NewArrivalPrefs();
                }
            }
        }
        return instance;
    }

    public int getAppOpenCount() {
        return prefs.getInt("app_open_count", 0);
    }
    public boolean isFlagSet(String eventName) {
        // A flag that was never set reads as false, and the open count defaults to 0.
        return prefs.getBoolean(eventName, false);
    }

    public void setFlag(String eventName) {
        // apply commits the change in memory right away and writes it to disk in the background.
        prefs.edit().putBoolean(eventName, true).apply();
    }

    public void setAppOpenCount(int count) {
        prefs.edit().putInt("app_open_count", count).apply();
    }

}
