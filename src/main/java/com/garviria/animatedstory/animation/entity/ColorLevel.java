/*
 * A plain holder whose key path list is never null once read.
 */
package com.garviria.animatedstory.animation.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One colour of a ColorCard and the key paths painted with it.
 */
public class ColorLevel {
    public static final String KEY_PATH_BG = "bg";
    public static final String KEY_PATH_TEXT_BG_SUFFIX = "_bg";

    private String color;
    private List<String> keyPaths;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Created lazily, so callers always get a mutable list, and items they add stay on this level.
     */
    public List<String> getKeyPaths() {
        if (keyPaths == null) {
            keyPaths = new ArrayList<>();
        }
        return keyPaths;
    }
}
