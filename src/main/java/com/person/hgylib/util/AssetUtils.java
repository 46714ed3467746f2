package com.person.hgylib.util;

import android.text.TextUtils;

import com.strange.androidlib.util.AppContextHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bundled assets: listing a folder and finding a bundled file by name, given as a path that Glide
 * and the other loaders read (file:///android_asset/...).
 */
public class AssetUtils {
    private static final String ASSET_URI = "file:///android_asset/";
    /**
     * One listing per folder for the life of the process, since bundled assets cannot change while
     * the app runs. A folder whose listing failed is cached as empty.
     */
    private static final Map<String, List<String>> listCache = new HashMap<>();

    /** Names of the entries of the asset folder; empty when it has none. */
    public static List<String> listFiles(String dir) {
        synchronized (listCache) {
            List<String> names = listCache.get(dir);
            if (names == null) {
                names = new ArrayList<>();
                try {
                    String[] list = AppContextHolder.context.getAssets().list(dir);
                    if (list != null) {
                        names.addAll(Arrays.asList(list));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                listCache.put(dir, names);
            }
            // A copy, so callers cannot change the cached list.
            return new ArrayList<>(names);
        }
    }

    /**
     * Path of the bundled file dir/name (name may leave out its extension), or null when the app
     * does not bundle it.
     */
    public static String getAssetPath(String name, String dir) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (String entry : listFiles(dir)) {
            // Either an exact match or the name followed by an extension: "a" matches "a.png" but
            // not "ab.png". When several extensions exist, the first in listing order wins.
            if (entry.equals(name) || entry.startsWith(name + ".")) {
                // dir is joined with "/", so it is given without a trailing slash.
                return ASSET_URI + dir + "/" + entry;
            }
        }
        return null;
    }

    public static boolean isBuiltIn(String name, String dir) {
        return getAssetPath(name, dir) != null;
    }
}
