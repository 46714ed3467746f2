/*
 * Public-field holder for strings, an Android Bitmap and three float arrays; each field starts
 * null until callers assign it.
 */
package com.garviria.animatedstory.bean;

import android.graphics.Bitmap;

public class Texture {
    public String keyPath;
    public String type;
    public String video;
    public String image;
    public Bitmap bitmap;
    public float[] p;
    public float[] slot;
    public float[] defaultParams;
}
