/*
 * Resolves font names to Typeface objects through one process-wide instance that is created when
 * the class loads. A requested name is first mapped through an alias table taken from
 * ConfigManager at construction. It is then loaded from the app's bundled assets under fonts/, and
 * if that throws, from the file ResourceDownloader gives for the same path. Asset-loaded typefaces
 * are cached by resolved path; loadFont reports whether a typeface could be obtained, while
 * getTypeface always returns one, falling back to the system default.
 */
package com.garviria.animatedstory.util;

import android.graphics.Typeface;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.ResourceDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FontCache {

    /**
     * Created eagerly, so ConfigManager must be able to return its font map the first time any
     * FontCache member is touched.
     */
    private static FontCache instance = new FontCache();
    /**
     * Keyed by resolved path, not by the requested name, so two aliases for the same file share
     * one entry.
     */
    private Map<String, Typeface> typefaceCache;
    private Map<String, String> fontNameMap;


    private FontCache() {
        typefaceCache = new HashMap<>();
        loadFontNameMap();
    }

    public static FontCache getInstance() {
        return instance;
    }

    private void loadFontNameMap() {
        fontNameMap = ConfigManager.getInstance().getFontMap();
    }

    public boolean loadFont(String name) {
        String fontPath = resolveFontName(name);
        Typeface typeface = typefaceCache.get(fontPath);
        if (typeface == null) {
            try {
                // createFromAsset reports a missing asset by throwing a RuntimeException, which
                // sends control to the downloaded-file fallback below.
                typeface = Typeface.createFromAsset(MyApplication.appContext.getAssets(), "fonts/" + fontPath);
                typefaceCache.put(fontPath, typeface);
            } catch (RuntimeException e) {
                File fontFile = ResourceDownloader.getInstance().getFontFile(fontPath);
                try {
                    // A typeface read from the downloaded file is returned without being stored,
                    // so later calls repeat both the asset attempt and the file read.
                    typeface = Typeface.createFromFile(fontFile);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return typeface != null;
    }

    /**
     * Same lookup as loadFont, but it never returns null: when neither the asset nor the
     * downloaded file yields a typeface, Typeface.DEFAULT is returned instead.
     */
    public Typeface getTypeface(String name) {
        String fontPath = resolveFontName(name);
        Typeface typeface = typefaceCache.get(fontPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(MyApplication.appContext.getAssets(), "fonts/" + fontPath);
                typefaceCache.put(fontPath, typeface);
            } catch (RuntimeException e) {
                File fontFile = ResourceDownloader.getInstance().getFontFile(fontPath);
                try {
                    typeface = Typeface.createFromFile(fontFile);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }

    @androidx.annotation.Nullable
    public static Typeface createTypeface(File fontFile) {
        if (fontFile != null) {
            try {
                return Typeface.createFromFile(fontFile);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Names without an alias entry pass through unchanged, so callers may pass either an alias or
     * a path relative to fonts/.
     */
    public String resolveFontName(String fontName) {
        String name = fontNameMap.get(fontName);
        if (name == null) {
            name = fontName;
        }
        return name;
    }

}
