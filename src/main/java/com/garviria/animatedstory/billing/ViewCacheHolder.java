/*
 * A lazily created, app-wide holder for a map of views keyed by integer and a loaded flag; the map
 * starts null until a caller assigns one.
 */
package com.garviria.animatedstory.billing;

import android.view.View;

import java.util.Map;

public class ViewCacheHolder {
    public Map<Integer, View> viewMap;
    public boolean loaded = false;
    private static ViewCacheHolder instance;

    public static ViewCacheHolder getInstance() {
        if (instance == null) {
            instance = new ViewCacheHolder();
        }
        return instance;
    }
}
